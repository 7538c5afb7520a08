package com.nornero.model;

/**
 * A location row of the location picker.
 */
public class LocationPicker {
    private String name;

    public LocationPicker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
