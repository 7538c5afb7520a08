/*
 * Holds one list row's budget, date, distance, image, mobile and name as strings that callers set
 * and read through accessors, with no parsing or formatting.
 */
package com.nornero.model;

/**
 * A row of the sample bids / orders / photography lists.
 */
public class RentingOrders {
    private String budget;
    private String date;
    /**
     * distance and budget are text, so a list ordered by them needs numeric parsing; in string
     * order "10" comes before "9".
     */
    private String distance;
    private String image;
    private String mobile;
    private String name;

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
