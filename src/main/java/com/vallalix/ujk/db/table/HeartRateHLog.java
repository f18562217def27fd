/*
 * Holds one heart-rate measurement as a record. The fields marked with DataType give each column's
 * SQL type and size, with id as the autoincrement integer key. Two fields have no DataType mark:
 * did, an int, and ecglist, a list of ECG samples. The class implements Parcelable so a record can
 * be passed between Android components. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because a Parcel has no field names and values are matched only
 * by position.
 */
package com.vallalix.ujk.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbelor.shanshanpendi.db.base.DataType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HeartRateHLog implements Parcelable {
    /**
     * The primaryKey attribute holds the whole key clause as text, so this is the one column
     * declared as an autoincrement integer key with no length.
     */
    @DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
    private int id;//自增数据库主键ID
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String userid;//用于关联某个用户
    @DataType(primaryKey = "", type = "integer", length = "")
    private int bmp;//心率
    @DataType(primaryKey = "", type = "varchar", length = "(20)")
    private String createdate;//创建日期
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String devicecode;//设备类型代码
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String devicemacid;//设备mac地址
    /**
     * did has no DataType annotation, unlike the columns around it, but it still travels through
     * the parcel as an int.
     */
    private int did;//服务端返回的数据库主键
    /**
     * This is the only field with Gson's Expose. If a Gson instance is built to exclude fields
     * without Expose, measuredata is the only field it reads or writes.
     */
    @Expose
    @DataType(primaryKey = "", type = "varchar", length = "(800)")
    private String measuredata;//测量数据
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String platformos;//手机平台系统
    @DataType(primaryKey = "", type = "varchar", length = "(10)")
    private String save = "y";//初始值：y，是否保存
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String measuremode;//测量模式
    @DataType(primaryKey = "", type = "varchar", length = "(30)")
    private String measuretime;//测量时间

    /**
     * Not annotated as a column. It is null in a record built with the no-argument constructor
     * until setEcglist is called.
     */
    private List<Integer> ecglist;


    /**
     * Leaves every field at its Java default except save, which keeps its initial value.
     */
    public HeartRateHLog() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBmp() {
        return bmp;
    }

    public void setBmp(int bmp) {
        this.bmp = bmp;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public String getDevicemacid() {
        return devicemacid;
    }

    public void setDevicemacid(String devicemacid) {
        this.devicemacid = devicemacid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getMeasuredata() {
        return measuredata;
    }

    public void setMeasuredata(String measuredata) {
        this.measuredata = measuredata;
    }

    public String getPlatformos() {
        return platformos;
    }

    public void setPlatformos(String platformos) {
        this.platformos = platformos;
    }

    public String getMeasuremode() {
        return measuremode;
    }

    public void setMeasuremode(String measuremode) {
        this.measuremode = measuremode;
    }



    public String getMeasuretime() {
        return measuretime;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this record.
     */
    public List<Integer> getEcglist() {
        return ecglist;
    }

    public void setEcglist(List<Integer> ecglist) {
        this.ecglist = ecglist;
    }

    public void setMeasuretime(String measuretime) {
        this.measuretime = measuretime;
    }

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, bmp, createdate, devicecode, devicemacid, did, measuredata,
        // platformos, userid, measuremode, measuretime, save, ecglist. Any added field must go in
        // the same place here and in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeInt(this.bmp);
        dest.writeString(this.createdate);
        dest.writeString(this.devicecode);
        dest.writeString(this.devicemacid);
        dest.writeInt(this.did);
        dest.writeString(this.measuredata);
        dest.writeString(this.platformos);
        dest.writeString(this.userid);
        dest.writeString(this.measuremode);
        dest.writeString(this.measuretime);
        dest.writeString(this.save);
        // This must stay the last write, because the constructor reads the list last.
        dest.writeList(this.ecglist);
    }

    /**
     * Rebuilds a record by reading values back in exactly the order writeToParcel wrote them. A
     * mismatch would put values into the wrong fields or fail on a type read.
     */
    protected HeartRateHLog(Parcel in) {
        this.id = in.readInt();
        this.bmp = in.readInt();
        this.createdate = in.readString();
        this.devicecode = in.readString();
        this.devicemacid = in.readString();
        this.did = in.readInt();
        this.measuredata = in.readString();
        this.platformos = in.readString();
        this.userid = in.readString();
        this.measuremode = in.readString();
        this.measuretime = in.readString();
        // Overwrites the initial value with whatever was written, so a copy can hold null here if
        // the sender's save was null.
        this.save = in.readString();
        // readList fills a list that already exists, so one is created first. As a result the
        // copy's ecglist is a new ArrayList even when the sender's was null.
        this.ecglist = new ArrayList<Integer>();
        // Passes Integer's class loader so the elements can be resolved as Integer values.
        in.readList(this.ecglist, Integer.class.getClassLoader());
    }

    /**
     * Android requires this static CREATOR field to rebuild HeartRateHLog objects from a Parcel.
     */
    public static final Parcelable.Creator<HeartRateHLog> CREATOR = new Parcelable.Creator<HeartRateHLog>() {
        @Override
        public HeartRateHLog createFromParcel(Parcel source) {
            return new HeartRateHLog(source);
        }

        @Override
        public HeartRateHLog[] newArray(int size) {
            // The array it returns holds size null slots, which the caller fills.
            return new HeartRateHLog[size];
        }
    };
}
