// Stand-in for the body-fat scale SDK (zalvotia.net.cn.iweightlibrary, not served): the person the scale measures.
package zalvotia.net.cn.iweightlibrary.entity;

public class User {

    private final int id, sex, age, height, weight, adc;

    public User(int id, int sex, int age, int height, int weight, int adc) {
        this.id = id;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.adc = adc;
    }

    public int getId() {
        return id;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
