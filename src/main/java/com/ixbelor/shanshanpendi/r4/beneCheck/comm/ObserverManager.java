package com.ixbelor.shanshanpendi.r4.beneCheck.comm;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Observable: tells every registered screen that a meter disconnected.
 */
public class ObserverManager implements Observable {

    private static final ObserverManager instance = new ObserverManager();

    private final List<Observer> observers = new ArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    @Override
    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(BleDevice bleDevice) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.disConnected(bleDevice);
        }
    }
}
