package host;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (stands in for the device that hosts the app): runs the API stand-in on 127.0.0.1 with
 * its seed data, launches MainActivity under Robolectric with api.host pointing at it, prints what
 * the home screen shows, and stops the server. Run it with `bash stubs/start`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 8089), Paths.get("stubs/server/seed.json"));
        System.setProperty("api.host", "http://127.0.0.1:" + server.port());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView feed = activity.findViewById(R.id.recyclerview);
            long end = System.currentTimeMillis() + 15000;
            while (feed.getChildCount() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("API stand-in: " + System.getProperty("api.host"));
            System.out.println("Pages: " + texts((View) activity.findViewById(R.id.tv_home).getParent()));
            System.out.println("Home tabs: " + texts(activity.findViewById(R.id.tab_title)));
            System.out.println("Video in view: " + (feed.getChildCount() > 0 ? texts(feed.getChildAt(0).findViewById(R.id.controller)) : "(none)"));
        } finally {
            server.stop();
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
