// Stand-in for legacy Play services Places' PlaceAutocomplete: the place picker is an intent for result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.AUTOCOMPLETE";
    public static final String EXTRA_ID = "place.id";
    public static final String EXTRA_NAME = "place.name";
    public static final String EXTRA_ADDRESS = "place.address";
    /** Latitude and longitude, as double extras. */
    public static final String EXTRA_LAT = "place.lat";
    public static final String EXTRA_LNG = "place.lng";

    /**
     * The picked place from the result's extras, or null when none was picked.
     */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        LatLng latLng = data.hasExtra(EXTRA_LAT) && data.hasExtra(EXTRA_LNG)
                ? new LatLng(data.getDoubleExtra(EXTRA_LAT, 0), data.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    /**
     * Builds the picker intent; it carries the mode, country and type filter.
     */
    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_AUTOCOMPLETE);

        public IntentBuilder(int mode) {
            intent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            intent.putExtra("country", filter.country).putExtra("type_filter", filter.typeFilter);
            return this;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return intent;
        }
    }
}
