/*
 * Collects sign-up details, checks them locally in validateFields and posts them once to
 * Constant.signup through the app's Volley queue with Basic-auth headers. The city comes from a
 * full-screen dialog hosting FragmentViewAllCity. The dialog and this screen share the choice
 * through the static Constant.selectedCityId and Constant.selectedCity, which bindCity reads back
 * when the dialog is confirmed or discarded. On status 1 the answer's result is written into the
 * cached Realm user, either by updating the existing one or by copying a new one in. The session
 * start screen is then set and UserVerifyOTP replaces this screen. While a request is in flight
 * the progress dialog is up and the sign-up button is disabled.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.fragment.FragmentViewAllCity;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up with name, e-mail, mobile, username, password and city. A new account is stored and
 * the OTP screen opens, as after the social sign-up.
 */
public class UserSignup extends AppCompatActivity implements FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {
    private static final String TAG = "UserSignup";
    /**
     * Ten digits whose first is 6, 7, 8 or 9, matched against the whole trimmed text: "9876543210"
     * passes, while "5876543210" and "+919876543210" fail.
     */
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";
    /**
     * Tag under which the city dialog is added, so onCreate can find the same dialog again after
     * the activity is recreated.
     */
    private final String dialogTag = "dialog";
    /**
     * Application context used for the toasts, the Session and the intents started from the
     * request callbacks.
     */
    private Context context;
    private ImageView imgViewBack;
    private EditText etName, etEmail, etMobileNo, etUserName, etPassword;
    private TextView tvCity;
    private LinearLayout linearGoToVerifyOTP;
    private Session session;
    /**
     * Realm instance from RealmController; the success handler writes the signed-up user through
     * it.
     */
    private Realm realm;
    private ProgressDialog mProgressDialog;
    /**
     * Set when the city dialog is opened or found again after recreation; onBackPressed uses it to
     * send Back into the dialog while it is attached.
     */
    private FullScreenDialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signup);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        realm = RealmController.with(this).getRealm();
        mProgressDialog = new ProgressDialog(this);
        initializeViews();

        // The dialog comes back without its listeners after recreation.
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        } else {
            // A fresh start clears the city shared through Constant, so validateFields demands a
            // new pick on this screen. After recreation the values are kept, because the dialog
            // may already have set them.
            Constant.selectedCityId = "";
            Constant.selectedCity = "";
        }
    }

    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etMobileNo = findViewById(R.id.etMobileNo);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        tvCity = findViewById(R.id.tvCity);
        linearGoToVerifyOTP = findViewById(R.id.linearGoToVerifyOTP);

        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so the open-dialog check and the return to
                // UserLogin apply to it as well.
                onBackPressed();
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCityFragment();
            }
        });

        linearGoToVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check only marks the field and shows a toast; no request is built.
                if (validateFields()) {
                    doSignup();
                }
            }
        });
    }

    /**
     * Only the first failing field is reported; nothing is sent until all pass.
     */
    private boolean validateFields() {
        String username = etUserName.getText().toString().trim();
        String message = null;
        if (etName.getText().toString().trim().isEmpty()) {
            etName.setError(message = "Enter a valid name");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
            etEmail.setError(message = "Enter a valid email");
        } else if (!etMobileNo.getText().toString().trim().matches(MOBILE_PATTERN)) {
            etMobileNo.setError(message = "Enter a valid mobile no.");
        } else if (username.length() < 5 || username.length() >= 15 || username.contains(" ") || username.contains("@")) {
            etUserName.setError(message = "Minimum 5 letters without @ symbol");
        } else if (etPassword.getText().toString().length() < 6) {
            etPassword.setError(message = "Password must be at least 6 characters");
        } else if (Constant.selectedCityId.equals("")) {
            tvCity.setError(message = "Select City");
        }
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void doSignup() {
        showProgressDialog("Please wait...");
        // Firebase token, or "" when none is available yet. It is read once here and captured for
        // getParams.
        final String finalRefreshedToken = (FirebaseInstanceId.getInstance().getToken() != null) ? FirebaseInstanceId.getInstance().getToken() : "";
        StringRequest request = new StringRequest(Request.Method.POST, Constant.signup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // The dialog is hidden before parsing, so the button is enabled again even when
                // the answer is not valid JSON.
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The server's message is shown for every answer that parses, whether or not
                    // it reports success.
                    Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    // Any status other than 1 leaves the user on this screen with only the message
                    // shown.
                    if (jObj.optInt("status") == 1) {
                        // getJSONObject throws when "result" is missing, which lands in the catch
                        // before anything is written to Realm.
                        JSONObject result = jObj.getJSONObject("result");
                        boolean updateFlag;
                        // An existing cached user is a Realm-managed object, so its transaction is
                        // opened before the setters run. A new unmanaged object is filled first
                        // and copied in within its own transaction afterwards.
                        UserClass user = RealmController.with(UserSignup.this).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new UserClass();
                        }
                        // optString gives "" for an absent key, so a field missing from the answer
                        // is stored as an empty string.
                        user.setUser_id(result.optString("user_id"));
                        user.setUsername(result.optString("username"));
                        user.setName(result.optString("name"));
                        user.setMobile_no(result.optString("mobile"));
                        user.setEmail_id(result.optString("email"));
                        user.setCity(result.optString("city_name"));
                        user.setGoogle_place_id(result.optString("google_place_id"));
                        user.setGps_latitude(result.optString("gps_latitude"));
                        user.setGps_longitude(result.optString("gps_longitude"));
                        user.setAddress(result.optString("address"));
                        user.setCityId(result.optString("cityId"));
                        user.setCityName(result.optString("cityName"));
                        user.setProfileStatus(result.optString("profileStatus"));
                        user.setProfileType(result.optString("profileType"));
                        if (updateFlag) {
                            realm.commitTransaction();
                        } else {
                            realm.beginTransaction();
                            // copyToRealm stores a managed copy of the filled object.
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                        }
                        // The OTP screen logs the user in once the number is verified or skipped.
                        session.setStartScreen("UserLogin");
                        startActivity(new Intent(context, UserVerifyOTP.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown when the answer is not valid JSON or lacks "result"; the screen stays
                    // open for another try.
                    Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error re-enables the button and leaves the stored user
                // untouched.
                hideProgressDialog();
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.e(TAG, error.getMessage() + "," + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the field values are read at
                // send time, not when doSignup starts.
                Map<String, String> params = new HashMap<>();
                params.put("name", etName.getText().toString().trim());
                params.put("email", etEmail.getText().toString().trim());
                params.put("mobile", etMobileNo.getText().toString().trim());
                params.put("username", etUserName.getText().toString().trim());
                // Unlike the other fields, the password is sent untrimmed, which matches the check
                // in validateFields.
                params.put("password", etPassword.getText().toString());
                // City name and id as set by the city dialog through Constant.
                params.put("city_name", Constant.selectedCity);
                params.put("cityId", Constant.selectedCityId);
                // The place last chosen in the app, "" when none.
                params.put("gps_latitude", session.get_google_latitude());
                params.put("gps_longitude", session.get_google_longitude());
                params.put("google_place_id", session.get_google_place_id());
                params.put("firebase_token", finalRefreshedToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Basic credentials from Constant.credentials, Base64-encoded with NO_WRAP so that
                // no line break ends up in the header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // No retry, so an account is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    private void openCityFragment() {
        // FragmentViewAllCity is shown with an empty argument bundle. Both listeners are this
        // activity, so either way the dialog closes ends in bindCity.
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCity.class, new Bundle())
                .build();
        // Added under dialogTag, the tag onCreate looks up after recreation.
        dialogFragment.show(getSupportFragmentManager(), dialogTag);
    }

    private void showProgressDialog(String msg) {
        // Disabling the button keeps a second tap from sending another sign-up while one is
        // pending.
        linearGoToVerifyOTP.setEnabled(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The button is re-enabled even when the dialog is no longer showing.
        linearGoToVerifyOTP.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * UserLogin finished itself when it opened this screen, so Back reopens it.
     */
    @Override
    public void onBackPressed() {
        // isAdded is false once the dialog has closed, so a leftover reference falls through to
        // reopening UserLogin.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            startActivity(new Intent(context, UserLogin.class));
            finish();
        }
    }

    @Override
    public void onConfirm(Bundle result) {
        // The result bundle is not read; the chosen city is taken from Constant.
        bindCity();
    }

    @Override
    public void onDiscard() {
        // Discarding still rebinds, since the dialog may already have set a city in Constant.
        bindCity();
    }

    private void bindCity() {
        // An empty id shows the prompt text again.
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            // Clears the "Select City" error that validateFields may have placed.
            tvCity.setError(null);
            tvCity.setText(Constant.selectedCity);
        }
    }
}
