/*
 * Checks a set of runtime permissions for one activity, requests the ones not yet granted, and
 * maps the system's answer to one of four callbacks. The context passed in must be an Activity
 * that also implements PermissionResultCallback, or the constructor's casts throw.
 * check_permission records the request code it asks with; onRequestPermissionsResult, which the
 * activity must forward, acts only on that code, because both methods share pendingRequestCode,
 * and results for any other code are ignored.
 */
package com.nornero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions for an activity that implements {@link PermissionResultCallback}
 * and reports the outcome to it.
 */
public class PermissionUtils {
    private final Activity activity;
    private final PermissionResultCallback callback;
    /**
     * -1 means no request is outstanding; it is reset after each matched result, so a second
     * result for the same code is dropped.
     */
    private int pendingRequestCode = -1;

    public PermissionUtils(Context context) {
        this.activity = (Activity) context;
        this.callback = (PermissionResultCallback) context;
    }

    /**
     * Reports PermissionGranted at once when all are granted, otherwise asks for the missing
     * ones, first showing the rationale message if the system says it should be shown.
     */
    public void check_permission(ArrayList<String> permissions, String rationaleMessage, final int requestCode) {
        final ArrayList<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // The rationale is shown if the system wants an explanation for any one of the
                // missing permissions.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            callback.PermissionGranted(requestCode);
            return;
        }
        // This is set before the dialog appears, so if the user cancels it the code stays pending,
        // no request is made and no callback follows.
        pendingRequestCode = requestCode;
        if (rationale) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationaleMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(missing, requestCode);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            request(missing, requestCode);
        }
    }

    private void request(ArrayList<String> permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }

    /**
     * Forwarded from the activity; reports the answer to a request made by check_permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingRequestCode) {
            return;
        }
        pendingRequestCode = -1;
        ArrayList<String> granted = new ArrayList<>();
        boolean denied = false, rationale = false;
        // The loop is bounded by both arrays, so unequal lengths overrun neither.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied = true;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // Example: if camera and location are asked for and only camera is granted,
        // PartialPermissionGranted gets camera alone. If both are refused and a rationale is
        // wanted, PermissionDenied follows. If both are refused with no rationale, as after "don't
        // ask again", NeverAskAgain follows. An empty result leaves granted empty and denied
        // false, so it reaches the third branch and counts as PermissionDenied.
        if (!denied && !granted.isEmpty()) {
            callback.PermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            callback.PartialPermissionGranted(requestCode, granted);
        } else if (rationale || grantResults.length == 0) {
            callback.PermissionDenied(requestCode);
        } else {
            callback.NeverAskAgain(requestCode);
        }
    }

    /**
     * Receives the outcome of a permission request.
     */
    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
