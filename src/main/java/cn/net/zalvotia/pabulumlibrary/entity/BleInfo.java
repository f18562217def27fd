/*
 * Plain holder for one scale's check result, filled through setters and logged by
 * BleUtils.startTask through toString.
 */
package cn.net.zalvotia.pabulumlibrary.entity;

/**
 * What the scale's check found: its name, address, firmware version and whether it passed (1) or
 * not (0).
 */
public class BleInfo {

    private String name;
    private String address;
    private String version;
    /**
     * 1 when the check passed, 0 when it did not; a new object starts at 0.
     */
    private int isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "BleInfo{name=" + name + ", address=" + address + ", version=" + version + ", isCheck=" + isCheck + "}";
    }
}
