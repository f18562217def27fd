/*
 * A Serializable description of one device and its owner link. It holds name, description,
 * portrait, alias, user id, device type id, device id, serial number, uuid, model number, mobile
 * token, creation and modification dates and a record status, all as strings. The fields have no
 * access modifier, so classes in the same package can read and write them directly without the
 * setters. There is no explicit serialVersionUID, so Java derives one from the class shape; adding
 * or removing a field can stop older serialized copies from being read back.
 */
package com.vallalix.ujk.entity;

import java.io.Serializable;

public class DeviceModule implements Serializable{
    String devicename;
    String devicedesc;
    String portrait;//头像
    String aliasname;//昵称
    String userid;//用于关联某个用户
    String devicetypeid;//设备类型ID
    /**
     * deviceid, serialno and uuid are independent strings. Nothing here checks them for format or
     * requires them to agree with each other.
     */
    String deviceid;
    String serialno;
    String uuid;
    String modelno;//硬件版本
    String mobiletoken;//移动设备唯一标志
    /**
     * Dates are kept as plain strings. Their format is neither parsed nor checked here.
     */
    String createdate;
    String modifydate;
    /**
     * Stored as text without interpretation. The class has no rules tied to particular status
     * values.
     */
    String recordstatus;

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicedesc() {
        return devicedesc;
    }

    public void setDevicedesc(String devicedesc) {
        this.devicedesc = devicedesc;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getAliasname() {
        return aliasname;
    }

    public void setAliasname(String aliasname) {
        this.aliasname = aliasname;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getModelno() {
        return modelno;
    }

    public void setModelno(String modelno) {
        this.modelno = modelno;
    }

    public String getMobiletoken() {
        return mobiletoken;
    }

    public void setMobiletoken(String mobiletoken) {
        this.mobiletoken = mobiletoken;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDevicetypeid() {
        return devicetypeid;
    }

    public void setDevicetypeid(String devicetypeid) {
        this.devicetypeid = devicetypeid;
    }

    /**
     * Returns null for a device whose id was never set, since no field has a default value.
     */
    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }


}
