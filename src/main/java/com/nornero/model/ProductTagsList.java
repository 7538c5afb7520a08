/*
 * Holds one product tag's numeric id, name and selection flag; tag_id stays 0 and selected stays
 * false until set, so a fresh instance reads as an unselected tag with id 0 and a null name.
 */
package com.nornero.model;

/**
 * A product tag.
 */
public class ProductTagsList {
    private boolean selected;
    private int tag_id;
    private String tag_name;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
