/*
 * Receives one featured-ad package from JSON through Gson, which fills these private fields by
 * reflection using their names as keys, so no setters are needed; renaming a field makes that key
 * go unmatched and the field stays null after parsing.
 */
package com.nornero.model;

/**
 * A featured-ad package, read by Gson: field names are the JSON keys.
 */
public class FeaturePackage {
    /**
     * Days, price and product counts arrive as strings; compare remaining_num_of_products with
     * total_num_of_products only after parsing both, since as text "9" ranks above "10".
     */
    private String feature_plan_days;
    private String feature_plan_description;
    private String feature_plan_id;
    private String feature_plan_price;
    private String feature_status;
    private String remaining_num_of_products;
    private String total_num_of_products;
    private String user_feature_package_id;

    public String getFeature_plan_days() {
        return feature_plan_days;
    }

    public String getFeature_plan_description() {
        return feature_plan_description;
    }

    public String getFeature_plan_id() {
        return feature_plan_id;
    }

    public String getFeature_plan_price() {
        return feature_plan_price;
    }

    public String getFeature_status() {
        return feature_status;
    }

    public String getRemaining_num_of_products() {
        return remaining_num_of_products;
    }

    public String getTotal_num_of_products() {
        return total_num_of_products;
    }

    public String getUser_feature_package_id() {
        return user_feature_package_id;
    }
}
