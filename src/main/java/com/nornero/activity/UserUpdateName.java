package com.nornero.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's name: posts it alone to Constant.updateProfile and stores the answer in the
 * cached user.
 */
public class UserUpdateName extends AppCompatActivity {
    private static final String TAG = "UserUpdateName";
    private ImageView img_back;
    private TextView tvTitle, tvSave;
    private EditText etName;
    private ProgressDialog mProgressDialog;
    private Realm realm;
    private UserClass userClass;
    private String user_id, name;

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
        etName = findViewById(R.id.etValue);
        tvSave = findViewById(R.id.tvSave);
        tvTitle.setText("Update Name");
        etName.setHint("Full name");
        etName.setText(userClass.getName());
        etName.setSelection(etName.getText().length());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = etName.getText().toString().trim();
                // Same rule as FinalizeProfile: at least 3 characters.
                if (name.length() < 3) {
                    etName.setError("Invalid Name");
                } else {
                    updateName();
                }
            }
        });
    }

    private void updateName() {
        showProgressDialog("Saving name...");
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
                        userClass.setName(result.optString("name"));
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
                // Only the name: the server keeps every field that is not sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", user_id);
                params.put("name", name);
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
