/*
 * Sends a password reset request for an email address typed by the user. The click handler checks
 * the trimmed text against EMAIL_PATTERN and, if it matches, doForgotPassword posts the field text
 * as "email_or_mobile" with Basic authorization. A reply with status 1 opens UserLogin and
 * finishes this screen; any other reply only shows the server message. showProgressDialog and
 * hideProgressDialog disable and re-enable the submit view around the request.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserForgotPassword extends AppCompatActivity {
    private static final String TAG = "UserForgotPassword";
    EditText et_login_email;
    Context context;
    ImageView imgViewBack;
    private Pattern userEmailPattern;
    private ProgressDialog mProgressDialog;
    private static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
    LinearLayout linearGoToLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forgot_password);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        // The application context is used for toasts and for the Intent in goToScreen; the
        // progress dialog takes the activity itself.
        context = getApplicationContext();
        mProgressDialog = new ProgressDialog(this);
        userEmailPattern = Pattern.compile(EMAIL_PATTERN);
        initializeViews();
    }

    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        et_login_email = findViewById(R.id.et_login_email);
        linearGoToLogin = findViewById(R.id.linearGoToLogin);

        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        linearGoToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank string already fails the pattern, so the two later checks only repeat
                // that case. Validation uses the trimmed text, while getParams sends the text as
                // typed.
                if (!validateUserEmail(et_login_email.getText().toString().trim())
                        || et_login_email.getText().toString().equals("")
                        || et_login_email.getText().toString().trim().isEmpty()) {
                    et_login_email.setError("Enter a valid email");
                    Toast.makeText(context, "Enter a valid email", Toast.LENGTH_SHORT).show();
                } else {
                    doForgotPassword();
                }
            }
        });
    }

    private void doForgotPassword() {
        showProgressDialog("Please wait...");
        String url = Constant.forgotPassword;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric "status" reads as 0, so only an explicit 1 leads to
                    // the login screen; the message toast shows in every parseable case.
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    if (status == 1) {
                        goToScreen(UserLogin.class);
                    }
                } catch (JSONException e) {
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

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Read when Volley builds the body, so whatever is in the field at that moment is
                // sent, without trimming.
                params.put("email_or_mobile", et_login_email.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Same Basic scheme as the other requests: Constant.credentials encoded as
                // single-line Base64.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // No retries: one attempt, after which the error listener re-enables the button and asks
        // the user to try again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding the request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void goToScreen(Class cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        finish();
    }

    private void showProgressDialog(String message) {
        // Disabling the submit view while the dialog is up prevents a second request from being
        // queued during the first.
        linearGoToLogin.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The button is re-enabled even when no dialog is showing, so every listener path leaves
        // the form usable.
        linearGoToLogin.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * matches() requires the whole string to fit the pattern, not just a part of it.
     */
    public boolean validateUserEmail(String emailPhone) {
        Matcher matcher = userEmailPattern.matcher(emailPhone);
        return matcher.matches();
    }
}
