package io.garrerel.networq;

import android.content.pm.Signature;
import android.os.Looper;

import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the replacement web service, waiting for replies, a signed-in user. */
public final class TestSupport {
    private static final AtomicInteger USERS = new AtomicInteger();

    private TestSupport() {
    }

    /** Call from @BeforeClass, before the app reads GlobalConst. */
    public static void startServer() {
        NetworqServer.ensureStarted();
    }

    /** The host gives the app's package no signing certificate; Android always does (FirstScreenActivity reads it). */
    public static void signPackage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("30820122")};
    }

    /** Runs the main looper until the condition holds (Volley replies come from another thread). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs a JSON body to the web service and returns the setResponseTag object of the reply. */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalConst.ServerBaseURL + url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject(GlobalConst.setResponseTag);
        }
    }

    /** Registers a new account with email and password; returns its reply (uid and token). */
    public static JSONObject register(String name, String email, String password) throws Exception {
        return post(GlobalConst.registerURL, new WebServiceFunctions().registrationEmailParam(name, email, password,
                "", RuntimeEnvironment.getApplication()));
    }

    /** A new account, signed in on this device as the app stores a sign-in. Returns its uid. */
    public static String signedInUser(String name) throws Exception {
        JSONObject reply = register(name, "user" + USERS.incrementAndGet() + "." + System.nanoTime() + "@test.example",
                "secret1");
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        pref.set_user_token(reply.getString(GlobalConst.tokenTag));
        pref.set_UserId(reply.getString(GlobalConst.uidTag));
        pref.set_user_name(name);
        return reply.getString(GlobalConst.uidTag);
    }
}
