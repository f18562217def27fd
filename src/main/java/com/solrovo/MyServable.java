package com.solrovo;

import java.util.List;

/**
 * A broadcaster's list of listeners, under the names the servers call.
 */
public class MyServable<T> extends BaseServable<T> {

    public void register(T listener) {
        registerService(listener);
    }

    public void unRegister(T listener) {
        unRegisterService(listener);
    }

    public void removeObject(T listener) {
        unRegisterService(listener);
    }

    public List<T> getServable() {
        return servicelist;
    }
}
