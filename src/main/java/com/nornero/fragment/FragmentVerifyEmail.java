/*
 * Shows the stored user's email and its verification state in a dialog, read from the local Realm
 * user. From there the user can open a mail app, ask the server to resend the verification email,
 * or submit a new address. Both server calls are form-encoded Volley POSTs with a Basic
 * Authorization header. A successful update writes the returned profile back into Realm and
 * switches the panels to the unverified state. The static Constant.flagVerify is set by the verify
 * path and by a successful update, then consumed in onDismiss or onCancel, which report true to
 * the DismissListener once and clear it.
 */
package com.nornero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVerifyEmail extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private EditText etEmail, etOldEmail, etNewEmail;
    private LinearLayout llVerifyNow, llResendNow;
    private TextView tvChangeEmail, tvInfo;
    private LinearLayout llEmail, llVerified, llEmailChange, llChangeEmail;
    /**
     * Application context from FacebookSdk, used for the Session and for starting activities, so
     * it does not depend on the hosting activity staying alive.
     */
    private Context context;
    private Session session;
    /**
     * Snapshot of the Realm user taken in onCreateView; the change-email validation compares
     * against its email.
     */
    private UserClass userClass;
    private ProgressDialog mProgressDialog;
    private static final String TAG = "FragmentVerifyEmail";
    private DismissListener listener;
    private String user_id;
    private Realm realm;
    /**
     * True when the update response is being written into an existing managed Realm user inside an
     * already open transaction; false when a new object must be filled and then copied into Realm.
     */
    private boolean updateFlag = false;


    public FragmentVerifyEmail() {
    }

    /**
     * Without this constructor the listener stays null, and onDismiss and onCancel then only clear
     * the flag without reporting.
     */
    public FragmentVerifyEmail(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_email, container, false);
        AppController.ReportAnylytics(getActivity().getLocalClassName(), "Screen", "View");
        initializeViews(view);
        context = FacebookSdk.getApplicationContext();
        // Realm, user, session and progress dialog are all set here, so every click handler and
        // request callback depends on onCreateView having run first.
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();
        session = new Session(context);
        userClass = RealmController.with(getActivity()).getUser();
        mProgressDialog = new ProgressDialog(getActivity());
        // Captured once; both requests send this id, so it reflects the user stored when the
        // dialog opened.
        user_id = userClass.getUser_id();

        if (userClass.getEmail_id() != null && !userClass.getEmail_id().isEmpty() && !userClass.getEmail_id().equals("")) {
            etEmail.setText("" + userClass.getEmail_id());
            etEmail.setSelection(etEmail.getText().toString().length());
        }

        // Status "2" with a non-empty pending change shows the requested new address instead of
        // the stored one.
        if (userClass.getIs_email_id_verified().equals("2") && !userClass.getChangeEmail().equals("") && !userClass.getChangeEmail().isEmpty()) {
            etEmail.setText("" + userClass.getChangeEmail());
            etEmail.setSelection(etEmail.getText().toString().length());
        }
        // Status "1" hides both the verify and resend actions; any other status offers resend and
        // hides the verified panel.
        if (userClass.getIs_email_id_verified().equals("1")) {
            llVerifyNow.setVisibility(View.GONE);
            llVerified.setVisibility(View.VISIBLE);
            llResendNow.setVisibility(View.GONE);
            tvInfo.setText("Your given email already verified. If you want to change the email then find below 'Change Number'.");
        } else {
            llResendNow.setVisibility(View.VISIBLE);
            llVerified.setVisibility(View.VISIBLE);
            llVerified.setVisibility(View.GONE);
            tvInfo.setText("Your given email not verified. If you want to verify email then find above 'Verify Now'. And also if you want to change the email then find below 'Change Email'.");
        }

        getDialog().setTitle("Email Verification");
        return view;
    }

    private void initializeViews(View view) {
        etEmail = view.findViewById(R.id.etEmail);
        etOldEmail = view.findViewById(R.id.etOldEmail);
        etNewEmail = view.findViewById(R.id.etNewEmail);
        llVerifyNow = view.findViewById(R.id.llVerifyNow);
        llResendNow = view.findViewById(R.id.llResendNow);
        tvChangeEmail = view.findViewById(R.id.tvChangeEmail);
        tvInfo = view.findViewById(R.id.tvInfo);
        llEmail = view.findViewById(R.id.llEmail);
        llVerified = view.findViewById(R.id.llVerified);
        llEmailChange = view.findViewById(R.id.llEmailChange);
        llChangeEmail = view.findViewById(R.id.llChangeEmail);
        // The displayed email is read-only; a new address can only be entered through the change
        // panel.
        etEmail.setEnabled(false);

        // verifyEmail sets Constant.flagVerify before dismiss(), so the resulting onDismiss
        // reports true to the listener.
        llVerifyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmail();
                dismiss();
            }
        });

        // Resending keeps the dialog open; the server's message arrives as a toast.
        llResendNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailForVerification();
            }
        });

        // Swaps the display panel for the old/new email form; a successful update swaps them back.
        tvChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEmail.setVisibility(View.GONE);
                llEmailChange.setVisibility(View.VISIBLE);
            }
        });

        llChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: old empty, new empty, old
                // differs from the stored email, new equals old or the stored email.
                if (etOldEmail.getText().toString().equals("") || etOldEmail.getText().toString().isEmpty() || etOldEmail.getText().toString() == null) {
                    etOldEmail.setError("Enter a valid email");
                    Log.e(TAG, "onClick: old empty ");
                } else if (etNewEmail.getText().toString().equals("") || etNewEmail.getText().toString().isEmpty() || etNewEmail.getText().toString() == null) {
                    etNewEmail.setError("Enter a valid email.");
                    Log.e(TAG, "onClick: new empty ");
                } else if (!etOldEmail.getText().toString().equals(userClass.getEmail_id())) {
                    etOldEmail.setError("Old email not valid.");
                    Log.e(TAG, "onClick: old not valid ");
                } else if (etOldEmail.getText().toString().equals(etNewEmail.getText().toString()) || etNewEmail.getText().toString().equals(userClass.getEmail_id())) {
                    etNewEmail.setError("Same email not allow.");
                    Log.e(TAG, "onClick: old and new same ");
                } else {
                    Log.e(TAG, "onClick: change number");
                    doUpdateProfile();
                }

            }
        });
    }

    private void goToScreen(Class destinationClass) {
        Intent intent = new Intent(context, destinationClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void verifyEmail() {
        // the listener is notified once from onDismiss when the dialog closes
        Constant.flagVerify = true;
        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
        // null when Gmail is not installed
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    /**
     * One dialog instance is reused by both requests; the message is replaced on each show.
     */
    private void showProgressDialog(String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Guarded so that calling it twice, as the resend callback can, does nothing the second time.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void sendEmailForVerification() {
        showProgressDialog("Please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.sendEmailForVerification,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        hideProgressDialog();
                        try {
                            // The message is shown whatever the status; optString gives "" when
                            // the key is missing, so the toast can be blank.
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            hideProgressDialog();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, error.getMessage() + "," + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Basic scheme with Base64 of Constant.credentials; NO_WRAP keeps the encoded
                // value free of line breaks, which a header value cannot contain.
                String creds = String.format("Basic %s", Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", creds);
                return params;
            }
        };

        // Timeout 0 ms passed to the request, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void doUpdateProfile() {
        showProgressDialog("Please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.updateEmail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when status is missing or not numeric, which sends
                            // the response to the error branch.
                            int status = jsonObject.optInt("status");
                            String message = jsonObject.optString("message");

                            if (status == 1) {
                                // the listener is notified once from onDismiss when the dialog closes
                                Constant.flagVerify=true;
                                // getJSONObject throws when result is missing; that happens before
                                // any transaction begins, but after the flag is already set.
                                JSONObject result = jsonObject.getJSONObject("result");
                                // Re-read from Realm rather than reusing userClass, so that a user
                                // added since onCreateView is updated instead of duplicated.
                                UserClass user = RealmController.with(getActivity()).getUser();
                                if (user != null) {
                                    updateFlag = true;
                                    // Realm only allows setters on a managed object inside a write
                                    // transaction, so it is opened before the fields below are
                                    // copied.
                                    realm.beginTransaction();
                                } else {
                                    updateFlag = false;
                                    user = new UserClass();
                                }
                                // Every field is copied from the response; optString puts "" into
                                // any field the server omits.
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
                                user.setIs_mobile_verified(result.optString("is_mobile_verified"));
                                user.setIs_email_id_verified(result.optString("is_email_id_verified"));
                                user.setIs_identity_verified(result.optString("is_identity_verified"));
                                user.setIs_location_verified(result.optString("is_location_verified"));
                                user.setDob(result.optString("birthdate"));
                                // The managed path only needs a commit; the new object has to be
                                // copied into Realm within its own transaction.
                                if (updateFlag) {
                                    realm.commitTransaction();
                                    Log.e(TAG, "onResponse: if 2");
                                } else {
                                    realm.beginTransaction();
                                    realm.copyToRealm(user);
                                    realm.commitTransaction();
                                    Log.e(TAG, "onResponse: else 2");
                                }
                                // Shows the submitted address and restores the unverified layout,
                                // with verify and resend offered again.
                                etEmail.setText(""+etNewEmail.getText().toString().trim());
                                llEmail.setVisibility(View.VISIBLE);
                                llEmailChange.setVisibility(View.GONE);
                                llVerified.setVisibility(View.GONE);
                                llVerifyNow.setVisibility(View.VISIBLE);
                                llResendNow.setVisibility(View.VISIBLE);
                                Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                // Failure text appears as the error on the read-only email field,
                                // while the change form stays open.
                                etEmail.setError(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, error.getMessage() + "," + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the id under "userId" and the trimmed new address under "email_id"; the
                // text is read when Volley builds the body.
                params.put("userId", user_id);
                params.put("email_id", etNewEmail.getText().toString().trim());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String creds = String.format("Basic %s", Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP));
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", creds);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reports true at most once per set flag, because the flag is cleared right after the
     * callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (Constant.flagVerify) {
            if (listener != null) {
                listener.onDismiss(true);
            }
            Constant.flagVerify = false;
        }
        // dismiss() is called after the listener step, whether or not the flag was set.
        dismiss();
    }

    /**
     * Cancelling, such as by back press or an outside touch, follows the same rule as dismissal:
     * report once if flagged, clear, then dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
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
     * Callers receive only true from this class, and only when a verify attempt or an email change
     * happened before closing.
     */
    public interface DismissListener {
        void onDismiss(Boolean status);
    }
}
