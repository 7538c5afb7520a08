/*
 * Keeps small pieces of app state in the default SharedPreferences: login status, a launch count,
 * a chosen Google place with its coordinates, location flags, a start screen, a request count and
 * profile fields. Each getter and setter pair works on one fixed key, and every read falls back to
 * false, 0 or an empty string when that key was never written. Writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background, so a read right after a set
 * sees the new value.
 */
package com.nornero.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Session {
    /**
     * Set once in the constructor; every accessor reads and writes through this one preferences
     * object.
     */
    private SharedPreferences prefs;

    public Session(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("login_status", false);
    }

    /**
     * This setter shares the getter's name and differs only by its boolean parameter; both use the
     * "login_status" key.
     */
    public void isLoggedIn(boolean b) {
        prefs.edit().putBoolean("login_status", b).apply();
    }

    public int get_launch_cnt() {
        return prefs.getInt("launch_cnt", 0);
    }

    public void set_launch_cnt(int val) {
        prefs.edit().putInt("launch_cnt", val).apply();
    }

    public String get_google_place_name() {
        return prefs.getString("google_place", "");
    }

    public void set_google_place_name(String place) {
        prefs.edit().putString("google_place", place).apply();
    }

    /**
     * Latitude and longitude are stored as strings, not numbers; an unset value comes back as "",
     * so callers parsing it must handle that case.
     */
    public String get_google_latitude() {
        return prefs.getString("google_latitude", "");
    }

    public void set_google_latitude(String value) {
        prefs.edit().putString("google_latitude", value).apply();
    }

    public String get_google_place_id() {
        return prefs.getString("google_place_id", "");
    }

    public void set_google_place_id(String place_id) {
        prefs.edit().putString("google_place_id", place_id).apply();
    }

    public String get_google_longitude() {
        return prefs.getString("google_longitude", "");
    }

    public void set_google_longitude(String value) {
        prefs.edit().putString("google_longitude", value).apply();
    }

    public String getStartScreen() {
        return prefs.getString("startScreen", "");
    }

    public void setStartScreen(String startScreen) {
        prefs.edit().putString("startScreen", startScreen).apply();
    }

    public boolean isLocationSave() {
        return prefs.getBoolean("locationSave", false);
    }

    public void setLocationSave(boolean b) {
        prefs.edit().putBoolean("locationSave", b).apply();
    }

    public boolean isLocationVerified() {
        return prefs.getBoolean("locationVerified", false);
    }

    public void setLocationVerified(boolean b) {
        prefs.edit().putBoolean("locationVerified", b).apply();
    }

    /**
     * Returns 0 both when nothing was stored and when 0 was stored.
     */
    public int getMyRequestCount() {
        return prefs.getInt("myRequestCount", 0);
    }
    public void setMyRequestCount(int val) {
        prefs.edit().putInt("myRequestCount", val).apply();
    }

    public String getProductObject() {
        return prefs.getString("productObject", "");
    }
    public void setProductObject(String val) {
        prefs.edit().putString("productObject", val).apply();
    }

    public String getOtherUserId() {
        return prefs.getString("otherUserId", "");
    }
    public void setOtherUserId(String val) {
        prefs.edit().putString("otherUserId", val).apply();
    }

    public String getProfileStatus() {
        return prefs.getString("profileStatus", "");
    }
    public void setProfileStatus(String val) {
        prefs.edit().putString("profileStatus", val).apply();
    }

    public String getProfileType() {
        return prefs.getString("profileType", "");
    }
    public void setProfileType(String val) {
        prefs.edit().putString("profileType", val).apply();
    }
}
