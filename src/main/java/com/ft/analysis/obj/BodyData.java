/*
 * Plain holder for one body-composition reading, set and read through getters and setters with no
 * range checks. Height, weight and the composition values are doubles; age, sex, gro and bmr are
 * ints. Every field starts at 0 until set.
 */
package com.ft.analysis.obj;

/**
 * A body-composition reading: height (cm), weight (kg), age, sex, fat, muscle, water, bone, visceral fat, BMI and BMR.
 */
public class BodyData {

    private int deviceId;
    private long systemTime;
    /**
     * In cm, per the class comment, held as a double.
     */
    private double height;
    /**
     * In kg, per the class comment.
     */
    private double weight;
    private int age;
    private int sex;
    /**
     * An int field kept as given.
     */
    private int gro;
    private double fat;
    private double muscle;
    private double water;
    /**
     * Kept as a double like fat, muscle and water.
     */
    private double skl;
    private double ifat;
    /**
     * Stored as given, not worked out from height and weight here.
     */
    private double bmi;
    /**
     * An int, unlike the other composition values.
     */
    private int bmr;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGro() {
        return gro;
    }

    public void setGro(int gro) {
        this.gro = gro;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getWater() {
        return water;
    }

    public void setWater(double water) {
        this.water = water;
    }

    public double getSkl() {
        return skl;
    }

    public void setSkl(double skl) {
        this.skl = skl;
    }

    public double getIfat() {
        return ifat;
    }

    public void setIfat(double ifat) {
        this.ifat = ifat;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }
}
