package com.ixbelor.shanshanpendi.r4.nutrition;

/**
 * A food in the library lists (recent, favourites, custom, search): its id and name.
 */
public class FoodEntity {

    private Long id;
    private String icon;
    private String name;

    public FoodEntity(long id, String icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
