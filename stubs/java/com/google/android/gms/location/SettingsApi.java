// Stand-in for Play services location's SettingsApi: checks the framework's location providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    /**
     * SUCCESS when GPS is on, or the network provider for requests that need no high accuracy;
     * RESOLUTION_REQUIRED otherwise.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean highAccuracy = false;
        for (LocationRequest locationRequest : request.requests) {
            highAccuracy |= locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean ok = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !highAccuracy && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status = ok ? new Status(LocationSettingsStatusCodes.SUCCESS, "SUCCESS")
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "RESOLUTION_REQUIRED");
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
