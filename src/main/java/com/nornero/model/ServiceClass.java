/*
 * Holds one service category's id, name, image reference, home status and a selection flag, each
 * filled through setters; selected starts false and the strings start null.
 */
package com.nornero.model;

/**
 * A service category of the catalogue.
 */
public class ServiceClass {
    private String home_status;
    /**
     * This flag is written with setSelected(boolean), unlike the product classes that use an
     * isSelected(boolean) overload.
     */
    private boolean selected;
    private String service_id;
    private String service_image;
    private String service_name;

    public void setHome_status(String home_status) {
        this.home_status = home_status;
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

    public String getService_image() {
        return service_image;
    }

    public void setService_image(String service_image) {
        this.service_image = service_image;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
