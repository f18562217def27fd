package com.ixbelor.shanshanpendi.r4.nutrition.entity;

/**
 * A food's nutrients per 100 g, a day's eaten totals or a user's recommended intake (RNI).
 */
public class NutrientInfo {

    private String id;
    private String name;
    private double energy;
    private double protein;
    private double fat;
    private double carbohydrate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getEnergy() {
        return energy;
    }

    public double getProtein() {
        return protein;
    }

    public double getFat() {
        return fat;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }
}
