package com.raldalin.jilibusiness.base;

import android.os.Bundle;

import com.raldalin.jilibusiness.map.LocationService;

/**
 * BaseActivity with a LocationService for screens that need the current place.
 */
public abstract class MapBaseActivity extends BaseActivity {
    protected LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, whose initdata may already start it.
        locationService = new LocationService(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        locationService.stop();
        super.onDestroy();
    }
}
