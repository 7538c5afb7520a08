// Stand-in for the Places SDK's Autocomplete: the place picker is an intent for result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.libraries.places.AUTOCOMPLETE";
    public static final String EXTRA_ID = "place.id";
    public static final String EXTRA_NAME = "place.name";
    public static final String EXTRA_ADDRESS = "place.address";
    /** Latitude and longitude, as double extras. */
    public static final String EXTRA_LAT = "place.lat";
    public static final String EXTRA_LNG = "place.lng";
    /** Message of a RESULT_ERROR result. */
    public static final String EXTRA_STATUS_MESSAGE = "status.message";

    /**
     * The picked place from the result's extras, or null when none was picked.
     */
    public static Place getPlaceFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return null;
        }
        LatLng latLng = data.hasExtra(EXTRA_LAT) && data.hasExtra(EXTRA_LNG)
                ? new LatLng(data.getDoubleExtra(EXTRA_LAT, 0), data.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    /**
     * The error of a RESULT_ERROR result.
     */
    public static Status getStatusFromIntent(Intent data) {
        String message = data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE);
        return new Status(13 /* ERROR */, message == null ? "Autocomplete failed" : message);
    }

    /**
     * Builds the picker intent; it carries the mode, the fields asked for and the country.
     */
    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_AUTOCOMPLETE);

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            intent.putExtra("mode", mode.name()).putStringArrayListExtra("fields", names);
        }

        public IntentBuilder setCountry(String country) {
            intent.putExtra("country", country);
            return this;
        }

        public Intent build(Context context) {
            return intent;
        }
    }
}
