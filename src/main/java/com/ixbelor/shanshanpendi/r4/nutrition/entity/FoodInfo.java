package com.ixbelor.shanshanpendi.r4.nutrition.entity;

/**
 * A row of the diet diary (eatList): a food eaten in a meal period, or, made by
 * newFoodinfoForType, a period's title row (1) or its add row (3).
 */
public class FoodInfo {

    private String id;
    private long foodId;
    private String foodName;
    private double eat;
    private String eatPeriod;
    private int datatype = 2;

    public static FoodInfo newFoodinfoForType(int datatype, String foodName, String eatPeriod) {
        FoodInfo info = new FoodInfo();
        info.datatype = datatype;
        info.foodName = foodName;
        info.eatPeriod = eatPeriod;
        return info;
    }

    public int getDatatype() {
        return datatype;
    }

    public String getId() {
        return id;
    }

    public long getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public double getEat() {
        return eat;
    }

    public String getEatPeriod() {
        return eatPeriod;
    }
}
