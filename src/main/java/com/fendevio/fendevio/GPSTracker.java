/*
 * Takes a one-off snapshot of the device's last known location when constructed, asking the GPS
 * provider before the network one and keeping the first fix found. Callers read whether either
 * provider is on and the snapshot's coordinates, and can offer the user the location settings.
 */
package com.fendevio.fendevio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSTracker {

    private final Context mContext;
    /**
     * True when at least one of the two providers is enabled, even if neither had a last known
     * fix.
     */
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    // Keeps a GPS fix when there is one; the network provider is consulted only
                    // when GPS is off or had no fix.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    // location permission not granted yet
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Without a fix, including when the location permission was refused, both coordinates read
        // 0, so callers see 0.0, 0.0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings screen without waiting for a result.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
