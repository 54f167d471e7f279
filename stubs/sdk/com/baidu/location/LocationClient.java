// Stand-in for the Baidu location SDK's LocationClient: start() reports the position set in the system properties
// td.location.lat, td.location.lng, td.location.city and td.location.address, or no fix without lat and lng.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        BDLocation location;
        try {
            location = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(System.getProperty("td.location.lat")),
                    Double.parseDouble(System.getProperty("td.location.lng")),
                    System.getProperty("td.location.city"), System.getProperty("td.location.address"));
        } catch (NullPointerException | NumberFormatException e) {
            location = new BDLocation(62, 0, 0, null, null);
        }
        final BDLocation result = location;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
        });
    }
}
