/*
 * Holds one brand's id, name and category id plus a selection flag that list screens can toggle;
 * the flag starts false on every new instance.
 */
package com.nornero.model;

/**
 * A product brand.
 */
public class ProductBrandClass {
    private String product_brand_id;
    private String product_brand_name;
    private String product_category_id;
    /**
     * Written through the overload isSelected(boolean), not a setSelected method, so the same name
     * reads with no argument and writes with one.
     */
    private boolean selected;

    public String getProduct_brand_id() {
        return product_brand_id;
    }

    public void setProduct_brand_id(String product_brand_id) {
        this.product_brand_id = product_brand_id;
    }

    public String getProduct_brand_name() {
        return product_brand_name;
    }

    public void setProduct_brand_name(String product_brand_name) {
        this.product_brand_name = product_brand_name;
    }

    public void setProduct_category_id(String product_category_id) {
        this.product_category_id = product_category_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void isSelected(boolean selected) {
        this.selected = selected;
    }
}
