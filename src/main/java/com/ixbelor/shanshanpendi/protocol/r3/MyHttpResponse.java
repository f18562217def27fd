package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries either one object or lists. list and mylist start empty and stay non-null unless a
 * setter passes null.
 */
public class MyHttpResponse<T> extends HttpResponse {
    private T object;
    private List<T> list = new ArrayList<T>();
    private List<T> mylist = new ArrayList<T>();

    public MyHttpResponse() {
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getMylist() {
        return mylist;
    }
}
