package com.vallalix.ujk.entity;

import com.evnofen.parentcyTransport.ACSUtility;

/**
 * A therapy device found by a scan: its address (id), Bluetooth name, the name shown for it, a
 * state label, and its serial port once known.
 */
public class ItemDeviceModule {
    private String id;
    private String name;
    private String showName;
    private String sign;
    private ACSUtility.blePort blePort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public ACSUtility.blePort getBlePort() {
        return blePort;
    }

    public void setBlePort(ACSUtility.blePort blePort) {
        this.blePort = blePort;
    }
}
