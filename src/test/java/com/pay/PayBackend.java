package com.pay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbelor.shanshanpendi.core.BaseUrlManager;

import android.os.Looper;

import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import server.BackendStandIn;

/**
 * The backend stand-in for the pay tests. UrlManager reads BaseUrlManager.HOST once per class loader, so
 * one server is started and kept; each test gives it its own data.
 */
public class PayBackend extends BackendStandIn {
    private static PayBackend server;
    private JsonObject data = new JsonObject();

    private PayBackend() {
        super("{}");
    }

    public static PayBackend with(String dataJson) {
        try {
            if (server == null) {
                server = new PayBackend();
                server.start(0);
                BaseUrlManager.HOST = server.host();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.data = new JsonParser().parse(dataJson.replace('\'', '"')).getAsJsonObject();
        server.clearLog();
        return server;
    }

    @Override
    public JsonObject answer(String name) {
        JsonObject envelope = super.answer(name);
        JsonElement entry = data.get(name);
        if (entry != null && entry.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject().entrySet()) {
                envelope.add(e.getKey(), e.getValue());
            }
        }
        return envelope;
    }

    /** The parameters of the last request under name, or null. */
    public Map<String, String> last(String name) {
        java.util.List<Request> got = requests(name);
        return got.isEmpty() ? null : got.get(got.size() - 1).params;
    }

    /** Signs in user U1 (phone 13800000000), as the login screen leaves it. */
    public static void signIn() {
        UserInfo user = new UserInfo();
        user.setUserId("U1");
        user.setPhoneNum("13800000000");
        UserManager.setToken("t1");
        UserManager.setUserInfo(user);
    }

    /** Runs the main looper until the condition holds, as the worker threads and the backend answer. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("condition not met in 10 s");
    }
}
