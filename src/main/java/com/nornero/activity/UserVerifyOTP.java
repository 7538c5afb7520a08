/*
 * Runs the phone-number confirmation screen: the user types or receives a one-time code, and the
 * server's reply decides where they go next. onCreate loads the stored user from Realm, binds the
 * views, listens for SMS text and starts a 60-second countdown that gates the resend link.
 * verifyOTP posts the user id and code, writes the returned fields into the Realm user and the
 * Session, then either calls bindData, which leads to doUpdateProfile and goToScreen, or opens
 * UserCreateProfile. Every request reads the activity's string fields in getParams, and each one
 * is wrapped by showProgressDialog and hideProgressDialog.
 */
package com.nornero.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.SMSReceiver;
import com.nornero.utils.Session;
import com.nornero.utils.SmsListener;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifyOTP extends AppCompatActivity {

    private static final String TAG = "UserVerifyOTP";
    /**
     * Set when a response handler finds an existing stored user and opens a Realm transaction on
     * it; the later commit branch uses it to tell that case from a new user that must be copied
     * in.
     */
    boolean updateFlag = false;
    // Session manager
    private Session session;
    private Realm realm;
    /**
     * User loaded once in onCreate; bindData reads it again later, so its values are the ones
     * stored at that time unless the Realm object itself was changed.
     */
    private UserClass userClass;
    private ProgressDialog mProgressDialog;
    Context context;
    LinearLayout linearGoToCity;
    ImageView imgViewBack;
    EditText etOTP;
    TextView tvSkip, tvTimer, tvResend, tvChangeNumber;
    /**
     * These strings start empty and are read by the getParams overrides when each request is
     * built, so they must hold their final values before the request is queued.
     */
    private String user_id = "";
    private String email_id = "";
    private String full_name = "";
    private String mobile_no = "";
    private String google_place_id = "";
    private String gps_latitude = "";
    private String gps_longitude = "";
    private String place_name = "";
    private String address = "";
    /**
     * Accepts exactly ten digits whose first digit is 6 to 9: "9876543210" matches, while
     * "5876543210" and "+919876543210" do not.
     */
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";
    private Pattern userMobilePattern;
    private String pincode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify_otp);

        AppController.ReportAnylytics(this.getLocalClassName(), "Screen",
                "View");
        // The application context outlives this activity; the Session and the Toast in
        // changeNumber are built from it.
        context = UserVerifyOTP.this.getApplicationContext();
        // The Realm instance that the response handlers use for begin, commit and cancel calls on
        // the stored user.
        realm = RealmController.with(UserVerifyOTP.this).getRealm();
        RealmController.with(UserVerifyOTP.this).refresh();
        // session class instance
        session = new Session(context);
        userClass = RealmController.with(UserVerifyOTP.this).getUser();
        mProgressDialog = new ProgressDialog(UserVerifyOTP.this);

        // userClass has its getters called with no null check, so a stored user must exist before
        // this screen opens.
        user_id = userClass.getUser_id();
        mobile_no = userClass.getMobile_no();
        userMobilePattern = Pattern.compile(MOBILE_PATTERN);
        initializeViews();

        // This first listener only fills the code field; onResume binds a second listener that
        // also submits the code.
        SMSReceiver.bindListener(
                messageText -> {
                    // Removes every run of non-digits and joins what is left, so "Your code is
                    // 482913." becomes "482913".
                    String code = messageText.replaceAll("\\D+", "");
                    etOTP.setText(code);
                });

        // Resend stays disabled until the countdown ends.
        tvResend.setEnabled(false);
        // Counts down 60 000 ms in 1 000 ms ticks; the timer is not kept in a field, so nothing
        // here cancels it.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the milliseconds: 9 500 ms gives 9 and shows "00:09",
                // while 42 300 ms gives 42 and shows "00:42".
                long timeLeft = millisUntilFinished / 1000;
                if (timeLeft < 10) {
                    tvTimer.setText("00:0" + timeLeft);
                } else {
                    tvTimer.setText("00:" + timeLeft);
                }
                // hideProgressDialog re-enables the resend link after any request, so each tick
                // turns it off again until the countdown finishes.
                tvResend.setEnabled(false);
            }

            public void onFinish() {
                // When time runs out, the timer text is hidden, Change Number appears and resend
                // becomes usable and is recoloured as active.
                tvTimer.setVisibility(View.GONE);
                tvChangeNumber.setVisibility(View.VISIBLE);
                tvResend.setEnabled(true);
                tvResend.setTextColor(getResources().getColor(R.color.active_text));
            }
        }.start();
    }

    // Bind controls
    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        etOTP = findViewById(R.id.etOTP);
        tvResend = findViewById(R.id.tvResend);
        tvSkip = findViewById(R.id.tvSkip);
        tvTimer = findViewById(R.id.tvTimer);
        tvChangeNumber = findViewById(R.id.tvChangeNumber);
        linearGoToCity = findViewById(R.id.linearGoToCity);

        // The back arrow just closes this screen with no request.
        imgViewBack.setOnClickListener(view -> finish());

        linearGoToCity.setOnClickListener(view -> {
            // A code is accepted with six or more characters; a longer code is not rejected here
            // and is left for the server to judge.
            if (!etOTP.getText().toString().equals("") && etOTP.getText().toString().length() >= 6) {
                verifyOTP();
            } else {
                etOTP.setError("Enter a valid OTP");
            }
        });

        tvResend.setOnClickListener(view -> resendOTP());

        tvSkip.setOnClickListener(view -> {
            // Skip marks the session as logged in before the profile request even runs, then goes
            // through the same bindData and doUpdateProfile path used after a verified code.
            session.isLoggedIn(true);
            bindData();
        });

        // Opens the change-number popup, which is made visible once the countdown ends or a resend
        // succeeds.
        tvChangeNumber.setOnClickListener(view -> show_popup());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for local broadcasts with action "otp" only while the screen is in front;
        // onPause removes the same receiver object, so the two calls stay paired.
        IntentFilter filter = new IntentFilter("otp");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Rebinds the SMS listener so an incoming code is written into the field and submitted at
        // once without a tap.
        SMSReceiver.bindListener(
                messageText -> {
                    String code = messageText.replaceAll("\\D+", "");
                    etOTP.setText(code);
                    verifyOTP();
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver added in onResume so no broadcast reaches a paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Copies each non-null field of userClass into the matching string field, so a null field
     * keeps its earlier value, starting from "". It then posts the profile: for example, a stored
     * city of "Pune" becomes place_name and is sent as "place_name".
     */
    private void bindData() {
        if (userClass.getUser_id() != null) {
            user_id = userClass.getUser_id();
        }
        if (userClass.getEmail_id() != null) {
            email_id = userClass.getEmail_id();
        }
        if (userClass.getName() != null) {
            full_name = userClass.getName();
        }
        if (userClass.getMobile_no() != null) {
            mobile_no = userClass.getMobile_no();
        }
        if (userClass.getGoogle_place_id() != null) {
            google_place_id = userClass.getGoogle_place_id();
        }
        if (userClass.getGps_latitude() != null) {
            gps_latitude = userClass.getGps_latitude();
        }
        if (userClass.getGps_longitude() != null) {
            gps_longitude = userClass.getGps_longitude();
        }

        if (userClass.getCity() != null) {
            place_name = userClass.getCity();
        }
        if (userClass.getAddress() != null) {
            address = userClass.getAddress();
        }

        doUpdateProfile();
    }

    // Api call for update user information
    private void doUpdateProfile() {
        // Posts the stored profile and, when status is 1, writes the returned "result" object into
        // Realm and the Session, marks the user logged in and location verified, and leaves for
        // the home screen. Any other status only shows the server message.
        showProgressDialog("Save Profile");
        StringRequest strReq = new StringRequest(Method.POST,
                Constant.finalizeProfile, response -> {
            Log.e(TAG, response);
            hideProgressDialog();

            try {
                JSONObject jObj = new JSONObject(response);
                String TAG_STATUS = "status";
                // optInt and optString return 0 and "" for missing keys, so a reply with no status
                // falls into the failure branch.
                int status = jObj.optInt(TAG_STATUS);
                String TAG_MESSAGE = "message";
                String message = jObj.optString(TAG_MESSAGE);
                Toast.makeText(getApplicationContext(),
                        message, Toast.LENGTH_SHORT).show();
                if (status == 1) {
                    String TAG_DATA = "result";
                    // getJSONObject throws before any transaction has started, so the catch below
                    // has no open transaction to cancel.
                    JSONObject dataObj = jObj.getJSONObject(TAG_DATA);
                    // Update user information
                    UserClass tmpUser = RealmController.with(UserVerifyOTP.this).getUser();
                    // An existing user is edited inside a transaction opened here and committed
                    // further down; a new user is filled while outside Realm and copied in
                    // afterwards.
                    if (tmpUser != null) {
                        updateFlag = true;
                        realm.beginTransaction();
                    } else {
                        updateFlag = false;
                        tmpUser = new UserClass();
                    }
                    // Only opt getters are used here, so a missing field is stored as "" or 0
                    // instead of aborting the update.
                    tmpUser.setUser_id(dataObj.optString("user_id"));
                    tmpUser.setUsername(dataObj.optString("username"));
                    tmpUser.setName(dataObj.optString("name"));
                    tmpUser.setEmail_id(dataObj.optString("email"));
                    tmpUser.setPassword(dataObj.optString("password"));
                    tmpUser.setMobile_no(dataObj.optString("mobile"));
                    tmpUser.setAddress(dataObj.optString("address"));
                    tmpUser.setCity(dataObj.optString("city_name"));
                    tmpUser.setGoogle_place_id(dataObj.optString("google_place_id"));
                    tmpUser.setGps_latitude(dataObj.optString("gps_latitude"));
                    tmpUser.setGps_longitude(dataObj.optString("gps_longitude"));
                    tmpUser.setProfile_pic_link(dataObj.optString("profile_pic_link"));
                    tmpUser.setCover_pic_link(dataObj.optString("cover_pic_link"));
                    tmpUser.setIs_mobile_verified(dataObj.optString("is_mobile_verified"));
                    tmpUser.setIs_email_id_verified(dataObj.optString("is_email_id_verified"));
                    tmpUser.setIs_location_verified(dataObj.optString("is_location_verified"));
                    tmpUser.setIs_identity_verified(dataObj.optString("is_identity_verified"));
                    tmpUser.setMyProductsCount(dataObj.optInt("myproductsnotificationcount"));
                    tmpUser.setMyServicesCount(dataObj.optInt("myservicesnotificationcount"));

                    tmpUser.setFirebase_status(dataObj.optString("firebase_status"));

                    tmpUser.setCurrent_package(dataObj.optString("current_package"));
                    tmpUser.setPackage_start_date(dataObj.optString("package_start_date"));
                    tmpUser.setPackage_end_date(dataObj.optString("package_end_date"));
                    tmpUser.setPackage_name(dataObj.optString("package_name"));
                    tmpUser.setUpload_limit(dataObj.optString("upload_limit"));
                    tmpUser.setTotal_no_of_products(dataObj.optString("total_no_of_products"));
                    tmpUser.setUploaded_products(dataObj.optString("uploaded_products"));
                    tmpUser.setRemaining_no_of_products(dataObj.optString("remaining_no_of_products"));
                    tmpUser.setMyFavouriteProductCount(dataObj.optInt("favouritecount"));

                    // A blank city name leaves the saved place name as it was, while the place id
                    // and coordinates below are overwritten even when empty.
                    if (!dataObj.optString("city_name").equals("")) {
                        session.set_google_place_name(String.valueOf(dataObj.optString("city_name")));
                    }

                    session.set_google_place_id(String.valueOf(dataObj.optString("google_place_id")));
                    session.set_google_latitude(String.valueOf(dataObj.optString("gps_latitude")));
                    session.set_google_longitude(String.valueOf(dataObj.optString("gps_longitude")));

                    // Commits the transaction opened above for an existing user; otherwise the new
                    // object is copied into Realm in its own transaction.
                    if (updateFlag) {
                        realm.commitTransaction();
                        Log.e(TAG, "onResponse: if 2");
                    } else {
                        realm.beginTransaction();
                        realm.copyToRealm(tmpUser);
                        realm.commitTransaction();
                        Log.e(TAG, "onResponse: else 2");
                    }
                    session.setLocationVerified(true);
                    session.isLoggedIn(true);
                    // goToScreen reads this value straight back, so setting "HomeScreen" here
                    // makes it open com.nornero.activity.HomeScreen by name.
                    session.setStartScreen("HomeScreen");
                    goToScreen(HomeScreen.class);
                } else {
                    Toast.makeText(getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON only produces a retry message; the progress dialog has already been
                // hidden above.
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.d(TAG, error.getMessage() + "," + error.toString());

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("userId", user_id);
                params.put("email", email_id);
                params.put("name", full_name);
                params.put("google_place_id", google_place_id);
                params.put("gps_latitude", gps_latitude);
                params.put("gps_longitude", gps_longitude);
                params.put("place_name", place_name);
                params.put("address", address);
                // The flag is sent as "0" with its key spelled exactly as the server expects;
                // changing the key changes the request.
                params.put("lacation_verified", "0");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Adding request header
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Sets a first timeout of zero along with Volley's default retry count and backoff
        // multiplier; the same policy is used for every request on this screen.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // Api call for resend otp
    private void resendOTP() {
        // Asks the server to send a new code for user_id. On status 1 it hides the resend link and
        // timer and shows Skip and Change Number, so the link cannot be used again from this
        // screen.
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Method.POST,
                Constant.resendOTP, response -> {
            Log.e(TAG, response);
            hideProgressDialog();
            try {
                JSONObject jObj = new JSONObject(response);
                String TAG_STATUS = "status";
                int status = jObj.optInt(TAG_STATUS);
                String TAG_MESSAGE = "message";
                String message = jObj.optString(TAG_MESSAGE);
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();
                if (status == 1) {
                    tvSkip.setVisibility(View.VISIBLE);
                    tvResend.setVisibility(View.GONE);
                    tvTimer.setVisibility(View.GONE);
                    tvChangeNumber.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.d(TAG, error.getMessage() + "," + error.toString());

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Adding request header
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // Api call for verify otp
    private void verifyOTP() {
        // Sends the typed code with user_id. On status 1 it stores the returned user, updates the
        // Session and logs the user in; a profileStatus of "1" continues to the profile post, and
        // any other value opens UserCreateProfile and closes this screen.
        showProgressDialog("Authenticating...");
        StringRequest strReq = new StringRequest(Method.POST,
                Constant.verifyOTP, response -> {
            Log.e(TAG, response);
            hideProgressDialog();
            try {
                JSONObject jObj = new JSONObject(response);
                String TAG_STATUS = "status";
                int status = jObj.optInt(TAG_STATUS);
                String TAG_MESSAGE = "message";
                String message = jObj.optString(TAG_MESSAGE);
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();
                if (status == 1) {
                    String TAG_DATA = "result";
                    JSONObject dataObj = jObj.getJSONObject(TAG_DATA);
                    UserClass tmpUser = RealmController.with(UserVerifyOTP.this).getUser();
                    if (tmpUser != null) {
                        updateFlag = true;
                        realm.beginTransaction();
                        // From here until the commit, a JSONException from a getString call leaves
                        // the transaction open, which is why the catch cancels it.
                        Log.e(TAG, "onResponse: if");
                    } else {
                        updateFlag = false;
                        Log.e(TAG, "onResponse: else");
                        tmpUser = new UserClass();
                    }
                    // user_id, username, mobile, email and profileStatus use getString, so a
                    // missing key throws and aborts the whole save, while the other fields fall
                    // back to "" or 0.
                    tmpUser.setUser_id(dataObj.getString("user_id"));
                    tmpUser.setUsername(dataObj.getString("username"));
                    tmpUser.setMobile_no(dataObj.getString("mobile"));
                    tmpUser.setEmail_id(dataObj.getString("email"));
                    tmpUser.setMyFavouriteProductCount(dataObj.optInt("favouritecount"));
                    tmpUser.setAddress(dataObj.optString("address"));
                    tmpUser.setCity(dataObj.optString("city_name"));
                    tmpUser.setGoogle_place_id(dataObj.optString("google_place_id"));
                    tmpUser.setGps_latitude(dataObj.optString("gps_latitude"));
                    tmpUser.setGps_longitude(dataObj.optString("gps_longitude"));

                    tmpUser.setCurrent_package(dataObj.optString("current_package"));
                    tmpUser.setPackage_start_date(dataObj.optString("package_start_date"));
                    tmpUser.setPackage_end_date(dataObj.optString("package_end_date"));
                    tmpUser.setPackage_name(dataObj.optString("package_name"));
                    tmpUser.setUpload_limit(dataObj.optString("upload_limit"));
                    tmpUser.setTotal_no_of_products(dataObj.optString("total_no_of_products"));
                    tmpUser.setUploaded_products(dataObj.optString("uploaded_products"));
                    tmpUser.setRemaining_no_of_products(dataObj.optString("remaining_no_of_products"));
                    tmpUser.setProfileStatus(dataObj.getString("profileStatus"));

                    if (!dataObj.optString("city_name").equals("")) {
                        session.set_google_place_name(String.valueOf(dataObj.optString("city_name")));
                    }

                    session.set_google_place_id(String.valueOf(dataObj.optString("google_place_id")));
                    session.set_google_latitude(String.valueOf(dataObj.optString("gps_latitude")));
                    session.set_google_longitude(String.valueOf(dataObj.optString("gps_longitude")));

                    if (updateFlag) {
                        realm.commitTransaction();
                        Log.e(TAG, "onResponse: if 2");

                    } else {
                        realm.beginTransaction();
                        realm.copyToRealm(tmpUser);
                        realm.commitTransaction();
                        Log.e(TAG, "onResponse: else 2");
                    }
                    session.isLoggedIn(true);
                    // profileStatus was read with getString, so it is never null here and equals
                    // is safe.
                    if (tmpUser.getProfileStatus().equals("1")) {
                        bindData();
                    } else {
                        startActivity(new Intent(UserVerifyOTP.this, UserCreateProfile.class));
                        finish();
                    }
                }
            } catch (JSONException e) {
                // Rolls back a transaction left open by a throwing getString so the Realm instance
                // is not left mid-write.
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.d(TAG, error.getMessage() + "," + error.toString());

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                // The code is read from the field when Volley builds the request body, so it is
                // the text present at that moment.
                params.put("verification_code", etOTP.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Adding request header
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    // Method for activity redirection
    private void goToScreen(Class nextScreen) {
        // Opens the activity named by the session's start screen, looked up as
        // com.nornero.activity plus that name by reflection; an empty name or an unknown class
        // falls back to nextScreen. For example, "HomeScreen" resolves to
        // com.nornero.activity.HomeScreen. In every case this screen is then finished.
        if (session.getStartScreen().equals("") || session.getStartScreen().isEmpty()) {
            startActivity(new Intent(UserVerifyOTP.this, nextScreen));
        } else {
            String className = "com.nornero.activity." + session.getStartScreen();
            try {
                Class<?> c = Class.forName(className);
                startActivity(new Intent(UserVerifyOTP.this, c));
            } catch (ClassNotFoundException e) {
                startActivity(new Intent(UserVerifyOTP.this, nextScreen));
            }
        }
        finish();
    }

    // Popup for changing the mobile number
    private void show_popup() {
        // Builds an untitled dialog holding the number field, prefilled with mobile_no, and checks
        // the number again on submit before calling changeNumber.
        final Dialog dialog = new Dialog(UserVerifyOTP.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_change_number);
        ImageView ivBack = dialog.findViewById(R.id.ivBack);
        final EditText etMobileNo = dialog.findViewById(R.id.etMobileNo);
        LinearLayout llChangeNumber = dialog.findViewById(R.id.llChangeNumber);
        etMobileNo.setText("" + mobile_no);

        ivBack.setOnClickListener(view -> dialog.dismiss());

        etMobileNo.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Marks the field with an error as the user types, but does not block typing;
                // submission is checked separately below.
                if (!validateUserMobile(s.toString())) {
                    etMobileNo.setError("Enter a valid mobile no.");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        llChangeNumber.setOnClickListener(view -> {
            // The trimmed text is checked for empty first, then against the pattern, and only a
            // match is sent.
            if (etMobileNo.getText().toString().trim().isEmpty()) {
                etMobileNo.setError("Enter a valid mobile no.");
            } else if (!validateUserMobile(etMobileNo.getText().toString().trim())) {
                etMobileNo.setError("Enter a valid mobile no.");
            } else {
                changeNumber(etMobileNo.getText().toString().trim(), dialog);
            }
        });

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    // Method for mobile number validation
    public boolean validateUserMobile(String mobile) {
        // matches() tests the whole string against the pattern, so "98765432101" with eleven
        // digits fails even though it begins with a valid ten-digit number.
        Matcher matcher = userMobilePattern.matcher(mobile);
        return matcher.matches();
    }

    // Api call for change mobile number
    private void changeNumber(final String number, final Dialog dialog) {
        // Posts the new number with user_id and status "0"; on status 1 the popup closes, and on
        // any other status it stays open showing the server message.
        showProgressDialog("Update number...");
        StringRequest strReq = new StringRequest(Method.POST,
                Constant.changeNumber, response -> {
            Log.e(TAG, response);
            hideProgressDialog();
            try {
                JSONObject jObj = new JSONObject(response);
                String TAG_STATUS = "status";
                int status = jObj.optInt(TAG_STATUS);
                String TAG_MESSAGE = "message";
                String message = jObj.optString(TAG_MESSAGE);

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (status == 1) {
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                // hideProgressDialog has already run above; calling it again is harmless because
                // dismiss is guarded by isShowing.
                hideProgressDialog();
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            hideProgressDialog();
            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.d(TAG, error.getMessage() + "," + error.toString());

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("number", number);
                params.put("user_id", user_id);
                params.put("status", "0");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Adding request header
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the "message" extra of an "otp" broadcast; filling the code field is done
            // by the SMS listener instead.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                Log.e(TAG, "onReceive: " + message);

            }
        }
    };

    // Show progress bar
    private void showProgressDialog(String message) {
        // Disables submit and resend while a request is in flight so repeated taps cannot queue a
        // second call.
        linearGoToCity.setEnabled(false);
        tvResend.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);

        mProgressDialog.show();
    }

    // Hide progress bar
    private void hideProgressDialog() {
        // Re-enables both controls before dismissing; mProgressDialog is created in onCreate, and
        // the isShowing check makes a second call a no-op.
        linearGoToCity.setEnabled(true);
        tvResend.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
