package com.nornero.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the birth date, picked in a DatePickerDialog as yyyy-MM-dd: posts it alone to
 * Constant.updateProfile and stores the answer in the cached user.
 */
public class UserUpdateBirthdate extends AppCompatActivity {
    private static final String TAG = "UserUpdateBirthdate";
    private ImageView img_back;
    private TextView tvTitle, tvSave;
    private EditText etBirthDate;
    private ProgressDialog mProgressDialog;
    private Realm realm;
    private UserClass userClass;
    private String user_id, birthdate;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        mProgressDialog = new ProgressDialog(this);
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();
        user_id = userClass.getUser_id();
        initializeViews();
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvTitle = findViewById(R.id.tvTitle);
        etBirthDate = findViewById(R.id.etValue);
        tvSave = findViewById(R.id.tvSave);
        tvTitle.setText("Update Birth Date");
        etBirthDate.setHint("Select birth date");
        etBirthDate.setText(userClass.getDob());
        // The date is only picked, never typed.
        etBirthDate.setFocusable(false);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdate = etBirthDate.getText().toString().trim();
                if (birthdate.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select your birth date", Toast.LENGTH_SHORT).show();
                } else {
                    updateBirthdate();
                }
            }
        });
    }

    /**
     * Opens on the shown date (today when there is none); future dates cannot be picked.
     */
    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(etBirthDate.getText().toString()));
        } catch (ParseException e) {
            Log.e(TAG, "openDatePicker: " + e.getMessage());
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                etBirthDate.setText(dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void updateBirthdate() {
        showProgressDialog("Saving birth date...");
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.updateProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    Toast.makeText(getApplicationContext(), jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        JSONObject result = jObj.getJSONObject("result");
                        realm.beginTransaction();
                        userClass.setDob(result.optString("birthdate"));
                        realm.commitTransaction();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Only the birth date: the server keeps every field that is not sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", user_id);
                params.put("birthdate", birthdate);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void showProgressDialog(String message) {
        tvSave.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        tvSave.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
