/*
 * Carries a user's service listing as string fields plus a selection flag, set and read through
 * accessors with no derived values. It implements Serializable and holds only String and boolean
 * fields, so the whole object fits in an intent extra and the receiver works on its own copy.
 * Prices and coordinates are text and must be parsed before any range check or map use.
 */
package com.nornero.model;

import java.io.Serializable;

/**
 * A service listing created by a user; travels in intents.
 */
public class ServiceCreate implements Serializable {
    private String city_name;
    private String date_time_added;
    private String google_place_id;
    private String id;
    /**
     * The four image URLs pair with thumb1_url to thumb4_url by index, but each is set on its own;
     * setting image1_url does not fill thumb1_url.
     */
    private String image1_url;
    private String image2_url;
    private String image3_url;
    private String image4_url;
    /**
     * manprice and maxprice are independent strings, and nothing here orders them; any check
     * between them must parse both first, because as text "200" sorts after "1500".
     */
    private String manprice;
    private String maxprice;
    /**
     * selected is not transient, so it is serialized with the object: a selection made before
     * putting the object into an intent arrives with it.
     */
    private boolean selected;
    private String service_id;
    /**
     * Coordinates are text; parse both and handle null or malformed values before using them as a
     * position.
     */
    private String service_lat;
    private String service_long;
    private String service_name;
    private String tag;
    private String thumb1_url;
    private String thumb2_url;
    private String thumb3_url;
    private String thumb4_url;
    private String title;
    private String user_id;
    private String username;
    /**
     * userPRofile keeps its mixed case in the field and in getUserPRofile and setUserPRofile, so
     * callers must use exactly those names.
     */
    private String userPRofile;

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDate_time_added() {
        return date_time_added;
    }

    public void setDate_time_added(String date_time_added) {
        this.date_time_added = date_time_added;
    }

    public void setGoogle_place_id(String google_place_id) {
        this.google_place_id = google_place_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage1_url() {
        return image1_url;
    }

    public void setImage1_url(String image1_url) {
        this.image1_url = image1_url;
    }

    public String getImage2_url() {
        return image2_url;
    }

    public void setImage2_url(String image2_url) {
        this.image2_url = image2_url;
    }

    public String getImage3_url() {
        return image3_url;
    }

    public void setImage3_url(String image3_url) {
        this.image3_url = image3_url;
    }

    public String getImage4_url() {
        return image4_url;
    }

    public void setImage4_url(String image4_url) {
        this.image4_url = image4_url;
    }

    public String getManprice() {
        return manprice;
    }

    public void setManprice(String manprice) {
        this.manprice = manprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_lat(String service_lat) {
        this.service_lat = service_lat;
    }

    public void setService_long(String service_long) {
        this.service_long = service_long;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThumb1_url(String thumb1_url) {
        this.thumb1_url = thumb1_url;
    }

    public void setThumb2_url(String thumb2_url) {
        this.thumb2_url = thumb2_url;
    }

    public void setThumb3_url(String thumb3_url) {
        this.thumb3_url = thumb3_url;
    }

    public void setThumb4_url(String thumb4_url) {
        this.thumb4_url = thumb4_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPRofile() {
        return userPRofile;
    }

    public void setUserPRofile(String userPRofile) {
        this.userPRofile = userPRofile;
    }
}
