/*
 * Holds one reading: raw data string, unit byte, device type byte and weight; Serializable so it
 * can travel as the FOOD_DATA intent extra. equals and hashCode both use all four fields, so equal
 * objects hash alike.
 */
package cn.net.zalvotia.pabulumlibrary.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 承载数据对象整合到这里
 */
public class FoodData implements Serializable {

    /**
     * 原始数据
     */
    private String data;

    /**
     * 单位
     */
    private byte unit;

    /**
     * 设备类型
     */
    private byte deviceType;

    /**
     * 重量
     */
    private double weight;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public byte getUnit() {
        return unit;
    }

    public void setUnit(byte unit) {
        this.unit = unit;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FoodData{" +
                "data='" + data + '\'' +
                ", unit=" + unit +
                ", deviceType=" + deviceType +
                ", weight=" + weight +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FoodData)) {
            return false;
        }
        FoodData foodData = (FoodData) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0 (0.0 and -0.0 are
        // unequal here), which matches the boxed Double hashing in hashCode.
        return getUnit() == foodData.getUnit() &&
                getDeviceType() == foodData.getDeviceType() &&
                Double.compare(foodData.getWeight(), getWeight()) == 0 &&
                Objects.equals(getData(), foodData.getData());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each field, so a null data string is allowed and adds 0 for that
        // slot.
        return Objects.hash(getData(), getUnit(), getDeviceType(), getWeight());
    }
}
