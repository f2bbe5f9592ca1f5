/*
 * Keeps the latest location from the network provider in public fields, starting updates as soon
 * as it is constructed. Until the first fix arrives, or for good if location permission is
 * missing, the getters return the initial field values.
 */
package tube.india.video.chat.status.Services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {

    public static String TAG = "LocationService";
    public double latitude = 48.7;
    public double longitude = 75.0;
    Context context;
    LocationManager locationManager;

    public LocationTracker(Context context) {
        this.context = context;
        // Updates start in the constructor, and requestLocationUpdates with a listener needs a
        // Looper on the calling thread. The object must therefore be built on such a thread, for
        // example the main thread.
        startUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

    }

    public double getLatitude() {

        return latitude;

    }

    public double getLongitude() {

        return longitude;

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    void startUpdates() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Asks for at most one update every 5000 ms, and only after a move of 5 metres. A
            // missing permission raises SecurityException, which is caught here, leaving the
            // initial coordinates in place.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    5000,
                    5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
