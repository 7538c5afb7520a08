package com.nornero.utils;

/**
 * Reads latitude and longitude out of a LatLng text "lat/lng: (12.9,77.5)".
 */
public class MyLocation {

    public static String getPlaceLat(String latLng) {
        return part(latLng, 0);
    }

    public static String getPlaceLong(String latLng) {
        return part(latLng, 1);
    }

    private static String part(String latLng, int index) {
        String inner = latLng.substring(latLng.indexOf('(') + 1, latLng.lastIndexOf(')'));
        return inner.split(",")[index].trim();
    }
}
