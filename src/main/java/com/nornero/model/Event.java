/*
 * Holds an event's id, image reference and title as plain strings, each null until its setter runs
 * and then stored exactly as passed, with no validation.
 */
package com.nornero.model;

/**
 * An event type (service) for the nearby search.
 */
public class Event {
    private String event_id;
    private String event_img;
    private String event_title;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_img(String event_img) {
        this.event_img = event_img;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }
}
