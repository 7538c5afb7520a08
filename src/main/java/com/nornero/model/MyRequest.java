/*
 * Persists one request notification as a Realm row; on a managed instance each accessor reads or
 * writes the stored column, and the setters only succeed inside a Realm write transaction.
 */
package com.nornero.model;

import io.realm.RealmObject;

/**
 * A stored "my request" notification; status "0" unseen, "1" seen.
 */
public class MyRequest extends RealmObject {
    private String id;
    private String message;
    /**
     * A row stored without a status yields null here, so test it as "0".equals(status) rather than
     * status.equals("0").
     */
    private String status;
    private String time;
    private String title;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
