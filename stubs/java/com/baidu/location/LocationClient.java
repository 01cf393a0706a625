// Stand-in for the Baidu location SDK: takes the device's last known position from Android's
// LocationManager and hands it to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored in this stub, unlike the Baidu SDK, which applies it (GPS use,
     * coordinate type) to the positions it gives.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        requestLocation();
    }

    /** A stopped client hands no more positions to its listeners. */
    public void stop() {
        started = false;
    }

    public int requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        if (last == null) {
            return 2;
        }
        final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }
}
