package com.raldalin.jilibusiness.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.LocationGpsBean;
import com.raldalin.jilibusiness.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the current place through android.location and turns it into address text with Geocoder;
 * the text goes to APP.adress and to RxBus2 as a LocationGpsBean.
 */
public class LocationService implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Location lastLocation;

    public LocationService(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reports the last known place at once (if any) and asks the enabled providers for a fresh fix.
     */
    public void start() {
        Location last = getLastLocation();
        if (last != null) {
            geocode(last);
        }
        try {
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            LogUtils.i("no location permission");
        }
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    /**
     * The newest fix this service got, else the system's last known one (null when there is none).
     */
    public Location getLastLocation() {
        if (lastLocation == null) {
            try {
                for (String provider : PROVIDERS) {
                    Location known = manager.getLastKnownLocation(provider);
                    if (known != null) {
                        lastLocation = known;
                        break;
                    }
                }
            } catch (SecurityException e) {
                LogUtils.i("no location permission");
            }
        }
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // One fresh fix is enough; later ones would overwrite a place the user has chosen.
        stop();
        lastLocation = location;
        geocode(location);
    }

    private void geocode(Location location) {
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String text = addressText(addresses.get(0));
                    handler.post(() -> {
                        APP.adress = text;
                        RxBus2.getInstance().post(new LocationGpsBean(text));
                    });
                }
            } catch (IOException e) {
                LogUtils.i("geocoder: " + e.getMessage());
            }
        }).start();
    }

    /**
     * The first address line, else province, city and street joined.
     */
    public static String addressText(Address address) {
        if (address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getThoroughfare()}) {
            if (part != null) {
                text.append(part);
            }
        }
        return text.toString();
    }

    // Abstract before API 29; nothing to do on these.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
