package com.peldadex.ebelterhealth.bean;

/**
 * A reading handed to the user: testingData is true while the device is still measuring.
 */
public class BaseBean {

    private boolean testingData = true;

    public boolean isTestingData() {
        return testingData;
    }

    public void setTestingData(boolean testingData) {
        this.testingData = testingData;
    }
}
