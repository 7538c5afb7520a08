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
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the e-mail through Constant.updateEmail as FragmentVerifyEmail does; the server keeps
 * the new address pending until its verification link is opened.
 */
public class UserUpdateEmail extends AppCompatActivity {
    private static final String TAG = "UserUpdateEmail";
    private static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";
    private ImageView img_back;
    private TextView tvTitle, tvSave;
    private EditText etEmail;
    private ProgressDialog mProgressDialog;
    private Realm realm;
    private UserClass userClass;
    private String user_id, email;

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
        etEmail = findViewById(R.id.etValue);
        tvSave = findViewById(R.id.tvSave);
        tvTitle.setText("Update Email");
        etEmail.setHint("Email");
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setText(userClass.getEmail_id());
        etEmail.setSelection(etEmail.getText().length());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = etEmail.getText().toString().trim();
                if (!Pattern.compile(EMAIL_PATTERN).matcher(email).matches()) {
                    etEmail.setError("Enter a valid email");
                } else if (email.equals(userClass.getEmail_id())) {
                    etEmail.setError("Same email not allow.");
                } else {
                    updateEmail();
                }
            }
        });
    }

    private void updateEmail() {
        showProgressDialog("Please wait..");
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.updateEmail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    if (status == 1) {
                        JSONObject result = jObj.getJSONObject("result");
                        realm.beginTransaction();
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setChangeEmail(email);
                        realm.commitTransaction();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        etEmail.setError(message);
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
                params.put("userId", user_id);
                params.put("email_id", email);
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
