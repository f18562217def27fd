/*
 * Drives GetUserInfoTask against the shared test backend to check how a task reacts to the
 * server's envelope. It also drives MyHttpClient.download against a local HttpServer that closes
 * early. Each call to ask swaps the backend's data for one answer under user/detail and runs the
 * request off the main thread. It then drains the main looper, so the toasts, broadcasts and
 * started activities the task posted can be read. The three envelope cases run in order in one
 * test because the last one clears the session that the first two rely on.
 */
package com.ixbelor.shanshanpendi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixbelor.framework.http.MyHttpClient;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import server.BackendStandIn;

/**
 * The server's envelope as every MyHttpClient task reads it (GetUserInfoTask here): "0000" hands
 * the data on, another code shows its message, and 10501 ends the session. Its download tells the
 * listener of a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseResponsePackageTest {
    /**
     * Holds the backend returned by the latest ask; TestBackend.start empties its request log on
     * each call, so the log lists only the latest ask's requests.
     */
    private static BackendStandIn server;

    /**
     * Sets the answer as the data for user/detail, runs the task on a plain thread and waits at
     * most 10 s; if the thread has not finished by then, result[0] is still null and the caller
     * gets null.
     */
    private static GetUserInfoTask.GetUserInfoTaskRespone ask(String answer) throws Exception {
        server = TestBackend.start("{\"user/detail\": " + answer + "}");
        final GetUserInfoTask.GetUserInfoTaskRespone[] result = new GetUserInfoTask.GetUserInfoTaskRespone[1];
        // Tasks run on a screen's worker thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = new GetUserInfoTask().request("");
            }
        });
        worker.start();
        worker.join(10000);
        // Runs whatever the task posted to the main looper, so its toasts and screen starts are
        // recorded before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void successErrorAndForcedLogout() throws Exception {
        // This token is expected to travel as access_token on the request, as checked after the
        // first answer.
        UserManager.setToken("t1");

        GetUserInfoTask.GetUserInfoTaskRespone ok = ask("{\"data\": {\"id\": \"10001\", \"realname\": \"张三\"}}");
        assertTrue(ok.isOk());
        assertEquals("10001", ok.getUserInfo().getUserId());
        // Index 0 is this request, since start emptied the log just before it.
        assertEquals("t1", server.requests("user/detail").get(0).params.get("access_token"));

        GetUserInfoTask.GetUserInfoTaskRespone refused = ask("{\"statuscode\": \"20001\", \"statusmsg\": \"用户不存在\"}");
        assertFalse(refused.isOk());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // An error code other than 10501 leaves the token in place.
        assertEquals("t1", UserManager.getToken());

        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so the list read below holds only broadcasts sent while handling the 10501
        // answer.
        shadowOf(app).clearBroadcastIntents();
        ask("{\"statuscode\": \"10501\", \"statusmsg\": \"登录已过期\"}");
        // The token may end null or empty, so both are accepted.
        assertTrue(UserManager.getToken() == null || UserManager.getToken().isEmpty());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("action_logout", broadcasts.get(broadcasts.size() - 1).getAction());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserManager.getUserInfo());
    }

    @Test
    public void aDownloadCutShortTellsItsListener() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL below.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/update.apk", exchange -> {
            // Declares 16384 bytes but writes only 4096 and closes, so the body ends short of its
            // stated length.
            exchange.sendResponseHeaders(200, 16384);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        files.start();
        final String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/update.apk";
        final int[] read = new int[1];
        final Exception[] failure = new Exception[1];
        try {
            // The assertions follow directly with no wait, so download is expected to return only
            // after it has reported to the listener.
            MyHttpClient.download(new BaseRequestGetPackage() {
                @Override
                public String getUrl() {
                    return url;
                }
            }, new MyHttpClient.IDownloadListener() {
                @Override
                public void onProgressChanged(byte[] data, int offset, int length, int percent) {
                    read[0] += length;
                }

                @Override
                public void onError(Exception e) {
                    failure[0] = e;
                }
            });
        } finally {
            // Stopped in finally so the port is released even if download throws.
            files.stop(0);
        }
        // All 4096 bytes that were actually sent reached onProgressChanged before the failure was
        // reported.
        assertEquals(4096, read[0]);
        assertTrue(failure[0] != null);
    }
}
