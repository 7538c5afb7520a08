/*
 * Holds one product model's id, name, image reference, its brand and category ids, and a selection
 * flag for list screens; every field is set and read through plain accessors with no validation.
 */
package com.nornero.model;

/**
 * A product model.
 */
public class ProductModelClass {
    private String product_brand_id;
    private String product_category_id;
    /**
     * Only the model id and name have getters here; the brand, category and image fields are
     * written through setters.
     */
    private String product_model_id;
    private String product_model_image;
    private String product_model_name;
    /**
     * Starts false and is written through the overload isSelected(boolean) rather than a
     * setSelected method, so isSelected() reads it and isSelected(true) sets it.
     */
    private boolean selected;

    public void setProduct_brand_id(String product_brand_id) {
        this.product_brand_id = product_brand_id;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_model_id() {
        return product_model_id;
    }

    public void setProduct_model_id(String product_model_id) {
        this.product_model_id = product_model_id;
    }

    public void setProduct_model_image(String product_model_image) {
        this.product_model_image = product_model_image;
    }

    public String getProduct_model_name() {
        return product_model_name;
    }

    public void setProduct_model_name(String product_model_name) {
        this.product_model_name = product_model_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
    }
}
