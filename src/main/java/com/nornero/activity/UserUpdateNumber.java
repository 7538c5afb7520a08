package com.nornero.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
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
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the mobile number: requests the change with Constant.changeNumber (the server sends an
 * OTP to the new number), then opens the FragmentVerifyNumber dialog to enter it.
 */
public class UserUpdateNumber extends AppCompatActivity {
    private static final String TAG = "UserUpdateNumber";
    private static final String MOBILE_PATTERN = "^[6-9]\\d{9}$";
    private ImageView img_back;
    private TextView tvTitle, tvSave;
    private EditText etNumber;
    private ProgressDialog mProgressDialog;
    private Realm realm;
    private UserClass userClass;
    private String user_id, number;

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
        etNumber = findViewById(R.id.etValue);
        tvSave = findViewById(R.id.tvSave);
        tvTitle.setText("Update Mobile Number");
        etNumber.setHint("Mobile number");
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        etNumber.setText(userClass.getMobile_no());
        etNumber.setSelection(etNumber.getText().length());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                number = etNumber.getText().toString().trim();
                if (!number.matches(MOBILE_PATTERN)) {
                    etNumber.setError("Enter a valid mobile no.");
                } else if (number.equals(userClass.getMobile_no())) {
                    etNumber.setError("Same mobile number not allow.");
                } else {
                    changeNumber();
                }
            }
        });
    }

    /**
     * Status "2" asks for a change of a logged-in user's number, as FragmentVerifyNumber sends it.
     */
    private void changeNumber() {
        showProgressDialog("Update number...");
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.changeNumber, new Response.Listener<String>() {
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
                        // The dialog shows the pending number when the status is "2".
                        realm.beginTransaction();
                        userClass.setMobile_no(result.optString("mobile"));
                        userClass.setChangeNumber(number);
                        userClass.setIs_mobile_verified("2");
                        realm.commitTransaction();
                        openVerifyNumber();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("number", number);
                params.put("user_id", user_id);
                params.put("status", "2");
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

    /**
     * The dialog verifies the OTP and stores the new number; its listener is called on success.
     */
    private void openVerifyNumber() {
        FragmentVerifyNumber verifyNumber = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean flag) {
                finish();
            }
        });
        verifyNumber.show(getSupportFragmentManager(), "Dialog Fragment");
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
