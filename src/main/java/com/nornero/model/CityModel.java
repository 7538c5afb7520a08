/*
 * Holds one city's id, name and coordinates, fixed by the constructor since no setters exist; the
 * coordinates stay strings and must be parsed before numeric use.
 */
package com.nornero.model;

/**
 * A city row of the city picker (one entry of getAllCities' city_array).
 */
public class CityModel {
    private String id;
    private String name;
    private String latitude;
    private String longitude;

    public CityModel(String id, String name, String latitude, String longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
