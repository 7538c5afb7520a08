/*
 * Lets the user pick a city through the Places autocomplete screen and saves it as the session
 * location. Tapping the city text starts the picker for a result. onActivityResult passes a chosen
 * place to saveLocationDataPlaces, which writes its name, id and coordinates to Session, marks the
 * location as saved and the start screen as HomeScreen, then opens HomeScreen. Those two flags are
 * what SplashScreen checks to send later launches straight to HomeScreen.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nornero.R;
import com.nornero.utils.AppController;
import com.nornero.utils.MyLocation;
import com.nornero.utils.Session;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;

/**
 * First-run city chooser: the city picked with the Places picker becomes the session's location,
 * then HomeScreen opens.
 */
public class SelectLocation extends AppCompatActivity {
    private static final String TAG = "SelectLocation";
    private static final int REQUEST_CODE_PLACES = 100;
    private Context context;
    private Session session;
    private ImageView imgViewBack;
    private TextView tvSelectCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        // Places must be initialized before the picker intent is built; the check avoids
        // initializing it again when the screen reopens in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(context, getString(R.string.places_api_key));
        }
        initializeViews();
    }

    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        tvSelectCity = findViewById(R.id.tvSelectCity);

        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these four fields are requested, so only the id, address, coordinates and
                // name are filled on the returned Place.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
                // setCountry limits the suggestions to the country code IN.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(SelectLocation.this);
                startActivityForResult(intent, REQUEST_CODE_PLACES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PLACES) {
            if (resultCode == RESULT_OK) {
                saveLocationDataPlaces(Autocomplete.getPlaceFromIntent(data));
            } else {
                Toast.makeText(context, "Please select your city", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveLocationDataPlaces(Place place) {
        Log.e(TAG, "saveLocationDataPlaces: " + place.getName());
        // String concatenation turns a null name or id into the text "null" instead of failing.
        session.set_google_place_name("" + place.getName());
        session.set_google_place_id("" + place.getId());
        // The LatLng's text form is handed to MyLocation.getPlaceLat and getPlaceLong, and the two
        // coordinates are stored as strings.
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        session.setLocationSave(true);
        session.setStartScreen("HomeScreen");
        startActivity(new Intent(context, HomeScreen.class));
        finish();
    }

    /**
     * UserLogin finished itself when it opened this screen, so Back reopens it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, UserLogin.class));
        finish();
    }
}
