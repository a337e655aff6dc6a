/*
 * Drives the UpVidos publishing screen against the test server, logged in with phone 13800000004.
 * A shadow Geocoder answers every lookup with two fixed places. pick() feeds the screen a small
 * clip and a fake first frame through the video picker. The tests cover a free publish, an upload
 * with the server stopped, paying the red-packet amount first by Alipay and then by WeChat, a set
 * Alipay status, and choosing the place after a location fix. Assertions often join several values
 * into one string, so a mismatch shows them all.
 */
package com.raldalin.jilibusiness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.map.ChoseLoction;
import com.raldalin.jilibusiness.pop.ShowpayWay;
import com.raldalin.jilibusiness.view.CustomMenu;
import com.raldalin.jilibusiness.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PublishTest.Places.class)
public class PublishTest extends ServerCase {
    /**
     * Geocoder results, in order. The place test expects the first entry after a fix and one list
     * row for each entry.
     */
    static final String[] PLACES = {"杭州市西湖区龙井路1号", "杭州市上城区河坊街2号"};

    /** The system geocoder: the places around any fix. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            for (int i = 0; i < Math.min(max, PLACES.length); i++) {
                out.add(new Address(Locale.CHINA));
                out.get(i).setAddressLine(0, PLACES[i]);
            }
            return out;
        }
    }

    private UpVidos up;

    @Before
    public void openPublish() {
        login("13800000004");
        // Sets the place text the screen shows before any fix arrives, checked later as 杭州市.
        APP.adress = "杭州市";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Publishing is reached as a user reaches it, from MainActivity's tv_publish, and started
        // checks that UpVidos was the screen launched.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_publish).performClick();
        up = started(UpVidos.class);
    }

    @After
    public void unpaid() {
        // Clears the PayTask status so a status set in one test cannot reach the next.
        PayTask.setTestResultStatus(null);
    }

    private String pick() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("clip-bytes".getBytes());
        }
        Bitmap frame = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The red 5×3 frame registered for this path at time 1 is what the screen's thumbnail must
        // show.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);
        up.findViewById(R.id.iv_add_vidio).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(up).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " video/*", picker.intent.getAction() + " " + picker.intent.getType());
        shadowOf(up).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // Relies on the screen having shown a dialog during the upload, and that dialog closing
        // marks the end of the upload whether it worked or failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(frame.sameAs(((BitmapDrawable) ((ImageView) up.findViewById(R.id.iv_add_vidio)).getDrawable()).getBitmap()));
        // The test with the server stopped expects this to be null.
        return (String) field(up, "video_path");
    }

    private JSONObject last(String table) {
        return server.db.getJSONArray(table).getJSONObject(server.db.getJSONArray(table).size() - 1);
    }

    private void type(int id, String text) {
        ((TextView) up.findViewById(id)).setText(text);
    }

    private ShowpayWay save() {
        up.findViewById(R.id.bt_comite).performClick();
        return ShadowDialog.getLatestDialog() instanceof ShowpayWay ? (ShowpayWay) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void publishUploadsCountsPacketsAndPostsTheVideo() throws Exception {
        String path = pick();
        assertTrue(path.startsWith("/upload/3/"));
        // The stored path is fetched back from the test server over HTTP, to prove the bytes
        // arrived.
        assertEquals("clip-bytes", new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("api.host") + path).build()).execute().body().string());
        type(R.id.ev_title, "西溪湿地骑行");
        type(R.id.redpacket_amount, "1.7");
        // The test expects the count to follow the amount: 1.7 gives 3 and 0.4 gives 0.
        assertEquals("3", ((TextView) up.findViewById(R.id.tv_number)).getText().toString());
        type(R.id.redpacket_amount, "0.4");
        assertEquals("0", ((TextView) up.findViewById(R.id.tv_number)).getText().toString());
        type(R.id.redpacket_amount, "");
        // With no amount there is nothing to pay, so no payment dialog opens and saving posts the
        // video directly.
        assertNull(save());
        waitFor(up::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject video = last("Videos");
        assertEquals("u4 西溪湿地骑行 " + path + " true 0", video.get("UserId") + " " + video.get("Title") + " "
                + video.get("VideoPath") + " " + video.get("Published") + " " + video.get("RedpacketCount"));
    }

    @Test
    public void anUploadWithTheServerDownClosesTheLoadingAndSaysSo() throws Exception {
        // Stopping the server before the pick makes the upload fail.
        server.stop();
        assertNull(pick());
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void amountIsPaidThroughTheChosenWay() throws Exception {
        pick();
        type(R.id.redpacket_amount, "1.7");
        ShowpayWay pay = save();
        assertEquals("￥1.7", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        pay.findViewById(R.id.bt_pay_confirm).performClick();
        // Waiting for the screen to store the order number keeps Orders from being read before the
        // order request returns.
        waitFor(() -> field(up, "order_number") != null);
        // Keeps the first order number, so the WeChat round can wait for a different one.
        Object alipay = field(up, "order_number");
        assertEquals(alipay + " 1 1.7 3", last("Orders").get("OrderNumber") + " " + last("Orders").get("PaymentWay") + " "
                + last("Orders").get("Amount") + " " + last("Videos").get("RedpacketCount"));

        pay = save();
        ((RadioButton) pay.findViewById(R.id.rb_wechat)).setChecked(true);
        pay.findViewById(R.id.bt_pay_confirm).performClick();
        waitFor(() -> !alipay.equals(field(up, "order_number")));
        assertEquals(field(up, "order_number") + " 2", last("Orders").get("OrderNumber") + " " + last("Orders").get("PaymentWay"));
        // The test expects isWXAppInstalled to be false here. WXPay therefore shows its toast and
        // reports a failure, and the screen stays open.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(up.isFinishing());
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // Fakes WeChat's answer. WXPay.current was set before the install check, so onResp with
        // errCode 0 reaches this screen's listener as success and closes the screen.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        assertTrue(up.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnsweredPaidClosesTheScreen() throws Exception {
        pick();
        type(R.id.redpacket_amount, "2");
        // Makes PayTask report this status for the test, and unpaid clears it afterwards.
        PayTask.setTestResultStatus("9000");
        save().findViewById(R.id.bt_pay_confirm).performClick();
        waitFor(up::isFinishing);
        assertEquals("1 提交成功", last("Orders").get("PaymentWay") + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeFollowsTheFixAndTheChosenPlace() {
        CustomMenu place = up.findViewById(R.id.custom_adress);
        assertEquals("杭州市", place.getS_secondaryTxt());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        // The simulated fix goes to the screen's location listeners, and the shadow Geocoder turns
        // it into PLACES.
        shadowOf((LocationManager) up.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> PLACES[0].equals(place.getS_secondaryTxt()));
        // The fix updates the shared APP.adress as well as the row.
        assertEquals(PLACES[0], APP.adress);

        place.performClick();
        ChoseLoction chose = started(ChoseLoction.class);
        RecyclerView list = chose.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // The test expects the row to change straight after the tap, with no result delivered by
        // hand, and the chooser to finish.
        assertEquals(PLACES[1], place.getS_secondaryTxt());
        assertTrue(chose.isFinishing());
    }
}
