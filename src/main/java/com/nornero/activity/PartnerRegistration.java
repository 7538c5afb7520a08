/*
 * Lets a user submit a partner sign-up form and moves on to AddUserService once the server accepts
 * it. onCreate refreshes the Realm store first. init then finds the views, and BindData fills them
 * from the stored user and wires the submit button. Each tap posts the current field values with
 * Basic auth through the app-wide Volley queue. The reply's message is toasted, status 1 opens
 * AddUserService and closes this screen, and the returned business name is written into the
 * business field.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class PartnerRegistration extends AppCompatActivity {

    private static final String TAG = "PartnerRegistration:";
    private Session session;
    private Realm realm;
    private UserClass userClass;

    private EditText etFullName, etEmailId, etMobileNo, etPassword;
    private TextView tvCity;
    private EditText etbusines;
    Context context;
    LinearLayout llsubmit;
    private String name, email_id, mobile_no, business_name, city_name, pawd;
    private int photographerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_registration);
        // Called before init, so the refresh happens ahead of the getUser lookup in BindData.
        RealmController.with(this).refresh();
        context = this;
        init();
    }

    private void init() {
        etFullName = (EditText) findViewById(R.id.etFullName);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvCity = (TextView) findViewById(R.id.tvCity);
        etbusines= (EditText) findViewById(R.id.etbusines);
        llsubmit = (LinearLayout) findViewById(R.id.llsubmit);
        BindData();
    }

    private void BindData() {
        // With no stored user the fields stay blank and only the click listener is set. The stored
        // business name is logged but not copied into etbusines, which is filled only from a
        // parsed server reply.
        userClass = RealmController.with(this).getUser();
        if (userClass != null) {
            etFullName.setText(userClass.getName());
            etMobileNo.setText(userClass.getMobile_no());
            etPassword.setText(userClass.getPassword());
            etEmailId.setText(userClass.getEmail_id());
            tvCity.setText(userClass.getCity());

            Log.e(TAG, "BindData: " + userClass.getBusiness_name());

        }
        llsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partnerRegistrtion();
            }
        });

    }

    private void partnerRegistrtion() {
        // Volley delivers both listeners on the main thread, so the toast, navigation and setText
        // calls below can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.PartnerRegistrtion,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            int status = mainObject.optInt("status");
                            String message = mainObject.getString("message");
                            // The message is shown for any status, but only status 1 navigates,
                            // and the "result" parsing below runs for any status. getJSONObject and
                            // getString throw JSONException on a missing key, which ends parsing at
                            // that key.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            if (status == 1) {
                               goToScreen(AddUserService.class);
                            }
                            // The parsed values are kept in fields of this activity, and only
                            // business_name reaches the screen, through etbusines below.
                            JSONObject jsonObject = mainObject.getJSONObject("result");
                            name = jsonObject.getString("name");
                            email_id = jsonObject.getString("email_id");
                            mobile_no = jsonObject.getString("mobile_no");
                            business_name = jsonObject.getString("business_name");
                            city_name = jsonObject.getString("city_name");
                            pawd = jsonObject.getString("password");
                            photographerStatus = jsonObject.getInt("photographerStatus");

                            Log.e(TAG, "onResponse: " + message);
                            etbusines.setText(business_name);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                // A null error message is concatenated as the text "null", so the toast always has
                // a string to show.
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("name", etFullName.getText().toString());
                map.put("email", etEmailId.getText().toString());
                map.put("mobile", etMobileNo.getText().toString());
                map.put("password", etPassword.getText().toString());
                map.put("cityName", tvCity.getText().toString());
                map.put("business_name", etbusines.getText().toString());

                map.toString();
                // Keep the password out of the log
                Map<String, String> loggedMap = new HashMap<>(map);
                loggedMap.remove("password");
                Log.e(TAG, "getParams: " + loggedMap.toString());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Sends Constant.credentials as HTTP Basic auth. NO_WRAP keeps the Base64 output
                // on one line, because a line break would split the header value. The Content-Type
                // matches the form-encoded body built in getParams.
                Map<String, String> headers = new HashMap<String, String>();
                String credentialsString = "Basic "
                        + Base64.encodeToString(
                        Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", credentialsString);
                return headers;
            }
        };
        // Zero initial timeout and one retry. A backoff multiplier of 1.0 keeps the timeout
        // unscaled between attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void goToScreen(Class toClass) {
        // Calling finish after startActivity removes this screen from the back stack, so Back from
        // AddUserService does not return to the form.
        Intent registrationIntent = new Intent(this, toClass);
        startActivity(registrationIntent);
        finish();
    }
}
