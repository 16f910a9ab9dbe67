/*
 * Test helpers shared by every test class. The first call to server() starts one ShopServer for
 * the whole JVM and publishes its address as the shop.base_url system property; both the app and
 * post() read that property, so server() must run before any request, and freshPreferences() calls
 * it for that reason. The class also reads and writes the app's preferences, reads view text, and
 * runs the main looper until a condition holds.
 */
package app.com.shopkingapp;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' link to the shop server stand-in: it starts one on a free loopback port and points
 * the app's shop.base_url setting at it, unless that setting already names a running one.
 */
final class Shop {
    /**
     * Stays null when shop.base_url was already set before the first call, and server() then
     * returns null.
     */
    private static ShopServer server;
    /**
     * The counter keeps emails distinct within one run, and nanoTime keeps them distinct across
     * runs against a server that is still running.
     */
    private static final AtomicInteger users = new AtomicInteger();

    static synchronized ShopServer server() throws Exception {
        if (server == null && System.getProperty("shop.base_url") == null) {
            server = ShopServer.start(0, Paths.get("stubs/server/shopserver"));
            System.setProperty("shop.base_url", "http://127.0.0.1:" + server.port() + "/store/index.php/Api/");
        }
        return server;
    }

    /** Forgets the preferences that an earlier test's PrefManager kept. */
    static void freshPreferences() throws Exception {
        // The instance field is static, so it is set on a null target. The next getInstance call
        // then builds a new manager for the current test's application instead of reusing one tied
        // to an earlier application.
        Field instance = PrefManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server();
    }

    /**
     * form holds name/value pairs in turn, and only values are URL-encoded:
     * ("uid","7","size","Free Size") becomes uid=7&size=Free+Size. An odd number of arguments
     * throws on form[i + 1].
     */
    static JSONObject post(String endpoint, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("shop.base_url") + endpoint).openConnection();
        // Writing to the output stream turns the request into a POST. A non-2xx status makes
        // getInputStream throw instead of returning a body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        // The body must be a JSON object; callers read fields under "data", such as uid or oid.
        return new JSONObject(answer.toString("UTF-8"));
    }

    /** A new user on the server, stored as the signed-in one; gives its user id. */
    static String signedInUser() throws Exception {
        // The preferences must be reset before the id is stored; otherwise the id would land in
        // the manager that the reset discards.
        freshPreferences();
        String email = "user" + users.incrementAndGet() + "-" + System.nanoTime() + "@example.org";
        String uid = post("login", "name", "Test User", "email", email).getJSONObject("data").getString("uid");
        pref(Key.USER_ID, uid);
        return uid;
    }

    static void pref(Key key, String value) {
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setPreferenceValue(key.toString(), value);
    }

    static String pref(Key key) {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication()).getPreferenceValue(key.toString());
    }

    /**
     * The id must name a TextView or a subclass such as EditText under parent.
     */
    static String text(View parent, int id) {
        return parent.<TextView>findViewById(id).getText().toString();
    }

    /** Runs the main looper until the condition holds, as responses arrive from the server. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Gives a 10-second deadline. Each pass runs the main-looper tasks queued so far before
        // testing the condition, so await(() -> true) simply drains the queue once. The 10 ms
        // sleep gives background request threads time to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}
