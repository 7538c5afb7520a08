/*
 * Shows whether the stored user's location is verified. Once location permission is granted, it
 * reads the device's last known fix and posts it to Constant.verifyLocation with the user's id and
 * city. PermissionUtils asks for fine and coarse location on start, and again on any tap while
 * permission is not granted. Its granted callbacks set isPermissionGranted and take a first
 * reading. On status 1 the Realm user is marked verified with the sent coordinates, the session
 * flag is set and the screen closes. Without a stored user the screen closes at once.
 */
package com.nornero.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's location as the profile's verified location and marks the location
 * verified in the session and the stored user.
 */
public class VerifyLocation extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback {
    private static final String TAG = "VerifyLocation";
    private Context context;
    private Session session;
    private Realm realm;
    private UserClass userClass;
    private PermissionUtils permissionUtils;
    /**
     * Filled once in onCreate and reused for every permission request.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Set to true only by the two granted callbacks; nothing on this screen sets it back to false.
     */
    private boolean isPermissionGranted = false;
    /**
     * Written by getLocation and read by the tap handler and verifyLocation.
     */
    private Location mLastLocation;
    private ImageView img_back;
    private TextView tvLocationStatus, tvCurrentLocation;
    private LinearLayout llVerifyLocation;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_location);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        mProgressDialog = new ProgressDialog(this);
        realm = RealmController.with(this).getRealm();
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();
        // Returning here stops before the views and permissions are set up, so no listener runs
        // against a null user.
        if (userClass == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initializeViews();
        bindStatus();

        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1; the answer comes back through onRequestPermissionsResult and then one of
        // the PermissionUtils callbacks.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvLocationStatus = findViewById(R.id.tvLocationStatus);
        tvCurrentLocation = findViewById(R.id.tvCurrentLocation);
        llVerifyLocation = findViewById(R.id.llVerifyLocation);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llVerifyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before permission is granted asks again instead of reading the location.
                if (!isPermissionGranted) {
                    permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);
                    return;
                }
                // Each tap reads the last known fix again, replacing the one from the permission
                // callback and possibly setting it to null.
                getLocation();
                if (mLastLocation == null) {
                    Toast.makeText(context, "Unable to get your location, please turn on GPS", Toast.LENGTH_SHORT).show();
                } else {
                    verifyLocation();
                }
            }
        });
    }

    private void bindStatus() {
        // Written as "1".equals so that a null flag reads as not verified.
        if ("1".equals(userClass.getIs_location_verified())) {
            tvLocationStatus.setText("Your location is verified");
        } else {
            tvLocationStatus.setText("Your location is not verified");
        }
    }

    /**
     * Last known fix of the GPS, else of the network provider; null when there is none.
     */
    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first; the network provider is used only when GPS has no last fix.
            mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLastLocation == null) {
                mLastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // On a SecurityException mLastLocation keeps whatever it held before.
            e.printStackTrace();
        }
        if (mLastLocation != null) {
            // Shown as "latitude, longitude", e.g. "12.97, 77.59".
            tvCurrentLocation.setText(mLastLocation.getLatitude() + ", " + mLastLocation.getLongitude());
        }
    }

    private void verifyLocation() {
        // The values are captured once as finals, so getParams and the success handler use the
        // same coordinates that were sent.
        final String latitude = String.valueOf(mLastLocation.getLatitude());
        final String longitude = String.valueOf(mLastLocation.getLongitude());
        // A null city is sent as "" in getParams.
        final String cityName = userClass.getCity();
        final String userId = userClass.getUser_id();
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.verifyLocation, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                mProgressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    // Any other status leaves the stored user and the session as they were; only
                    // the message is shown.
                    if (jObj.optInt("status") == 1) {
                        // userClass is Realm-managed, so its setters must run inside this
                        // transaction.
                        realm.beginTransaction();
                        userClass.setIs_location_verified("1");
                        userClass.setGps_latitude(latitude);
                        userClass.setGps_longitude(longitude);
                        realm.commitTransaction();
                        // Besides the Realm flag, the session also records that the location is
                        // verified.
                        session.setLocationVerified(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("gps_latitude", latitude);
                params.put("gps_longitude", longitude);
                params.put("city_name", cityName == null ? "" : cityName);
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
        // No retries, so each tap posts the location at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils turns the result into one of the four callbacks below.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        isPermissionGranted = true;
        getLocation();
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
        // Coarse location alone is enough for the network provider.
        isPermissionGranted = true;
        // Takes a first reading so the coordinates show before any tap.
        getLocation();
    }

    @Override
    public void PermissionDenied(int request_code) {
        // The flag stays false, so the next tap on verify asks for permission again.
        Log.e("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        // Only logged; the flag stays false and a later tap calls check_permission again.
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }
}
