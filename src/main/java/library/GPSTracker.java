/*
 * Takes a single position reading when constructed: the GPS provider is tried first, then the
 * network provider, and the first last-known fix found is stored. The getters only return those
 * stored values, so a fresh reading needs a new GPSTracker. showSettingsAlert lets the caller
 * offer the system location settings screen.
 */
package library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the device's position through LocationManager: canGetLocation() is true when a location
 * provider (GPS or network) is on, and the position is that provider's last known one (0, 0 when
 * there is none).
 */
public class GPSTracker {

    private final Context mContext;
    boolean canGetLocation = false;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Order matters. With both providers on and a GPS fix available, the network fix is
            // never read.
            for (String proveedor : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                if (locationManager.isProviderEnabled(proveedor)) {
                    // Set as soon as a provider is enabled, even before a fix is found. So
                    // canGetLocation() can be true while the coordinates are still 0, 0.
                    canGetLocation = true;
                    Location location = locationManager.getLastKnownLocation(proveedor);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        // The loop breaks only after a fix is found, so an enabled GPS with no fix
                        // falls through to the network provider.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException when location permission is missing, is
            // only logged. The fields keep whatever was already set.
            Log.e("GPSTracker", "Error al obtener la ubicacion " + e.toString());
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers, in a dialog, to open the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Configuracion del GPS");
        alertDialog.setMessage("El GPS no esta activado. Desea ir a la configuracion?");
        alertDialog.setPositiveButton("Configuracion", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Started from mContext without FLAG_ACTIVITY_NEW_TASK, so mContext must be an
                // Activity. AgregarInmueble constructs this class with itself as the context.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
