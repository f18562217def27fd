package com.ixbelor.shanshanpendi.r4.nutrition.index;

/**
 * A second-level food category: its id and name.
 */
public class CityEntity {

    private long id;
    private String name;

    public CityEntity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
