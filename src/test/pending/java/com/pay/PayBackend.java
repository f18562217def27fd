package com.pay;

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
 * The backend stand-in with one test's data. UrlManager reads BaseUrlManager.HOST once, so every test
 * serves on the port the first one chose (as the other tests' backends do).
 */
public class PayBackend extends BackendStandIn {
    private static final String LOCAL = "127.0.0.1:";
    private static PayBackend server;

    private PayBackend(String dataJson) {
        super(dataJson.replace('\'', '"'));
    }

    public static PayBackend with(String dataJson) {
        if (server != null) {
            server.stop();
        }
        server = new PayBackend(dataJson);
        try {
            if (BaseUrlManager.HOST.startsWith(LOCAL)) {
                server.start(Integer.parseInt(BaseUrlManager.HOST.substring(LOCAL.length())));
            } else {
                server.start(0);
                BaseUrlManager.HOST = server.host();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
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
