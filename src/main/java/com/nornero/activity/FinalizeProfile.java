/*
 * Runs the screen where the signed-in user completes their profile. onCreate loads the stored user
 * from Realm, intiView wires the form and bindMyProfile fills it from that user. Picture taps go
 * through cropping and compression into Base64 strings, and the city comes from a full-screen
 * picker or place autocomplete. The address is filled by reverse-geocoding the stored or current
 * GPS position. On save, check_changes copies every field into instance strings that getParams
 * posts through Volley, and a successful reply is written back into Realm before the activity
 * finishes.
 */
package com.nornero.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.widget.Autocomplete;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the callback target for location updates, the Play Services client
 * connection, permission results and the city dialog's confirm and discard, so each of those
 * callbacks changes this instance's fields and views directly.
 */
public class FinalizeProfile extends AppCompatActivity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback,
        FullScreenDialogFragment.OnConfirmListener,
        FullScreenDialogFragment.OnDiscardListener {

    /**
     * Holds the application context, not the activity. It is used for Session, Geocoder, toasts
     * and the profile-picture Glide load, so none of these keep the activity alive.
     */
    private Context context;
    private static final String TAG = "FinalizeProfile";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request codes must differ from each other, from REQUEST_CODE_AUTOCOMPLETE (1), from the
     * literal 100 and from the crop library's own code, because results are told apart only by
     * this number.
     */
    private static final int PLAY_SERVICES_REQUEST = 1000;
    private static final int REQUEST_CHECK_SETTINGS = 2000;

    /**
     * Holds the city dialog while it exists, so onBackPressed can pass the back press to it
     * instead of closing the screen.
     */
    private FullScreenDialogFragment dialogFragment;
    private final String dialogTag = "dialog";
    private final String categoryDialogTag = "categoryDialogTag";

    private PermissionUtils permissionUtils;
    /**
     * Becomes true only in PermissionGranted. getLocation does nothing while it is false, so a
     * denied or partly granted permission silently skips the current-location lookup.
     */
    private boolean isPermissionGranted;
    private Location mLastLocation;
    /**
     * Latitude and longitude stay 0 until getLocation or onLocationChanged receives a real fix.
     */
    private double userLatitude = 0;
    private double userLongitude = 0;

    private ImageView img_back;
    private LinearLayout llCoverEdit;
    private ImageView imgUserCoverPic;
    private ImageView imgUserProfilePic;
    private ImageView ivProfileEdit;
    private ImageView ivSave;
    private TextView tvAutoAddress;
    private TextView tvCity;
    private EditText etFullName;
    private EditText etAddress;
    private EditText etPincode;
    private EditText etAbout;
    private EditText etWebsite;
    private EditText etFacebookLink;
    private EditText etTweeterLink;
    private EditText etInstagramLink;
    private Spinner spinner_edit_gender, spinner_edit_profile, spinner_edit_age;

    private CheckBox chkbox_edit_cash, chkbox_edit_debitcard, chkbox_edit_netbank;
    private CheckBox chkbox_paytm;

    private Session session;
    private ProgressDialog mProgressDialog;
    private UserClass userClass;
    private Realm realm;

    /**
     * Links a picture tap to its crop result: 1 means cover, 2 means profile. It must be set
     * before uploadImage runs, because both uploadImage and onActivityResult branch on it, and any
     * other value starts no crop.
     */
    private int SELECT_IMAGE = 0;
    /**
     * Static, so the last generated upload key is shared by every instance of this activity. It is
     * rebuilt on each successful crop.
     */
    private static String key_name = "";
    /**
     * Set in the save response to record whether an existing Realm user is edited inside an
     * already open transaction, or a new one is copied in.
     */
    private boolean updateFlag = false;
    /**
     * Base64 JPEG of the newly cropped cover (upload1) and profile (upload2) picture. Each stays
     * an empty string when no new picture was picked, and that empty value is what gets posted.
     */
    private String upload1 = "", upload2 = "";

    /**
     * Apart from user_id, which onCreate sets, these are filled by check_changes just before
     * saving and read later by getParams when Volley builds the request body.
     */
    private String user_id = "", name, address = "", pincode = "", about;
    private String gender, ageGroup, profileTag;
    private String cashPayment, netPayment, cardPayment, paytmPayment;
    private String website_link, facebook_link, twitter_link, googleplus_link;
    /**
     * Stored GPS coordinates, kept as text, taken from the Realm user by getLatLong.
     */
    private String lat, lon;

    /**
     * Request code for the older PlaceAutocomplete intent started by openCitySelection.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;

    /**
     * Both location permissions are requested together in one check_permission call with request
     * code 1.
     */
    private ArrayList<String> permissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalize_profile);

        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");

        context = getApplicationContext();
        session = new Session(context);

        mProgressDialog = new ProgressDialog(this);
        realm = RealmController.with(this).getRealm();  //Get a Realm instance for this thread
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();

        // The user id is read once here and posted as userId. The save response may replace the
        // Realm user, but this field is not refreshed.
        user_id = userClass.getUser_id();
        // intiView must run before bindMyProfile, because bindMyProfile writes into the views and
        // spinner adapters that intiView looks up and creates.
        intiView();
        bindMyProfile();

        permissionUtils = new PermissionUtils(FinalizeProfile.this);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // The result does not come back here. It arrives through PermissionGranted,
        // PartialPermissionGranted, PermissionDenied or NeverAskAgain below.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // After recreation the framework restores the dialog fragment, but its listeners still
        // point at the destroyed activity, so they are set again on this instance.
        if (savedInstanceState != null) {
            // The city dialog is shown under categoryDialogTag, so it is looked up by that tag.
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(categoryDialogTag);
            if (dialogFragment != null) {
                //Fragment tem referencia a Activity antiga
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }

        // The new Places SDK must be initialized once per process before its Autocomplete result
        // can be read. The check avoids initializing it a second time.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.places_api_key));
        }
    }

    /**
     * Looks up every view, fills the three spinners and attaches the click handlers. It opens
     * nothing by itself; each handler starts its own flow.
     */
    private void intiView() {
        img_back = this.findViewById(R.id.img_back);
        imgUserProfilePic = this.findViewById(R.id.imgUserProfilePic);
        ivProfileEdit = findViewById(R.id.ivProfileEdit);
        imgUserCoverPic = this.findViewById(R.id.imgUserCoverPic);
        ivSave = findViewById(R.id.ivSave);
        tvAutoAddress = findViewById(R.id.tvAutoAddress);
        tvCity = findViewById(R.id.tvCity);
        etFullName = findViewById(R.id.etFullName);
        etAddress = findViewById(R.id.etAddress);
        // The address box cannot be typed into. It is filled only by getAddress, from reverse
        // geocoding, or by bindMyProfile.
        etAddress.setEnabled(false);
        etPincode = findViewById(R.id.etPincode);
        // The pincode box stays hidden, but bindMyProfile still fills it and check_changes still
        // reads it.
        etPincode.setVisibility(View.GONE);
        etAbout = findViewById(R.id.etAbout);
        etWebsite = findViewById(R.id.etWebsite);
        etFacebookLink = findViewById(R.id.etFacebookLink);
        etTweeterLink = findViewById(R.id.etTweeterLink);
        etInstagramLink = findViewById(R.id.etInstagramLink);
        chkbox_edit_cash = findViewById(R.id.chkbox_edit_cash);
        chkbox_edit_debitcard = findViewById(R.id.chkbox_edit_debitcard);
        chkbox_edit_netbank = findViewById(R.id.chkbox_edit_netbank);
        chkbox_paytm = findViewById(R.id.chkbox_paytm);
        llCoverEdit = findViewById(R.id.llCoverEdit);
        spinner_edit_gender = (Spinner) findViewById(R.id.spinner_edit_gender);
        spinner_edit_profile = (Spinner) findViewById(R.id.spinner_edit_profile);
        spinner_edit_age = (Spinner) findViewById(R.id.spinner_edit_age);
        // The order of items in these lists fixes spinner positions. bindMyProfile maps stored
        // text to hard-coded indices, for example "Female" to 1, so a reordered list must be
        // matched there.
        final ArrayList<String> genderList = new ArrayList<>();
        genderList.add("Male");
        genderList.add("Female");
        genderList.add("Other");

        final ArrayList<String> profileList = new ArrayList<>();
        profileList.add("Photographer");
        profileList.add("Cinematographer");
        profileList.add("Editor");
        profileList.add("Recordist");
        profileList.add("Sound Engineer");
        profileList.add("Retoucher");
        profileList.add("Concept Director");
        profileList.add("VFX Artist");
        profileList.add("Renter");
        profileList.add("DI");

        final ArrayList<String> ageList = new ArrayList<>();
        ageList.add("Below 20");
        ageList.add("20-30");
        ageList.add("30-40");
        ageList.add("40-50");
        ageList.add("50 Above");

        MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, genderList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_gender.setAdapter(adapter);

        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, profileList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_profile.setAdapter(adapter);

        adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, ageList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_edit_age.setAdapter(adapter);

        // Tapping the address label starts the location flow: stored coordinates if present,
        // otherwise a live Play Services fix.
        tvAutoAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLatLong();
            }
        });

        // The cover area and the cover image both pick the cover (1). The edit icon and the
        // profile image further down pick the profile picture (2).
        llCoverEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECT_IMAGE = 1;
                uploadImage();
            }
        });

        imgUserCoverPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECT_IMAGE = 1;
                uploadImage();
            }
        });

        ivProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECT_IMAGE = 2;
                uploadImage();
            }
        });

        imgUserProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECT_IMAGE = 2;
                uploadImage();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Save only collects and checks the form. The network call happens in save_changes, and
        // only when the name is valid.
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_changes();
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCityFragment();
            }
        });
    }

    /**
     * Opens the given activity and finishes this one, so back does not return here.
     */
    private void goToScreen(Class cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        this.finish();
    }

    /**
     * Opens the older full-screen PlaceAutocomplete limited to country code "IN". The chosen place
     * comes back in onActivityResult under REQUEST_CODE_AUTOCOMPLETE and is stored by
     * saveLocationData.
     */
    private void openCitySelection() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .build();
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(FinalizeProfile.this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play Services problem shows the system dialog that lets the user update
            // or enable the services. Request code 0 is not checked in onActivityResult.
            GoogleApiAvailability.getInstance().getErrorDialog(FinalizeProfile.this,
                    e.getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // When Play Services cannot be used at all, the reason is logged and shown as a toast,
            // and no picker opens.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(FinalizeProfile.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the picked place: its address goes into the address field and its name, id and
     * coordinates into Session. The coordinates are passed to MyLocation as the text form of the
     * LatLng.
     */
    private void saveLocationData(Place place) {
        address = String.valueOf(place.getAddress());
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_place_id(String.valueOf(place.getId()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));

        tvCity.setText(place.getName());
    }

    /**
     * Shows the city list, FragmentViewAllCity, in a full-screen dialog under categoryDialogTag,
     * the tag onCreate uses to find it again after recreation. The choice is read back in
     * onConfirm or onDiscard.
     */
    private void openCityFragment() {

        Bundle bundle = new Bundle();

        dialogFragment = new FullScreenDialogFragment.Builder(FinalizeProfile.this)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(FinalizeProfile.this)
                .setOnDiscardListener(FinalizeProfile.this)
                .setContent(FragmentViewAllCity.class, bundle)
                .build();
        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);

    }

    /**
     * Starts the crop screen with no preset image, so the library asks the user for a source. The
     * cover is locked to a 2:1 rectangle; the result arrives in onActivityResult.
     */
    private void uploadImage() {

        if (SELECT_IMAGE == 1) {
            CropImage.activity(null)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setAspectRatio(2, 1)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else if (SELECT_IMAGE == 2) {
            // The profile picture is cropped square (1:1). The crop overlay is an oval below
            // Android 9 (API 28) and a rectangle from Android 9 on.
            CropImage.activity(null)
                    .setCropShape(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? CropImageView.CropShape.RECTANGLE : CropImageView.CropShape.OVAL)
                    .setAspectRatio(1, 1)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
    }

    /**
     * Handles three independent results: the cropped image, the older PlaceAutocomplete result
     * and, under request code 100, the new Places Autocomplete result. Each check is a separate if
     * statement, so only the request code decides which branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                // nextInt(899999) returns 0 to 899998, so adding 100000 always gives a six-digit
                // number from 100000 to 999998.
                int random = new Random().nextInt(899999) + 100000;
                File fileImageToUpload = new File(result.getUri().toString());
                final String file_name = fileImageToUpload.getName();
                // For example, random 123456, a clock of 1700000000000 ms and a file "crop.jpg"
                // give "mobile-upload-123456-1700000000000-crop.jpg".
                key_name = "mobile-upload-" + random + "-" + new Date().getTime() + "-" + file_name;
                Log.e(TAG, "key_name: " + key_name);

                File file;

                // Compressor re-encodes the crop as a JPEG at quality 40, no larger than 400 by
                // 400 pixels. This bounds the size of the Base64 string posted later.
                try {
                    file = new Compressor(this)
                            .setQuality(40)
                            .setMaxWidth(400)
                            .setMaxHeight(400)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    // If compression throws, the uncropped-size original crop file is used
                    // instead, so the upload goes on with a larger image.
                    file = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }

                Bitmap mbitmap = BitmapFactory.decodeFile(file.getPath());

                if (SELECT_IMAGE == 1) {
                    // The cover preview is stretched to 500 by 200 pixels. The upload string is
                    // made from the unscaled decoded bitmap, not from this preview.
                    imgUserCoverPic.setImageBitmap(Bitmap.createScaledBitmap(mbitmap, 500, 200, false));
                    upload1 = getStringImage(mbitmap);
                } else if (SELECT_IMAGE == 2) {
                    // The 100 by 100 bitmap shows at once. The Glide load below then replaces it
                    // with a 200 by 200 circle-cropped version made from the same picture.
                    imgUserProfilePic.setImageBitmap(Bitmap.createScaledBitmap(mbitmap, 100, 100, false));
                    upload2 = getStringImage(mbitmap);
                    // The bitmap is JPEG-encoded at quality 50 into bytes, because Glide is given
                    // the byte array rather than the file.
                    ByteArrayOutputStream streamPic = new ByteArrayOutputStream();
                    mbitmap.compress(Bitmap.CompressFormat.JPEG, 50, streamPic);
                    //Déclaration d'un tableau d'octets
                    byte[] img = streamPic.toByteArray();
                    Glide.with(context)
                            .load(img)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .fallback(R.drawable.ic_profile_pic)
                                    .error(R.drawable.ic_profile_pic)
                                    .override(200, 200)
                                    .centerCrop()
                                    .circleCrop())
                            .into(imgUserProfilePic);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(TAG, "onActivityResult: ", result.getError());
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }

        // The older PlaceAutocomplete result is read only on RESULT_OK. A cancelled picker leaves
        // the city and address unchanged.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == RESULT_OK) {
            saveLocationData(PlaceAutocomplete.getPlace(this, data));

        }

        // Request code 100 carries a result from the new Places Autocomplete widget, whose Place
        // type differs from the older one, so saveLocationDataPlaces handles it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            com.google.android.libraries.places.api.model.Place place = Autocomplete.getPlaceFromIntent(data);
            saveLocationDataPlaces(place);
        }

    }

    /**
     * Same storage as saveLocationData, but for the new Places SDK Place type.
     */
    private void saveLocationDataPlaces(com.google.android.libraries.places.api.model.Place place) {
        address = String.valueOf(place.getAddress());
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_place_id(String.valueOf(place.getId()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));

        tvCity.setText(place.getName());
    }

    /**
     * Re-encodes the bitmap as a JPEG at quality 50 and returns it as Base64. The DEFAULT flag
     * inserts line breaks into the text, which travel inside the form value.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Posts the collected fields to Constant.updateProfile. Before it runs, check_changes must
     * have filled the instance strings, because getParams reads them when Volley sends the
     * request, not when this method is called.
     */
    private void save_changes() {

        showProgressDialog("Saving profile...");

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.updateProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);

                    // A missing status reads as 0 and goes to the failure branch. The server
                    // message is shown as a toast whatever the status is.
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {

                        // getJSONObject throws if "result" is missing, so a success reply without
                        // it ends in the "Please try again" toast below.
                        JSONObject result = jObj.getJSONObject("result");

                        // An existing Realm user is a managed object, and Realm allows changes to
                        // a managed object only inside a write transaction, so the transaction
                        // opens before the setters. A new UserClass is unmanaged and needs no
                        // transaction until it is copied in.
                        UserClass user = RealmController.with(FinalizeProfile.this).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new UserClass();
                        }

                        // Every string is copied as optString. With Android's org.json, a JSON
                        // null comes out as the text "null", which is why bindMyProfile compares
                        // fields against "null".
                        user.setUser_id(result.optString("user_id"));
                        user.setUsername(result.optString("username"));
                        user.setName(result.optString("name"));
                        user.setEmail_id(result.optString("email"));
                        user.setPassword(result.optString("password"));
                        user.setMobile_no(result.optString("mobile"));
                        user.setAddress(result.optString("address"));
                        user.setCity(result.optString("city_name"));
                        user.setGoogle_place_id(result.optString("google_place_id"));
                        user.setGps_latitude(result.optString("gps_latitude"));
                        user.setGps_longitude(result.optString("gps_longitude"));
                        user.setProfile_pic_link(result.optString("profile_pic_link"));
                        user.setCover_pic_link(result.optString("cover_pic_link"));
                        user.setProfile_pic_link_thumb(result.optString("profile_pic_link_thumb"));
                        user.setCover_pic_link_thumb(result.optString("cover_pic_link_thumb"));
                        user.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        user.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        user.setIs_location_verified(result.optString("is_location_verified"));
                        user.setIs_identity_verified(result.optString("is_identity_verified"));
                        user.setPincode(result.optString("pincode"));
                        user.setDob(result.optString("birthdate"));
                        user.setCurrent_package(result.optString("current_package"));
                        user.setPackage_start_date(result.optString("package_start_date"));
                        user.setPackage_end_date(result.optString("package_end_date"));

                        // Counts use optInt, so a missing or non-numeric value is stored as 0.
                        user.setAllnotificationcount(result.optInt("allnotificationcount"));
                        user.setProductnotificationcount(result.optInt("productnotificationcount"));
                        user.setLinknotificationcount(result.optInt("linknotificationcount"));
                        user.setMyfrndnotificationcount(result.optInt("myfrndnotificationcount"));

                        user.setAbout_you(result.optString("about_you"));
                        user.setGender(result.optString("gender"));
                        user.setProfile_tag(result.optString("profile_tag"));
                        user.setAge_group(result.optString("age_group"));
                        user.setCashPayment(result.optString("cashPayment"));
                        user.setCardPayment(result.optString("cardPayment"));
                        user.setNetPayment(result.optString("netPayment"));
                        user.setPaytmPayment(result.optString("paytmPayment"));
                        user.setWebsite_link(result.optString("website_link"));
                        user.setFacebook_link(result.optString("facebook_link"));
                        user.setTwitter_link(result.optString("twitter_link"));
                        user.setGoogleplus_link(result.optString("googleplus_link"));
                        user.setMyFavouriteProductCount(result.optInt("favouritecount"));

                        // The existing user's edits are saved by committing the transaction opened
                        // above. A new user is copied into Realm in a short transaction of its
                        // own.
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        // The Session start screen is set to HomeScreen only after the Realm write
                        // succeeds, and then this screen closes.
                        session.setStartScreen("HomeScreen");
                        FinalizeProfile.this.finish();

                    } else {
                        // The same server message is shown a second time for a non-success status.
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error closes the dialog and re-enables save, so the user can
                // try again. Nothing is written to Realm.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            // Volley calls this when it sends the request, so the values come from the fields as
            // they are at that moment. All values are sent form-encoded, matching the Content-Type
            // header below.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to update profile url
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", user_id);
                params.put("name", name);
                // The address sent is what check_changes read from etAddress. Any address that
                // saveLocationData stored earlier has already been overwritten by then.
                params.put("address", address);
                // The city id and name come from the Constant fields, which this class only reads,
                // not from the text in tvCity.
                params.put("city", Constant.selectedCityId);
                params.put("cityName", Constant.selectedCity);
                params.put("about", about);
                params.put("gender", gender);
                params.put("profileTag", profileTag);
                params.put("ageGroup", ageGroup);
                params.put("cashPayment", cashPayment);
                params.put("cardPayment", cardPayment);
                params.put("netPayment", netPayment);
                params.put("paytmPayment", paytmPayment);
                // An empty string here means no new picture was chosen in this session.
                params.put("coverImg", upload1);
                params.put("profileImg", upload2);
                params.put("website_link", website_link);
                params.put("facebook_link", facebook_link);
                params.put("twitter_link", twitter_link);
                params.put("googleplus_link", googleplus_link);

                Log.e("userId", user_id);
                Log.e("name", name);
                Log.e("city", Constant.selectedCityId);
                Log.e("cityName", Constant.selectedCity);
                Log.e("about", about);
                Log.e("coverImg", upload1);
                Log.e("profileImg", upload2);
                Log.e("gender", gender);
                Log.e("profileTag", profileTag);
                Log.e("ageGroup", ageGroup);
                Log.e("cashPayment", cashPayment);
                Log.e("cardPayment", cardPayment);
                Log.e("netPayment", netPayment);
                Log.e("paytmPayment", paytmPayment);
                Log.e("website_link", website_link);
                Log.e("facebook_link", facebook_link);
                Log.e("twitter_link", twitter_link);
                Log.e("googleplus_link", googleplus_link);
                Log.e("address", address);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Basic authorization: Constant.credentials is Base64-encoded with NO_WRAP,
                // because a line break inside a header value would break the header.
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // An initial timeout of 0 and zero retries make Volley send the request once and never
        // resend it, so a large image post is never repeated.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Copies the Realm user into the form. Text fields are skipped when they hold "null", the text
     * stored for JSON nulls, and each cursor is moved to the end of its text.
     */
    private void bindMyProfile() {

        RealmController.with(FinalizeProfile.this).refresh();
        userClass = RealmController.with(FinalizeProfile.this).getUser();

        if (!userClass.getName().equals("null"))
            etFullName.setText(userClass.getName());
        etFullName.setSelection(etFullName.getText().length());

        if (!userClass.getCity().equals("null"))
            tvCity.setText(userClass.getCity());

        if (!userClass.getAddress().equals("null"))
            etAddress.setText(userClass.getAddress());

        if (!userClass.getPincode().equals("null"))
            etPincode.setText(userClass.getPincode());
        etPincode.setSelection(etPincode.getText().length());

        // An about text that is empty or "null" is replaced by a default greeting, so the field is
        // never blank on first load.
        if (!userClass.getAbout_you().equals("null")
                && !userClass.getAbout_you().equals(null)
                && !userClass.getAbout_you().equals("")
                && userClass.getAbout_you() != null) {
            etAbout.setText(userClass.getAbout_you());
        } else
            etAbout.setText("Hey There! I'm using NorneRo.");
        etAbout.setSelection(etAbout.getText().length());

        Log.e(TAG, "bindMyProfile: about " + userClass.getAbout_you());

        // Any gender other than exactly "Male" or "Female", including "null" or empty, selects
        // index 2, "Other".
        if (userClass.getGender().equals("Male")) {
            spinner_edit_gender.setSelection(0);
        } else if (userClass.getGender().equals("Female")) {
            spinner_edit_gender.setSelection(1);
        } else
            spinner_edit_gender.setSelection(2);

        // An unknown profile tag falls back to index 0, "Photographer". These indices must match
        // the order of profileList in intiView.
        if (userClass.getProfile_tag().equals("Photographer")) {
            spinner_edit_profile.setSelection(0);
        } else if (userClass.getProfile_tag().equals("Cinematographer")) {
            spinner_edit_profile.setSelection(1);
        } else if (userClass.getProfile_tag().equals("Editor")) {
            spinner_edit_profile.setSelection(2);
        } else if (userClass.getProfile_tag().equals("Recordist")) {
            spinner_edit_profile.setSelection(3);
        } else if (userClass.getProfile_tag().equals("Sound Engineer")) {
            spinner_edit_profile.setSelection(4);
        } else if (userClass.getProfile_tag().equals("Retoucher")) {
            spinner_edit_profile.setSelection(5);
        } else if (userClass.getProfile_tag().equals("Concept Director")) {
            spinner_edit_profile.setSelection(6);
        } else if (userClass.getProfile_tag().equals("VFX Artist")) {
            spinner_edit_profile.setSelection(7);
        } else if (userClass.getProfile_tag().equals("Renter")) {
            spinner_edit_profile.setSelection(8);
        } else if (userClass.getProfile_tag().equals("DI")) {
            spinner_edit_profile.setSelection(9);
        } else
            spinner_edit_profile.setSelection(0);

        // An unknown age group falls back to index 0, "Below 20", in the order ageList is built in
        // intiView.
        if (userClass.getAge_group().equals("Below 20")) {
            spinner_edit_age.setSelection(0);
        } else if (userClass.getAge_group().equals("20-30")) {
            spinner_edit_age.setSelection(1);
        } else if (userClass.getAge_group().equals("30-40")) {
            spinner_edit_age.setSelection(2);
        } else if (userClass.getAge_group().equals("40-50")) {
            spinner_edit_age.setSelection(3);
        } else if (userClass.getAge_group().equals("50 Above")) {
            spinner_edit_age.setSelection(4);
        } else
            spinner_edit_age.setSelection(0);

        Log.e(TAG, "bindMyProfile:cash " + userClass.getCashPayment());
        Log.e(TAG, "bindMyProfile:card " + userClass.getCardPayment());
        Log.e(TAG, "bindMyProfile:net " + userClass.getNetPayment());
        Log.e(TAG, "bindMyProfile:paytm " + userClass.getPaytmPayment());

        // Only the exact text "0" leaves a payment box unchecked. For example, "1" checks it, and
        // so does "null" or an empty string.
        if (!userClass.getCashPayment().equals("0"))
            chkbox_edit_cash.setChecked(true);
        else
            chkbox_edit_cash.setChecked(false);
        if (!userClass.getCardPayment().equals("0"))
            chkbox_edit_debitcard.setChecked(true);
        else
            chkbox_edit_debitcard.setChecked(false);
        if (!userClass.getNetPayment().equals("0"))
            chkbox_edit_netbank.setChecked(true);
        else
            chkbox_edit_netbank.setChecked(false);
        if (!userClass.getPaytmPayment().equals("0"))
            chkbox_paytm.setChecked(true);
        else
            chkbox_paytm.setChecked(false);

        // Each link box is filled only when the stored value is not "null". Otherwise it keeps its
        // layout default.
        if (!userClass.getWebsite_link().equals("null"))
            etWebsite.setText(userClass.getWebsite_link());
        etWebsite.setSelection(etWebsite.getText().length());

        if (!userClass.getFacebook_link().equals("null"))
            etFacebookLink.setText(userClass.getFacebook_link());
        etFacebookLink.setSelection(etFacebookLink.getText().length());

        if (!userClass.getTwitter_link().equals("null"))
            etTweeterLink.setText(userClass.getTwitter_link());
        etTweeterLink.setSelection(etTweeterLink.getText().length());

        // The box named etInstagramLink shows the googleplus_link value, and check_changes reads
        // it back into googleplus_link, so the two names refer to the same data.
        if (!userClass.getGoogleplus_link().equals("null"))
            etInstagramLink.setText(userClass.getGoogleplus_link());
        etInstagramLink.setSelection(etInstagramLink.getText().length());

        // Picture Loading
        try {
            // The cover is loaded with disk caching off, so a new cover uploaded under the same
            // link is fetched again instead of shown from cache.
            if (!userClass.getCover_pic_link().equals("null")) {
                Glide.with(this.getApplicationContext())
                        .load(Constant.ImageBaseURL + userClass.getCover_pic_link())
                        .apply(new RequestOptions().fallback(R.drawable.ic_cover_pic)
                                .error(R.drawable.ic_cover_pic)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(imgUserCoverPic);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Glide resizes the profile picture to 200 by 200, center-crops it, then crops it to a
            // circle. The default profile drawable covers a null model or a failed load.
            if (!userClass.getProfile_pic_link().equals("null"))
                Glide.with(context)
                        .load(Constant.ImageBaseURL + userClass.getProfile_pic_link())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_profile_pic)
                                .error(R.drawable.ic_profile_pic)
                                .override(200, 200)
                                .centerCrop()
                                .circleCrop())
                        .into(imgUserProfilePic);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefers the coordinates stored on the Realm user. Only when either one is null or empty does
     * it check Play Services and start a live location request.
     */
    private void getLatLong() {
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();

        lat = userClass.getGps_latitude();
        lon = userClass.getGps_longitude();

        // If Play Services is missing, checkPlayServices already showed a dialog or toast, so
        // nothing more happens here.
        if (lat == null || lon == null || lat.equals("") || lon.equals("")) {
            if (checkPlayServices()) {
                buildGoogleApiClient();
            }
        } else
            getAddress(lat, lon);
    }

    /**
     * Reverse-geocodes one result and writes a multi-line address into etAddress and the sub-admin
     * area into tvCity. The box is cleared first, so it stays empty if the geocoder fails or finds
     * nothing.
     */
    private void getAddress(String latitude, String longitude) {
        etAddress.setText("");
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // The coordinates arrive as text, either from Realm or from String.valueOf of a
            // double, and are parsed back to double here.
            addresses = gcd.getFromLocation(Double.parseDouble(String.valueOf(latitude)),
                    Double.parseDouble(String.valueOf(longitude)), 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);
                StringBuffer strAddress = new StringBuffer();
                strAddress.append(returnedAddress.getFeatureName() + "\n");
                strAddress.append(returnedAddress.getThoroughfare() + "\n");
                strAddress.append(returnedAddress.getLocality() + "\n");
                // The sub-admin area line is skipped when it equals the locality. For example, a
                // locality "Pune" with sub-admin area "Pune" gives one "Pune" line, not two.
                if (returnedAddress.getLocality() == null
                        || !returnedAddress.getLocality().equals(returnedAddress.getSubAdminArea()))
                    strAddress.append(returnedAddress.getSubAdminArea() + "\n");
                strAddress.append(returnedAddress.getAdminArea() + "\n");
                strAddress.append(returnedAddress.getCountryName() + "\n");
                strAddress.append(returnedAddress.getPostalCode());

                etAddress.setText("" + strAddress.toString());
                tvCity.setText(returnedAddress.getSubAdminArea());
                Log.e(TAG, "Address: " + strAddress.toString() + "");
            }
        } catch (IOException e) {
            // Geocoder throws IOException when its backend service cannot be reached. The error is
            // only logged, and the address box stays cleared.
            Log.e(TAG, "Unable connect to Geocoder", e);
        }
    }

    /**
     * Returns true only when Play Services is usable. A problem the user can fix shows the system
     * dialog under PLAY_SERVICES_REQUEST; any other problem shows a toast. Both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(context, "This device does not support google play services.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * A client left by an earlier tap is disconnected before a new one replaces it, so repeated
     * taps do not leave several connected clients.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();

        // This request is used only to ask whether the device settings allow high-accuracy
        // location at 10 s intervals (5 s fastest). No updates are requested with it here.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000); //10 seconds
        locationRequest.setFastestInterval(5000); //5 seconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> pendingResult = LocationServices
                .SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());

        // SUCCESS reads the last known location straight away. onConnected also calls getLocation,
        // so the address lookup can run twice for one tap. Status codes other than the two handled
        // are ignored.
        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Shows the system dialog asking the user to turn on location. Its
                            // outcome returns to onActivityResult under REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(FinalizeProfile.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "onResult: " + e.getMessage());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Reads the fused provider's last known location. It needs both the permission flag and a
     * client built by buildGoogleApiClient.
     */
    private void getLocation() {
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            } catch (SecurityException e) {
                // A SecurityException, for example when the permission was revoked, is only
                // printed, and the null check below then skips the lookup.
                e.printStackTrace();
            }

            // getLastLocation returns null when the device has no cached fix, and then the address
            // is left unchanged.
            if (mLastLocation != null) {
                userLatitude = mLastLocation.getLatitude();
                userLongitude = mLastLocation.getLongitude();
                Log.e(TAG, "getLocation: userLatitude: " + userLatitude);
                Log.e(TAG, "getLocation: userLongitude: " + userLongitude);
                getAddress(String.valueOf(userLatitude), String.valueOf(userLongitude));
            }
        }
    }

    /**
     * Copies every form value into the instance strings that getParams sends. Each checkbox
     * becomes "1" or "0".
     */
    private void check_changes() {
        name = etFullName.getText().toString().trim();
        address = etAddress.getText().toString().trim();
        pincode = etPincode.getText().toString().trim();
        about = etAbout.getText().toString().trim();
        gender = spinner_edit_gender.getSelectedItem().toString();
        profileTag = spinner_edit_profile.getSelectedItem().toString();
        ageGroup = spinner_edit_age.getSelectedItem().toString();
        if (chkbox_edit_cash.isChecked()) {
            cashPayment = "1";
        } else
            cashPayment = "0";

        if (chkbox_edit_debitcard.isChecked()) {
            cardPayment = "1";
        } else
            cardPayment = "0";

        if (chkbox_edit_netbank.isChecked()) {
            netPayment = "1";
        } else
            netPayment = "0";

        if (chkbox_paytm.isChecked()) {
            paytmPayment = "1";
        } else
            paytmPayment = "0";

        website_link = etWebsite.getText().toString().trim();
        facebook_link = etFacebookLink.getText().toString().trim();
        twitter_link = etTweeterLink.getText().toString().trim();
        googleplus_link = etInstagramLink.getText().toString().trim();

        // The trimmed name must have at least three characters: "Al" shows an error on the field
        // and sends nothing, while "Ali" goes on to save_changes.
        if (name.isEmpty() || name.length() < 3) {
            etFullName.setError("Invalid Name");
        } else {
            save_changes();
        }
    }

    /**
     * Save is disabled while the dialog shows, and the dialog cannot be cancelled, so the form
     * cannot be sent twice while a request is running.
     */
    private void showProgressDialog(String message) {
        ivSave.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Runs on both success and error, so save becomes usable again after every response.
     */
    private void hideProgressDialog() {
        ivSave.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the location client when one was built, so it does not outlive the activity.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the city dialog is attached, back is passed to it so it closes itself instead of
        // the whole screen.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            this.finish();
        }
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        // This is the only place that enables getLocation. The partial, denied and never-ask
        // callbacks below just log and leave the flag false.
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is only logged. No location is read and the address stays as it was.
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs once the client is connected, which is when the fused last-location call can return
        // a value.
        getLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension the same client is simply reconnected. onConnected then runs again
        // and repeats the lookup.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConfirm(Bundle result) {

        // Confirm and discard refresh the label in the same way: an empty selected city id shows
        // "Select City", otherwise the selected city's name.
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }
    }

    @Override
    public void onDiscard() {

        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new fix only updates the stored coordinates and last location. No geocoding is done
        // here, so the address box does not change.
        if (location != null) {
            mLastLocation = location;
            userLatitude = mLastLocation.getLatitude();
            userLongitude = mLastLocation.getLongitude();
            Log.e(TAG, "onLocationChanged: userLatitude: " + userLatitude);
            Log.e(TAG, "onLocationChanged: userLongitude: " + userLongitude);
        }
    }
}
