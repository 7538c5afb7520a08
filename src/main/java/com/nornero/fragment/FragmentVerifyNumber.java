/*
 * Shows whether the stored user's mobile number is verified, and lets the user verify it with a
 * one-time code or replace it with a new number. On creation it reads the user from Realm, picks
 * the panel to show from is_mobile_verified, and fills the read-only number field. Taps on the
 * panels only switch which section is visible. Three Volley POSTs (change number, resend code,
 * verify code) share basic-auth headers, the user_id captured at creation, and a progress dialog
 * that locks the submit and resend controls. A successful verify writes the server's user fields
 * into Realm, sets the static Constant.flagVerify and closes the dialog, and the dismiss and
 * cancel callbacks then report success to the DismissListener.
 */
package com.nornero.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onDismiss and onCancel overrides below run the same check of the shared static flag, so
 * success is reported whichever way the dialog closes.
 */
public class FragmentVerifyNumber extends DialogFragment implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private static final String TAG = "FragmentVerifyNumber";
    /**
     * Exactly ten digits, the first of them 6 to 9. For example "9876543210" matches, while
     * "5876543210", "987654321" and "98765 43210" do not.
     */
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";
    private LinearLayout linearGoToCity, llVerifyNow, llNumber, llVerified, llVerifyNumber, llChangeNumber, linearChangeNumber;
    private EditText etNumber, etOTP, etOldNumber, etNewNumber;
    private TextView tvResend, tvChangeNumber, tvInfo, tvTimer;
    private UserClass userClass;
    private Realm realm;
    private Context context;
    private Pattern userMobilePattern;
    private Session session;
    /**
     * Set inside a response handler. True means a transaction was opened on the existing managed
     * user; false means a new unmanaged UserClass must be copied into Realm. It is read only later
     * in the same response.
     */
    private boolean updateFlag = false;
    /**
     * user_id is copied once in onCreateView from the stored user and posted by all three
     * requests. Later Realm updates to the user do not change this field.
     */
    private String user_id, verifyStatus = "0";
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when the no-argument constructor is used, so both dismiss callbacks check it
     * before reporting.
     */
    private DismissListener listener;

    /**
     * Fragments re-created by the framework come through this constructor, which leaves listener
     * null.
     */
    public FragmentVerifyNumber() {
    }

    public FragmentVerifyNumber(DismissListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_number, container, false);
        // Uses the host activity's class name as the screen name. The activity is attached while
        // the view is being created.
        AppController.ReportAnylytics(getActivity().getLocalClassName(), "Screen", "View");

        // The pattern must be compiled before initializeViews, because the number watchers call
        // validateUserMobile as soon as text is set.
        userMobilePattern = Pattern.compile(MOBILE_PATTERN);
        initializeViews(view);
        // The application context outlives this dialog and is what Session and goToScreen use.
        context = FacebookSdk.getApplicationContext();

        // This realm instance is the one whose transactions the response handlers open, commit and
        // cancel. The refresh lets the getUser call below see the latest commits.
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();

        session = new Session(context);

        // Assumes a stored user exists: user id and verification status are read from it with no
        // null check.
        userClass = RealmController.with(getActivity()).getUser();
        mProgressDialog = new ProgressDialog(getActivity());
        user_id = userClass.getUser_id();
        // Only "1" counts as verified. Every other value, including "2", shows the Verify Now
        // panel.
        if (userClass.getIs_mobile_verified().equals("1")) {
            llVerifyNow.setVisibility(View.GONE);
            llVerified.setVisibility(View.VISIBLE);
            tvInfo.setText("Your given mobile number already verified. If you want to change the number then find below 'Change Number'.");
        } else {
            llVerifyNow.setVisibility(View.VISIBLE);
            llVerified.setVisibility(View.GONE);
            tvInfo.setText("Your given mobile number not verified. If you want to verify number then find above 'Verify Now'. And also if you want to change the number then find below 'Change Number'.");
        }

        // Prefilling the field also runs its TextWatcher, so a stored number that fails the
        // pattern shows the error straight away.
        if (userClass.getMobile_no() != null && !userClass.getMobile_no().isEmpty() && !userClass.getMobile_no().equals("")) {
            etNumber.setText("" + userClass.getMobile_no());
            etNumber.setSelection(etNumber.getText().toString().length());
        }

        // Overrides the prefill above with the stored change number when the status is "2", the
        // same value changeNumber posts as its status.
        if (userClass.getIs_mobile_verified().equals("2") && !userClass.getChangeNumber().equals("") && !userClass.getChangeNumber().isEmpty()) {
            etNumber.setText(userClass.getChangeNumber());
            etNumber.setSelection(etNumber.getText().toString().length());
        }

        getDialog().setTitle("Mobile Verification");
        // Keep only the digits of the incoming SMS as the OTP
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                // Strips every run of non-digits, so "Your code is 123456." becomes "123456". Any
                // other digits in the message stay too: "123456 valid 10 min" becomes "12345610".
                final String regEx = "\\D+";
                messageText = messageText.replaceAll(regEx, "");
                etOTP.setText(messageText);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // LocalBroadcastManager delivers only intents sent through it inside this process.
        // Registering here and unregistering in onPause keeps exactly one registration per resumed
        // period.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                final String regEx = "\\D+";
                messageText = messageText.replaceAll(regEx, "");
                etOTP.setText(messageText);
                verifyOTP();
            }
        });
    }

    /**
     * On an intent whose action equals "otp" (ignoring case), it only logs the message extra; no
     * field is filled.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                Log.e(TAG, "onReceive: " + message);

            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The static flag is set only by a successful verify response. Resetting it here
        // makes sure that success is reported to the listener once, and that a later dialog does
        // not report it again.
        if (Constant.flagVerify) {
            if (listener != null) {
                listener.onDismiss(true);
            }
            Constant.flagVerify = false;
        }
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (Constant.flagVerify) {
            if (listener != null) {
                listener.onDismiss(true);
            }
            Constant.flagVerify = false;
        }
        dismiss();
    }

    /**
     * Must run before any view field is used. It binds every view and attaches the watchers and
     * click handlers that drive the panel switching.
     */
    private void initializeViews(View view) {
        etNumber = view.findViewById(R.id.etNumber);
        etOldNumber = view.findViewById(R.id.etOldNumber);
        etNewNumber = view.findViewById(R.id.etNewNumber);
        etOTP = view.findViewById(R.id.etOTP);
        tvResend = view.findViewById(R.id.tvResend);
        tvChangeNumber = view.findViewById(R.id.tvChangeNumber);
        tvInfo = view.findViewById(R.id.tvInfo);
        tvTimer = view.findViewById(R.id.tvTimer);
        linearGoToCity = view.findViewById(R.id.linearGoToCity);
        llNumber = view.findViewById(R.id.llNumber);
        llVerifyNow = view.findViewById(R.id.llVerifyNow);
        llVerified = view.findViewById(R.id.llVerified);
        llVerifyNumber = view.findViewById(R.id.llVerifyNumber);
        llChangeNumber = view.findViewById(R.id.llChangeNumber);
        linearChangeNumber = view.findViewById(R.id.linearChangeNumber);


        // The number is shown but not editable here; changes go through the change-number panel
        // instead.
        etNumber.setEnabled(false);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only sets an error for an invalid number. A valid number adds nothing, so
                // validity is checked again before anything is sent.
                boolean isValidMobile = validateUserMobile(s.toString());
                if (!isValidMobile) {
                    etNumber.setError("Enter a valid mobile no.");
                }
            }
        });

        etOldNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isValidMobile = validateUserMobile(s.toString());
                if (!isValidMobile) {
                    etOldNumber.setError("Enter a valid mobile no.");
                }
            }
        });

        etNewNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isValidMobile = validateUserMobile(s.toString());
                if (!isValidMobile) {
                    etNewNumber.setError("Enter a valid mobile no.");
                }
            }
        });


        linearGoToCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or shorter than six characters is rejected. Longer input passes and is
                // sent as typed, for example seven digits.
                if (etOTP.getText().toString().equals("") || etOTP.getText().toString().length() < 6) {
                    etOTP.setError("Enter a valid OTP");
                } else {
                    verifyOTP();

                }

            }
        });


        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });


        llVerifyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the number panel for the code-entry panel and keeps resend disabled until
                // the countdown ends.
                llNumber.setVisibility(View.GONE);
                llVerifyNumber.setVisibility(View.VISIBLE);
                tvResend.setEnabled(false);
                // Counts 60,000 ms in 1,000 ms ticks. Integer division gives whole seconds, padded
                // to two digits: 9,400 ms gives 9 and "00:09", and 42,000 ms gives "00:42".
                new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        long sec = millisUntilFinished / 1000;
                        if (sec < 10) {
                            tvTimer.setText("00:0" + sec);
                        } else {
                            tvTimer.setText("00:" + sec);
                        }
                        // Disabled again on every tick, because hideProgressDialog re-enables
                        // resend when any request finishes. Without this, resend could be tapped
                        // during the countdown.
                        tvResend.setEnabled(false);
                    }

                    public void onFinish() {
                        tvTimer.setVisibility(View.GONE);
                        tvResend.setEnabled(true);
                    }
                }.start();

            }
        });


        // Hides both the verify link and the number panel, leaving only the old and new number
        // inputs.
        tvChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llVerifyNow.setVisibility(View.GONE);
                llNumber.setVisibility(View.GONE);
                llChangeNumber.setVisibility(View.VISIBLE);
            }
        });

        linearChangeNumber.setEnabled(true);

        linearChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick: testing");
                // All three checks catch only an empty field. The new number is also checked
                // against the pattern before it is sent.
                if (etOldNumber.getText().toString().equals("") || etOldNumber.getText().toString().isEmpty() || etOldNumber.getText().toString() == null) {
                    etOldNumber.setError("Enter a valid mobile no.");
                    Log.e(TAG, "onClick: old empty ");
                } else if (etNewNumber.getText().toString().equals("") || etNewNumber.getText().toString().isEmpty() || etNewNumber.getText().toString() == null) {
                    etNewNumber.setError("Enter a valid mobile no.");
                    Log.e(TAG, "onClick: new empty ");
                } else if (!validateUserMobile(etNewNumber.getText().toString().trim())) {
                    etNewNumber.setError("Enter a valid mobile no.");
                } else {
                    // The old number must equal the stored mobile exactly. The new one must differ
                    // from both the typed old number and the stored one: with stored "9876543210",
                    // a new value of "9876543210" is refused.
                    if (!etOldNumber.getText().toString().equals(userClass.getMobile_no())) {
                        etOldNumber.setError("Old mobile number not valid.");
                        Log.e(TAG, "onClick: old not valid ");
                    } else if (etOldNumber.getText().toString().equals(etNewNumber.getText().toString()) ||
                            etNewNumber.getText().toString().equals(userClass.getMobile_no())) {
                        etNewNumber.setError("Same mobile number not allow.");
                        Log.e(TAG, "onClick: old and new same ");
                    } else {
                        Log.e(TAG, "onClick: change number");
                        changeNumber(etNewNumber.getText().toString().trim());
                    }
                }
            }
        });

    }


    /**
     * Matches the whole string against MOBILE_PATTERN, so leading or trailing spaces make it fail.
     */
    public boolean validateUserMobile(String mobile) {
        if (userMobilePattern.matcher(mobile).matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Posts the new number with status "2" and the captured user_id. On status 1 it opens code
     * entry and writes the returned identity fields into the stored Realm user.
     */
    private void changeNumber(final String number) {
        showProgressDialog("Update number...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.changeNumber, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int status = jsonObj.optInt("status");
                    String message = jsonObj.optString("message");
                    // Any server message is shown whatever the status, so a refusal reaches the
                    // user even though the panels stay unchanged.
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // On status 1 the view moves on to code entry.
                    if (status == 1) {
                        llVerifyNumber.setVisibility(View.VISIBLE);
                        llNumber.setVisibility(View.GONE);
                        llChangeNumber.setVisibility(View.GONE);
                        // A missing "result" throws before any transaction is opened, and the
                        // catch below finds none to cancel.
                        JSONObject jsonObjResult = jsonObj.getJSONObject("result");
                        UserClass userClass = RealmController.with(getActivity()).getUser();
                        // A managed Realm object may only be changed inside a write transaction,
                        // so one is opened before the setters run. A new object is filled first
                        // and copied in afterwards.
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        userClass.setUser_id(jsonObjResult.getString("user_id"));
                        userClass.setUsername(jsonObjResult.getString("username"));
                        // optString gives "" when name is absent, so only a missing user_id,
                        // username, email or mobile aborts the update.
                        userClass.setName(jsonObjResult.optString("name"));
                        userClass.setEmail_id(jsonObjResult.getString("email"));
                        userClass.setMobile_no(jsonObjResult.getString("mobile"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }


                    }
                } catch (JSONException e) {
                    // A getString failure after beginTransaction would otherwise leave Realm
                    // inside a write transaction. Realm refuses a nested beginTransaction, so the
                    // next update would fail.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    hideProgressDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // NO_WRAP keeps the Base64 output on one line; a line break would split the header
                // value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("number", number);
                params.put("user_id", user_id);
                // Sends the fixed value "2", the same code onCreateView treats as a pending number
                // change.
                params.put("status", "2");
                return params;
            }
        };

        /** Handling request timeout and volley retries */
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // The timeout is Volley's default in milliseconds, with no retry, as a second send would send a new code.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Asks the server to send a new code for user_id. On status 1 it hides both the resend link
     * and the timer; nothing in this class shows them again while the dialog is open.
     */
    private void resendOTP() {
        showProgressDialog("Please wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.resendOTP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int status = jsonObj.optInt("status");
                    String message = jsonObj.optString("message");
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        tvResend.setVisibility(View.GONE);
                        tvTimer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // The progress dialog was already hidden above, so a malformed response leaves
                    // the controls enabled and only prints the error.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }
        };

        /** Handling request timeout and volley retries */
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // With zero retries, a timeout goes straight to the error listener, which shows the
        // try-again toast.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Posts user_id and the entered code. On status 1 it copies the server's user and verification
     * fields into Realm, refreshes, and closes the dialog so the dismiss callback reports success.
     */
    private void verifyOTP() {
        showProgressDialog("Authenticating...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.verifyOTP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int status = jsonObj.optInt("status");
                    String message = jsonObj.optString("message");
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // Set before the result is parsed, so it stays true even if a missing key
                        // below sends control to the catch.
                        Constant.flagVerify = true;
                        JSONObject result = jsonObj.getJSONObject("result");
                        UserClass userClass = RealmController.with(getActivity()).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        userClass.setUser_id(result.getString("user_id"));
                        userClass.setUsername(result.getString("username"));
                        userClass.setMobile_no(result.getString("mobile"));
                        userClass.setEmail_id(result.getString("email"));
                        // The four verification statuses are stored as the strings the server
                        // returns. onCreateView compares is_mobile_verified against "1" and "2".
                        userClass.setIs_mobile_verified(result.getString("mobileverified"));
                        userClass.setIs_email_id_verified(result.getString("emailstatus"));
                        userClass.setIs_identity_verified(result.getString("identitystatus"));
                        userClass.setIs_location_verified(result.getString("is_location_verified"));

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        // Refreshing lets other Realm readers see the commit before the dismiss
                        // callback reports success to the listener.
                        RealmController.with(getActivity()).refresh();
                        // Dismissing runs onDismiss, which finds Constant.flagVerify true, calls
                        // the listener with true and clears the flag.
                        dismiss();

                    }
                } catch (JSONException e) {
                    // Cancels the transaction opened on the existing user when a later getString
                    // throws. Without this, the next write on this Realm would fail.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(FacebookSdk.getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                // The code is read from the field when Volley builds the request body, not when
                // verifyOTP is called.
                params.put("verification_code", etOTP.getText().toString());
                return params;
            }

        };

        /** Handling request timeout and volley retries */
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Zero retries means a slow verify is not posted a second time; the user gets the
        // try-again toast instead.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Starts an activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     * CLEAR_TOP closes any activities above an existing instance of the target.
     */
    private void goToScreen(Class className) {
        Intent intent = new Intent(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Disables submit and resend while a request is running, so a second tap can't queue a
     * duplicate request. The dialog object is created once in onCreateView and reused.
     */
    private void showProgressDialog(String message) {
        linearGoToCity.setEnabled(false);
        tvResend.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }


    /**
     * Runs on both success and error, and re-enables resend even mid-countdown; the timer's next
     * tick disables it again. The null and isShowing check makes a repeat call harmless.
     */
    private void hideProgressDialog() {
        linearGoToCity.setEnabled(true);
        tvResend.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public interface DismissListener {
        /**
         * Every call in this class passes true, and only after Constant.flagVerify was set by a
         * successful verify.
         */
        void onDismiss(Boolean flag);
    }
}
