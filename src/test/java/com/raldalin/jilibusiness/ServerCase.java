/*
 * Base class for Robolectric tests that talk to a local API server. Before each test it starts
 * ApiServer from the seed file on a port the system picks, publishes that address as api.host, and
 * replaces RxBus2's subject with a new one. After each test the server stops and the property is
 * cleared. Helpers drive the main looper until a condition holds, open the next started screen,
 * read private fields by reflection, and log a user in through ApiClient while saving the token.
 */
package com.raldalin.jilibusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.base.ApiClient;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.PublishSubject;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in with fresh seed data on a free port and points api.host at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        // Subscribers of earlier tests' screens must not hear this test's events.
        Field bus = RxBus2.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(RxBus2.getInstance(), PublishSubject.create().toSerialized());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing api.host keeps one test's port from leaking into the next test.
        System.clearProperty("api.host");
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    protected void waitFor(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time. idle runs the queued main-thread tasks, and the 5
        // ms sleep gives background threads time to deliver their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A slight drag that the pager snaps back to the page in view.
     */
    public static void settleBack(RecyclerView list) {
        list.smoothScrollBy(0, 5);
        // idleFor advances the main looper by 200 ms, so the snap animation ends before the caller
        // checks the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Builds the screen the app started last, which must be cls.
     */
    public static <T extends Activity> T started(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order. The same intent goes to buildActivity so the screen receives its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses, and any
            // reflection failure becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through the app's request path and stores the token as UserLogin does.
     */
    protected void login(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", "123456");
        // A one-element array lets the anonymous callback store the reply where waitFor can see
        // it.
        JSONObject[] reply = new JSONObject[1];
        ApiClient.send("POST", "https://api.shop.example/api/account/login", map, new ApiClient.Callback() {
            @Override
            public void onSucceed(JSONObject result, String url) {
                reply[0] = result;
            }

            @Override
            public void onFailed(String message) {
                // Throwing here fails the test when the login request fails.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> reply[0] != null);
        SPUtils.getInstance().put("key_token", reply[0].getString("AccessToken"));
    }
}
