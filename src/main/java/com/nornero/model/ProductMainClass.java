/*
 * Carries one rental product listing as string fields set and read through accessors, with nothing
 * derived or validated. Implementing Serializable lets it travel whole in intent extras, and since
 * Gson maps JSON by field name, these field names are also the keys of the JSON kept in the
 * session: renaming one makes previously saved JSON load with that field null. Prices,
 * coordinates, distance, view count and year are all text, so code that sorts or sums them must
 * parse first and handle null or blank values.
 */
package com.nornero.model;

import java.io.Serializable;

/**
 * A rental product; travels in intents and as Gson JSON in the session.
 */
public class ProductMainClass implements Serializable {
    /**
     * date_time_aded keeps this spelling; as a Gson key it must match what was saved, so renaming
     * it would drop the stored value on the next load.
     */
    private String date_time_aded;
    private String date_time_modified;
    private String description;
    private String discover_status;
    private String featured_status;
    /**
     * The four full-size image URLs pair with thumb1_url to thumb4_url by index, but they are
     * independent fields: setting image2_url does not fill thumb2_url.
     */
    private String image1_url;
    private String image2_url;
    private String image3_url;
    private String image4_url;
    private String model_id;
    private String product_brand_id;
    private String product_category_id;
    /**
     * product_distance is text; ordering products by it needs numeric parsing, since lexical order
     * puts "12.5" before "3.0".
     */
    private String product_distance;
    private String product_id;
    /**
     * Latitude and longitude are text; Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on a malformed value, so check both before building a map position.
     */
    private String product_lat;
    private String product_long;
    private String product_status;
    /**
     * The 1-, 3-, 5- and 7-day rent prices are separate strings; none is computed from another, so
     * a missing 3-day price stays null rather than being derived from rent_price_1day.
     */
    private String rent_price_1day;
    private String rent_price_1daytype;
    private String rent_price_3days;
    private String rent_price_5days;
    private String rent_price_7days;
    /**
     * salePrice is camelCase while the other fields use underscores; under Gson the JSON key must
     * be exactly "salePrice".
     */
    private String salePrice;
    /**
     * status and product_status are separate fields; setting one leaves the other unchanged.
     */
    private String status;
    private String tag;
    private String terms_conditions_id;
    private String thumb1_url;
    private String thumb2_url;
    private String thumb3_url;
    private String thumb4_url;
    private String title;
    private String user_id;
    /**
     * view_count is text, so incrementing it means parsing to a number, adding, and formatting
     * back to a String before setView_count.
     */
    private String view_count;
    private String year;

    public String getDate_time_aded() {
        return date_time_aded;
    }

    public void setDate_time_aded(String date_time_aded) {
        this.date_time_aded = date_time_aded;
    }

    public String getDate_time_modified() {
        return date_time_modified;
    }

    public void setDate_time_modified(String date_time_modified) {
        this.date_time_modified = date_time_modified;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscover_status(String discover_status) {
        this.discover_status = discover_status;
    }

    public String getFeatured_status() {
        return featured_status;
    }

    public void setFeatured_status(String featured_status) {
        this.featured_status = featured_status;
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

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getProduct_brand_id() {
        return product_brand_id;
    }

    public void setProduct_brand_id(String product_brand_id) {
        this.product_brand_id = product_brand_id;
    }

    public String getProduct_category_id() {
        return product_category_id;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_distance() {
        return product_distance;
    }

    public void setProduct_distance(String product_distance) {
        this.product_distance = product_distance;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_lat() {
        return product_lat;
    }

    public void setProduct_lat(String product_lat) {
        this.product_lat = product_lat;
    }

    public String getProduct_long() {
        return product_long;
    }

    public void setProduct_long(String product_long) {
        this.product_long = product_long;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getRent_price_1day() {
        return rent_price_1day;
    }

    public void setRent_price_1day(String rent_price_1day) {
        this.rent_price_1day = rent_price_1day;
    }

    public String getRent_price_1daytype() {
        return rent_price_1daytype;
    }

    public void setRent_price_1daytype(String rent_price_1daytype) {
        this.rent_price_1daytype = rent_price_1daytype;
    }

    public String getRent_price_3days() {
        return rent_price_3days;
    }

    public void setRent_price_3days(String rent_price_3days) {
        this.rent_price_3days = rent_price_3days;
    }

    public String getRent_price_5days() {
        return rent_price_5days;
    }

    public void setRent_price_5days(String rent_price_5days) {
        this.rent_price_5days = rent_price_5days;
    }

    public String getRent_price_7days() {
        return rent_price_7days;
    }

    public void setRent_price_7days(String rent_price_7days) {
        this.rent_price_7days = rent_price_7days;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTerms_conditions_id() {
        return terms_conditions_id;
    }

    public void setTerms_conditions_id(String terms_conditions_id) {
        this.terms_conditions_id = terms_conditions_id;
    }

    public String getThumb1_url() {
        return thumb1_url;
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

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
