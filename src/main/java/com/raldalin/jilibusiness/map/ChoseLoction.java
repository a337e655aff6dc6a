/*
 * Geocodes on a background thread, first with an empty query at start and then again on every
 * change of the search box. Each thread hands its list of address texts back to the UI thread,
 * which keeps it only if the box still holds that thread's query. The kept list replaces places,
 * which the adapter shows. A tap stores the chosen text in APP.adress, posts it on RxBus2 as a
 * LocationGpsBean, and closes the screen.
 */
package com.raldalin.jilibusiness.map;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.MapBaseActivity;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.LocationGpsBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists places near the current fix, or places matching the search text; a tap picks one.
 */
public class ChoseLoction extends MapBaseActivity {
    private EditText ev_search;
    private RecyclerView recycler;
    /**
     * The adapter is built on this same list, and search() refills it in place before calling
     * notifyDataSetChanged; swapping in a new list would leave the adapter showing the old one.
     */
    private List<String> places;
    private Myadapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_choseloction;
    }

    @Override
    protected void initView() {
        setTitleText("选择位置");
        ev_search = findViewById(R.id.ev_search);
        recycler = findViewById(R.id.recycler);
        places = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);
        adapter = new Myadapter(R.layout.item_place, places);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initdata() {
        // locationService already exists here, because MapBaseActivity creates it before calling
        // super.onCreate.
        search("");
    }

    @Override
    protected void setListener() {
        ev_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke starts a new lookup thread; replies can arrive in any order, and
                // the check in search() keeps only the one that matches the box.
                search(AtyUtils.getText(ev_search));
            }
        });
        adapter.setOnItemClickListener((a, view, position) -> {
            // Every subscriber to LocationGpsBean on RxBus2 receives the text, and APP.adress
            // holds it for readers that come later.
            APP.adress = places.get(position);
            RxBus2.getInstance().post(new LocationGpsBean(places.get(position)));
            finish();
        });
    }

    /**
     * Geocodes off the UI thread: places named like the query, or, with no query, around the fix.
     */
    private void search(String query) {
        // Read on the UI thread before the thread starts; it is null when there is no permission
        // or no known fix, and that branch then finds nothing.
        Location fix = locationService.getLastLocation();
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            try {
                // Results come back in the Locale.CHINA language; both lookups ask for at most 10
                // addresses.
                Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);
                // Stays null when neither branch applies, so found stays empty and the list is
                // cleared.
                List<Address> addresses = null;
                if (AtyUtils.isStringEmpty(query)) {
                    addresses = geocoder.getFromLocationName(query, 10);
                } else if (fix != null) {
                    addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 10);
                }
                if (addresses != null) {
                    for (Address address : addresses) {
                        // addressText gives the first address line, or else province, city and
                        // street joined with no separator.
                        found.add(LocationService.addressText(address));
                    }
                }
            } catch (IOException e) {
                // When the geocoder fails, the list is still replaced, with whatever was found
                // before the error, possibly nothing.
                LogUtils.i("geocoder: " + e.getMessage());
            }
            // Adapter and list changes must happen on the UI thread, so the result is posted
            // there.
            runOnUiThread(() -> {
                // A reply to an older query is dropped; the newer one is on its way.
                if (!query.equals(AtyUtils.getText(ev_search))) {
                    return;
                }
                places.clear();
                places.addAll(found);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Shows each address text in tv_place; the item index matches places, which the tap handler
     * relies on.
     */
    public class Myadapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_place, item);
        }
    }
}
