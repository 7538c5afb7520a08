/*
 * Settings screen that opens the terms or privacy page and logs the user out. The two page links
 * set the shared Constant.website, 2 for terms and 1 for privacy, just before starting
 * WebsiteView. Logout asks for confirmation and posts user_id to Constant.logout; on any server
 * answer it clears the session flags, deletes the stored user and restarts at UserLogin in a fresh
 * task.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Settings: the terms and privacy pages through WebsiteView, and logging out.
 */
public class EditMySettings extends AppCompatActivity {
    private static final String TAG = "EditMySettings";
    private Context context;
    private Session session;
    private Realm realm;
    /**
     * Stays empty when no user is stored, in which case logout posts an empty user_id.
     */
    private String user_id = "";
    private ImageView img_back;
    private TextView tvTermsOfUse, tvPrivacyPolicy, tvLogout;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_settings);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        // The application context is used for the session, the intents and the toasts, so none of
        // them hold on to this activity.
        context = getApplicationContext();
        session = new Session(context);
        mProgressDialog = new ProgressDialog(this);
        UserClass user = RealmController.with(this).getUser();
        if (user != null) {
            user_id = user.getUser_id();
        }
        initializeViews();
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvTermsOfUse = findViewById(R.id.tvTermsOfUse);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvLogout = findViewById(R.id.tvLogout);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.website = 2;
                startActivity(new Intent(context, WebsiteView.class));
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.website = 1;
                startActivity(new Intent(context, WebsiteView.class));
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancellable, so the dialog closes only through Yes or No; No has no listener
                // and just dismisses it.
                new AlertDialog.Builder(EditMySettings.this)
                        .setMessage("Are you sure, You want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logoutUser();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    /**
     * Same call and clearing as the profile's logout; the whole task is replaced by UserLogin.
     */
    private void logoutUser() {
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.logout, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.e(TAG, response);
                // Any answer from the server counts as logged out; the body is only logged, not
                // checked.
                Constant.fragment = 0;
                session.isLoggedIn(false);
                session.setStartScreen("");
                session.setLocationSave(false);
                session.setLocationVerified(false);
                realm = RealmController.with(EditMySettings.this).getRealm();
                // Deletes the first stored UserClass off the main thread; the login screen is
                // started without waiting for the delete to finish.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserClass userClass = realm.where(UserClass.class).findFirst();
                        userClass.deleteFromRealm();
                    }
                });
                realm.refresh();

                Intent intent = new Intent(context, UserLogin.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // return to screens of the logged-out user.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure nothing is cleared and the user stays logged in.
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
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
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // A timeout of 0 means no time limit on the connection; one retry is allowed.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
