/*
 * Keeps a list of registered objects of type T for subclasses without duplicates, and locks the
 * list itself around every add, remove and clear.
 */
package com.solrovo.umeng;

import java.util.ArrayList;

public abstract class NotificationServable<T> {
    protected ArrayList<T> objectlist = new ArrayList<T>();

    /**
     * Because of the contains check, registering the same object twice leaves a single entry.
     */
    public void registerObject(T nc) {
        synchronized (objectlist) {
            if (!objectlist.contains(nc)) {
                objectlist.add(nc);
            }
        }
    }

    public void removeObject(T nc) {
        synchronized (objectlist) {
            if (objectlist.indexOf(nc) != -1) {
                objectlist.remove(nc);
            }
        }
    }

    public void removeAll() {
        synchronized (objectlist) {
            objectlist.clear();
        }
    }
}
