package com.ft.analysis.obj;

/**
 * The person measured, as sent to a body analyser: height, weight, age, gender and crowd (group) code.
 */
public class UserInfo {

    private int tall;
    private int weight;
    private int age;
    private int gender;
    private int crowd;

    public int getTall() {
        return tall;
    }

    public void setTall(int tall) {
        this.tall = tall;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCrowd() {
        return crowd;
    }

    public void setCrowd(int crowd) {
        this.crowd = crowd;
    }
}
