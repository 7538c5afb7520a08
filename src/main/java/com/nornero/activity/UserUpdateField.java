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
 * The shared part of the single-field profile screens on activity_user_update: back, the field,
 * Save (the trimmed text in value, then the subclass's save()), the progress dialog and the
 * Basic-auth Volley POSTs whose answers are stored in the cached user.
 */
public abstract class UserUpdateField extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    private ImageView img_back;
    protected TextView tvTitle;
    private TextView tvSave;
    protected EditText etValue;
    private ProgressDialog mProgressDialog;
    protected Realm realm;
    protected UserClass userClass;
    protected String user_id, value;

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
        etValue = findViewById(R.id.etValue);
        tvSave = findViewById(R.id.tvSave);
        initializeField();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                value = etValue.getText().toString().trim();
                save();
            }
        });
    }

    /**
     * Sets the title, the hint and the current value of the field.
     */
    protected abstract void initializeField();

    /**
     * Checks value and sends it.
     */
    protected abstract void save();

    /**
     * Shows the title, the hint and the current value with the cursor at its end.
     */
    protected void showField(String title, String hint, String text) {
        tvTitle.setText(title);
        etValue.setHint(hint);
        etValue.setText(text);
        etValue.setSelection(etValue.getText().length());
    }

    /**
     * Posts value alone under key with the userId to Constant.updateProfile (the server keeps
     * every field that is not sent).
     */
    protected void updateProfile(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user_id);
        params.put(key, value);
        send(Constant.updateProfile, params);
    }

    /**
     * Posts params to url and shows the answer's message; status 1 stores its result and calls
     * stored().
     */
    protected void send(String url, Map<String, String> params) {
        post(url, params, new Answer() {
            @Override
            void onAnswer(JSONObject jObj) throws JSONException {
                int status = jObj.optInt("status");
                Toast.makeText(getApplicationContext(), jObj.optString("message"), Toast.LENGTH_SHORT).show();
                if (status == 1) {
                    JSONObject result = jObj.getJSONObject("result");
                    realm.beginTransaction();
                    store(result);
                    realm.commitTransaction();
                    stored();
                }
            }
        });
    }

    /**
     * Stores send's answer in userClass (inside a Realm transaction).
     */
    protected void store(JSONObject result) {
    }

    /**
     * Called once the answer is stored: closes the screen.
     */
    protected void stored() {
        finish();
    }

    /**
     * Posts params to url once with the Basic-auth headers; a failure hides the progress dialog
     * and asks to try again.
     */
    protected void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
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

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Logs the answer, hides the progress dialog and hands the answer on as JSON.
     */
    protected abstract class Answer implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
            hideProgressDialog();
            try {
                onAnswer(new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }

        abstract void onAnswer(JSONObject jObj) throws JSONException;
    }

    protected void showProgressDialog(String message) {
        tvSave.setEnabled(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        tvSave.setEnabled(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
