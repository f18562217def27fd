/*
 * Immutable holder for a nutrient row: only the constructors set its values, getters read them,
 * and there are no setters.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.detail;

/**
 * One nutrient row: its server key, its label and its value.
 */
public class FoodElementEntity {

    private String key;
    private String name;
    private String value;

    /**
     * The two-argument form leaves key null, so getKey returns null for rows built this way.
     */
    public FoodElementEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public FoodElementEntity(String key, String name, String value) {
        this.key = key;
        this.name = name;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
