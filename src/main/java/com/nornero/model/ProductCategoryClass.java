/*
 * Holds one product category's id, image reference and name plus a selection flag, all set and
 * read through plain accessors with no validation.
 */
package com.nornero.model;

/**
 * A product category.
 */
public class ProductCategoryClass {
    private String product_category_id;
    /**
     * The image reference is stored as given; the class neither checks nor loads it.
     */
    private String product_category_image;
    private String product_category_name;
    /**
     * Starts false and is changed with isSelected(true) or isSelected(false), an overload of the
     * getter's name rather than a setSelected method.
     */
    private boolean selected;

    public String getProduct_category_id() {
        return product_category_id;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public String getProduct_category_image() {
        return product_category_image;
    }

    public void setProduct_category_image(String product_category_image) {
        this.product_category_image = product_category_image;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
    }
}
