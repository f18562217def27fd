package com.ixbelor.shanshanpendi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.widget.ListView;
import android.os.Looper;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.core.BaseUrlManager;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityGeneralTypeElement;
import com.lzy.okhttputils.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import server.BackendStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one backend stand-in of a test run, on one port: the app's URLs are made from
 * BaseUrlManager.HOST once, when UrlManager is first read. Each test gives it its own data.
 */
public final class TestBackend {

    private static final String LOCAL = "127.0.0.1:";
    private static BackendStandIn server;
    private static Object testApplication;

    private TestBackend() {
    }

    /**
     * Serves the test's data (single quotes read as double ones) with an empty request log, once the
     * screens of earlier tests in this JVM have finished their background work.
     */
    public static BackendStandIn start(String dataJson) {
        quietEarlierTests();
        try {
            return serve(dataJson.replace('\'', '"'));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the worker threads earlier tests' screens left running, lets their HTTP calls finish, and delivers what they posted. */
    private static void quietEarlierTests() {
        if (RuntimeEnvironment.getApplication() == testApplication) {
            return;
        }
        testApplication = RuntimeEnvironment.getApplication();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().endsWith("-worker")) {
                ((HandlerThread) thread).quit();
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // and the HTTP calls they started have been answered and parsed
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 2000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The looper of the worker thread on which the screen runs its background messages. */
    public static Looper worker(Object screen) {
        String name = screen.getClass().getSimpleName() + "-worker";
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread instanceof HandlerThread && thread.getName().equals(name)) {
                return ((HandlerThread) thread).getLooper();
            }
        }
        throw new IllegalStateException("no worker thread " + name);
    }

    private static BackendStandIn serve(String data) throws IOException {
        if (server == null) {
            BackendStandIn first = new BackendStandIn(data);
            if (!BaseUrlManager.HOST.startsWith(LOCAL)) {
                first.start(0);
                BaseUrlManager.HOST = first.host();
            }
            String base = UrlManager.BASE_URL;
            if (!base.contains(LOCAL)) {
                throw new IllegalStateException("UrlManager was read before the backend started: " + base);
            }
            int port = Integer.parseInt(base.replaceAll("^.*127\\.0\\.0\\.1:(\\d+).*$", "$1"));
            if (!BaseUrlManager.HOST.equals(LOCAL + port)) {
                first.stop();
                first.start(port);
            }
            server = first;
        }
        server.setData(data);
        server.clearLog();
        return server;
    }

    /** The parameters of the last request under name, or null. */
    public static Map<String, String> last(String name) {
        List<BackendStandIn.Request> got = server.requests(name);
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
        long end = System.currentTimeMillis() + 30000;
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
        fail("condition not met in 30 s");
    }

    /** In the photo menu the screen shows, picks from the album; the crop app writes its file and answers. */
    public static void pickFromAlbum(Activity screen) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/p.jpg"))));
        try (FileOutputStream crop = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"))) {
            crop.write(new byte[]{1, 2, 3});
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /** The type-element picker the screen opened lists its entries; the row is tapped and its answer handed back. */
    public static void pickTypeElement(Activity screen, int row) {
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        ActivityGeneralTypeElement picker = Robolectric.buildActivity(ActivityGeneralTypeElement.class, opened.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_list);
        until(() -> list.getCount() - list.getFooterViewsCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(screen).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
