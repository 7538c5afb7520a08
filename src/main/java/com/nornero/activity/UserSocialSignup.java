/*
 * Collects and submits profile details for the user already stored in Realm. onCreate prefills the
 * form from that record. A tap on the city label opens the Places autocomplete screen, and
 * onActivityResult passes the chosen place to saveLocationDataPlaces, which fills the place
 * fields. Submitting runs validateFields and then validateUsername, which on success chains into
 * doRegister; doRegister writes the returned user back to Realm and opens UserVerifyOTP. The
 * progress dialog shown by validateUsername stays up across both requests and is hidden by
 * whichever response ends the chain. The static Constant.selectedCity values are cleared in
 * onCreate and read back by the full-screen dialog callbacks.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.customfonts.MySpinnerAdapter;
import com.nornero.fragment.FragmentViewAllCity;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.MyLocation;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSocialSignup extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {
    private static final String TAG = "UserSignup";
    private Context context;
    private ImageView imgViewBack;
    private EditText etUserName, etMobileNo, etName, etEmail;
    private LinearLayout linearGoToVerifyOTP;
    private Session session;
    private TextView tvCity;
    /**
     * Filled only by the place pickers and read by the submit checks and by doRegister's request
     * body; google_place_id being null or empty is what marks the city as not chosen.
     */
    private String google_place_id, address, place_name, gps_latitude, gps_longitude;
    private ProgressDialog mProgressDialog;
    /**
     * Compiled once in onCreate from MOBILE_PATTERN and reused by validateUserMobile on every
     * keystroke.
     */
    private Pattern userMobilePattern;
    private static final String USERNAME_PATTERN = "^[a-z0-9._%+\\-]";
    /**
     * Exactly ten digits, the first being 6 to 9: "9876543210" matches, while "5876543210" (first
     * digit 5) and "987654321" (nine digits) do not.
     */
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";
    /**
     * Request code for the picker started by openCitySelection; the newer Places picker started
     * from onClick uses the literal 100 instead.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private PermissionUtils permissionUtils;
    private final int SMS_REQUEST_CODE = 29;
    private ArrayList<String> permissions = new ArrayList<>();
    private Spinner spinner_edit_gender, spinner_edit_age;
    private String userId;
    private Realm realm;
    private UserClass user;
    /**
     * Set in doRegister's response to record whether the Realm user was already stored (edited
     * inside an open transaction) or newly created (copied into Realm afterwards).
     */
    private boolean updateFlag = false;
    private FullScreenDialogFragment dialogFragment;
    private final String dialogTag = "dialog";
    /**
     * Fragment tag under which openCityFragment shows the dialog and under which onCreate looks it
     * up again after recreation.
     */
    private final String categoryDialogTag = "categoryDialogTag";
    private TextView tv_terms_of_service, tv_privacy_policy;

    /**
     * Views must exist before the Realm user is read, because the prefill writes straight into the
     * EditTexts that initializeViews binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_social_signup);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        userMobilePattern = Pattern.compile(MOBILE_PATTERN);
        initializeViews();

        // The Realm instance is kept so that doRegister can open and commit transactions on it
        // later.
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();
        user = RealmController.with(this).getUser();
        // The id read here is sent by both validateUsername and doRegister; the code assumes a
        // stored user exists and calls getUser_id without a null check.
        userId = user.getUser_id();
        // A field is prefilled only when its stored value is non-null, non-empty and not the
        // literal text "null"; the cursor is then moved to the end of the text.
        if (user.getName() != null && !user.getName().isEmpty() && !user.getName().equals("") && !user.getName().equals("null")) {
            etName.setText(user.getName());
            etName.setSelection(etName.getText().toString().length());
        }
        if (user.getEmail_id() != null && !user.getEmail_id().isEmpty() && !user.getEmail_id().equals("") && !user.getEmail_id().equals("null")) {
            etEmail.setText(user.getEmail_id());
            etEmail.setSelection(etEmail.getText().toString().length());
        }
        if (user.getMobile_no() != null && !user.getMobile_no().isEmpty() && !user.getMobile_no().equals("") && !user.getMobile_no().equals("null")) {
            Log.e(TAG, "onCreate: " + user.getMobile_no());
            etMobileNo.setText(user.getMobile_no());
            etMobileNo.setSelection(etMobileNo.getText().toString().length());
        }
        if (user.getUsername() != null && !user.getUsername().isEmpty() && !user.getUsername().equals("") && !user.getUsername().equals("null")) {
            etUserName.setText(user.getUsername());
            etUserName.setSelection(etUserName.getText().toString().length());
        }

        // Session, the progress dialog and the permission helper are created after the prefill and
        // before any click handler can use them.
        session = new Session(context);
        mProgressDialog = new ProgressDialog(this);
        permissionUtils = new PermissionUtils(this);

        // After recreation the dialog fragment is restored by the system, so its confirm and
        // discard listeners are reattached to this new activity instance.
        if (savedInstanceState != null) {
            // Restore the current dialog fragment if necessary
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(categoryDialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
        // Clearing the shared city selection makes onConfirm and onDiscard show "Select City"
        // until something sets Constant.selectedCityId again.
        Constant.selectedCityId = "";
        Constant.selectedCity = "";
        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Runs only when the Places client is not yet initialized, so recreating this activity
            // does not initialize it a second time.
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key));
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, normally a browser.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Binds views, registers this activity as the click listener, fills the two spinners and
     * attaches the live validators for username and mobile.
     */
    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        tv_terms_of_service = findViewById(R.id.tv_terms_of_service);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        etUserName = findViewById(R.id.etUserName);
        etMobileNo = findViewById(R.id.etMobileNo);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        tvCity = findViewById(R.id.tvCity);
        linearGoToVerifyOTP = findViewById(R.id.linearGoToVerifyOTP);
        tv_terms_of_service.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        imgViewBack.setOnClickListener(this);
        linearGoToVerifyOTP.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        spinner_edit_gender = findViewById(R.id.spinner_edit_gender);
        spinner_edit_age = findViewById(R.id.spinner_edit_age);
        // Index 0 in each spinner list is a placeholder label ("Gender", "Age") rather than a real
        // choice.
        ArrayList<String> options_gender = new ArrayList<>();
        options_gender.add("Gender");
        options_gender.add("Male");
        options_gender.add("Female");
        options_gender.add("Other");
        ArrayList<String> options_age = new ArrayList<>();
        options_age.add("Age");
        options_age.add("Below 20");
        options_age.add("20-30");
        options_age.add("30-40");
        options_age.add("40-50");
        options_age.add("50 Above");
        MySpinnerAdapter dataAdapter = new MySpinnerAdapter(UserSocialSignup.this, android.R.layout.simple_spinner_item, options_gender);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_gender.setAdapter(dataAdapter);
        MySpinnerAdapter dataAdapterage = new MySpinnerAdapter(UserSocialSignup.this, android.R.layout.simple_spinner_item, options_age);
        dataAdapterage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_age.setAdapter(dataAdapterage);
        // Only afterTextChanged does any work: it re-checks the whole text after each edit and
        // leaves an error on the field while the text is invalid.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error text set here is what validateFields later sees through getError() !=
                // null, so an invalid username blocks submit until the field is edited again.
                if (!validateUserName(s.toString())) {
                    etUserName.setError("Minimum 5 letters without @ symbol");
                }
            }
        });

        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the username, this error makes validateFields reject the mobile field on
                // submit.
                if (!validateUserMobile(s.toString())) {
                    etMobileNo.setError("Enter a valid mobile no.");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the city label and the submit layout start further work.
        switch (v.getId()) {
            case R.id.imgViewBack:
                finish();
                break;

            case R.id.tvCity:
                // Only these four place fields are requested; saveLocationDataPlaces reads id,
                // address, lat/lng and name.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setCountry("IN").build(UserSocialSignup.this);
                // The result comes back to onActivityResult under request code 100 and is handled
                // by saveLocationDataPlaces.
                startActivityForResult(intent, 100);
                break;

            case R.id.linearGoToVerifyOTP:
                // The city is checked first and flagged on tvCity; the text fields are validated
                // only once a place id is present.
                if (google_place_id == null || google_place_id.isEmpty() || google_place_id.equals("")) {
                    tvCity.setError("Select City");
                } else {
                    // The username is checked on the server only after every local check passes;
                    // registration itself happens later, from that request's response.
                    if (validateFields())
                        validateUsername(etUserName.getText().toString());
                }
                break;

            case R.id.tv_privacy_policy:
                // Policy pages are built by appending a page name to Constant.DomainUrl.
                openBrowser(Constant.DomainUrl + "privacy.php");
                break;

            case R.id.tv_terms_of_service:
                openBrowser(Constant.DomainUrl + "terms.php");
                break;
            default:
                break;
        }
    }

    /**
     * finish() removes this screen, so pressing back on the next screen does not return to the
     * signup form.
     */
    private void goToScreen(Class clss) {
        startActivity(new Intent(context, clss));
        finish();
    }

    /**
     * Starts the older Play Services place picker limited to India, with its result under
     * REQUEST_CODE_AUTOCOMPLETE. If Play Services can be repaired, its error dialog is shown; if
     * they are not available at all, the error is logged and shown as a toast.
     */
    private void openCitySelection() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            googleApiAvailability.getErrorDialog(this, e.getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    // A place has been received; use requestCode to track the request.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers end in the same field updates; only the Place type and the way it is read
        // from the Intent differ.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == RESULT_OK) {
            com.google.android.gms.location.places.Place place = PlaceAutocomplete.getPlace(this, data);
            saveLocationData(place);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            saveLocationDataPlaces(place);
        } else if (resultCode != RESULT_CANCELED) {
            // Any other outcome but a cancelled picker, including an unrelated request code, clears
            // the place id. Submit then reports the city as missing until a place is chosen again.
            google_place_id = "";
        }
    }

    /**
     * The place id, coordinates, name and address are kept in fields for doRegister's request,
     * while the name and coordinates are also written to the session. Latitude and longitude are
     * each derived by passing the text form of getLatLng() to MyLocation; a null LatLng arrives
     * there as the text "null".
     */
    private void saveLocationDataPlaces(Place place) {
        google_place_id = place.getId();
        gps_latitude = MyLocation.getPlaceLat(String.valueOf(place.getLatLng()));
        gps_longitude = MyLocation.getPlaceLong(String.valueOf(place.getLatLng()));
        place_name = String.valueOf(place.getName());
        address = String.valueOf(place.getAddress());
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        // Showing the place name on tvCity replaces the "Select City" prompt.
        tvCity.setText(place_name);
    }

    /**
     * Same steps as saveLocationDataPlaces, applied to the Place type returned by the older
     * picker.
     */
    private void saveLocationData(com.google.android.gms.location.places.Place place) {
        google_place_id = place.getId();
        gps_latitude = MyLocation.getPlaceLat(String.valueOf(place.getLatLng()));
        gps_longitude = MyLocation.getPlaceLong(String.valueOf(place.getLatLng()));
        place_name = String.valueOf(place.getName());
        address = String.valueOf(place.getAddress());
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));
        tvCity.setText(place_name);
    }

    /**
     * Checks the fields in a fixed order (name, email, username, mobile, city) and reports only
     * the first failure, both on the field and as a toast. A field fails when it is empty or still
     * carries an error set earlier, for example by a TextWatcher. Returns true only when all five
     * pass.
     */
    private boolean validateFields() {
        if (etName.getText().toString().equals("") || etName.getError() != null) {
            etName.setError("Enter a valid name");
            Toast.makeText(context, "Enter a valid name", Toast.LENGTH_SHORT).show();
        } else if (etEmail.getText().toString().equals("") || etEmail.getError() != null) {
            etEmail.setError("Enter a valid email");
            Toast.makeText(context, "Enter a valid email", Toast.LENGTH_SHORT).show();
        } else if (etUserName.getText().toString().equals("") || etUserName.getError() != null) {
            etUserName.setError("Enter a valid user name");
            Toast.makeText(context, "Enter a valid user name", Toast.LENGTH_SHORT).show();
        } else if (etMobileNo.getText().toString().equals("") || etMobileNo.getError() != null) {
            etMobileNo.setError("Enter a valid mobile no.");
            Toast.makeText(context, "Enter a valid mobile no.", Toast.LENGTH_SHORT).show();
        } else if (google_place_id == null || google_place_id.isEmpty() || google_place_id.equals("")) {
            tvCity.setError("Invalid city");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Posts the username and user id, then either continues into doRegister (status 1) or marks
     * the username as taken (status 0). The progress dialog shown here is not hidden on status 1,
     * because it stays up until doRegister's response arrives.
     */
    private void validateUsername(final String username) {
        showProgressDialog("Authenticating...");
        final StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.validateUsername, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // optInt returns 0 when "status" is missing or not a number, so such a reply
                    // takes the "already exist" branch.
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        // The dialog and the disabled submit button stay as they are; doRegister's
                        // listeners restore them.
                        doRegister();
                    } else if (status == 0) {
                        hideProgressDialog();
                        etUserName.setError("Username already exist!");
                    }
                } catch (JSONException e) {
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                // userId is the id read from Realm in onCreate.
                params.put("user_id", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The Authorization header is HTTP Basic built from Constant.credentials; NO_WRAP
                // keeps the Base64 text on one line, which a header value requires.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };

        // Adding request to request queue
        int MY_SOCKET_TIMEOUT_MS = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // The default Volley timeout and retry count apply to this check.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads the Firebase token, or an empty string when none is available yet, and posts the full
     * form together with the chosen place. Status 1 writes the returned user into Realm, updates
     * the session and moves to UserVerifyOTP. Status 2 shows the server message on the mobile
     * field. Every response first hides the progress dialog and toasts the server's message.
     */
    private void doRegister() {
        final String finalRefreshedToken;
        // getToken() is called twice; the final local variable is needed because the anonymous
        // getParams below captures it.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            finalRefreshedToken = FirebaseInstanceId.getInstance().getToken();
        } else {
            finalRefreshedToken = "";
        }
        final StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.sendOTPforSocialLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both values are read with opt methods, so a reply without "message" toasts
                    // an empty string, and a missing status matches neither branch.
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // getJSONObject throws when "result" is absent, which sends control to the
                        // catch block below.
                        JSONObject user_object = jObj.getJSONObject("result");
                        // A user already stored in Realm is managed, so its setters must run
                        // inside a transaction; that transaction is opened here, before the first
                        // setter.
                        UserClass user = RealmController.with(UserSocialSignup.this).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if 3");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else 3");
                            user = new UserClass();
                        }
                        user.setUser_id(user_object.optString("user_id"));
                        user.setUsername(user_object.optString("username"));
                        user.setName(user_object.optString("name"));
                        user.setMobile_no(user_object.optString("mobile"));
                        user.setEmail_id(user_object.optString("email"));
                        // These five keys use getString, which throws when a key is missing. That
                        // happens after the transaction may already be open, and the catch block
                        // cancels it.
                        user.setGoogle_place_id(user_object.getString("google_place_id"));
                        user.setGps_latitude(user_object.getString("gps_latitude"));
                        user.setGps_longitude(user_object.getString("gps_longitude"));
                        user.setCity(user_object.getString("place_name"));
                        user.setAddress(user_object.getString("address"));
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            // A newly created UserClass is not yet managed, so its fields are set
                            // outside a transaction and the object is then copied into Realm
                            // within one.
                            realm.beginTransaction();
                            realm.copyToRealm(user); // Persist unmanaged objects
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }
                        // The session is updated before navigation: isLoggedIn(true) is called and
                        // the start screen is set to "UserLogin".
                        session.isLoggedIn(true);
                        session.setStartScreen("UserLogin");
                        goToScreen(UserVerifyOTP.class);
                    } else if (status == 2) {
                        // Status 2 keeps the user on this screen with the server message shown as
                        // the mobile field's error.
                        etMobileNo.setError(message);
                    }
                } catch (JSONException e) {
                    // JSON error
                    if (realm.isInTransaction()) {
                        // Cancelling drops the partial field changes and leaves the Realm instance
                        // usable for later transactions.
                        realm.cancelTransaction();
                    }
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("user_name", etUserName.getText().toString());
                params.put("mobile", etMobileNo.getText().toString());
                // This sends the shared Constant.selectedCityId, which onCreate cleared; the place
                // chosen in the picker travels in the google_place_id, coordinates, place_name and
                // address keys.
                params.put("city", Constant.selectedCityId);
                params.put("name", etName.getText().toString().trim());
                params.put("email", etEmail.getText().toString().trim());
                params.put("google_place_id", google_place_id);
                params.put("gps_latitude", gps_latitude);
                params.put("gps_longitude", gps_longitude);
                params.put("place_name", place_name);
                params.put("address", address);
                params.put("refreshedToken", finalRefreshedToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };

        // Adding request to request queue
        int MY_SOCKET_TIMEOUT_MS = 0;
        // A retry count of 0 means Volley will not re-send this registration request after a
        // failed attempt.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Accepts 5 to 14 characters with no space and no "@": "john_doe" passes, "john" (4
     * characters) and "john@doe" fail, and 15 characters is already too long.
     */
    public boolean validateUserName(String username) {
        return username.length() >= 5 && username.length() < 15 &&
                !username.contains(" ") && !username.contains("@") && !username.matches(USERNAME_PATTERN);
    }

    /**
     * matches() needs the whole string to fit MOBILE_PATTERN, so a valid number followed by any
     * extra character fails.
     */
    public boolean validateUserMobile(String mobile) {
        Matcher matcher = userMobilePattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Disabling the submit layout stops a second tap from starting another request chain while
     * this one runs.
     */
    private void showProgressDialog(String msg) {
        linearGoToVerifyOTP.setEnabled(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Re-enables submit in every case, and dismisses the dialog only when it exists and is
     * showing.
     */
    private void hideProgressDialog() {
        linearGoToVerifyOTP.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void PermissionGranted(int requestCode) {
        Log.e("PERMISSION", "GRANTED");
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void PermissionDenied(int requestCode) {
        Log.e("PERMISSION", "DENIED");
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    @Override
    public void NeverAskAgain(int requestCode) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
        if (requestCode == SMS_REQUEST_CODE) {
            goToScreen(UserVerifyOTP.class);
        }
    }

    /**
     * Shows FragmentViewAllCity inside a full-screen dialog whose confirm button has an empty
     * label, with this activity receiving its confirm and discard events. The dialog is tagged
     * categoryDialogTag so onCreate can find it again after recreation.
     */
    private void openCityFragment() {
        Bundle bundle = new Bundle();
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCity.class, bundle)
                .build();
        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);
    }

    /**
     * While the full-screen dialog is attached, back is handed to the dialog; otherwise the
     * activity closes.
     */
    @Override
    public void onBackPressed() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Shows Constant.selectedCity on the label, or "Select City" while Constant.selectedCityId is
     * empty.
     */
    @Override
    public void onConfirm(Bundle result) {
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }
    }

    /**
     * Applies the same label rule as onConfirm, so closing the dialog either way leaves the label
     * in step with Constant.selectedCityId.
     */
    @Override
    public void onDiscard() {
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }
    }
}
