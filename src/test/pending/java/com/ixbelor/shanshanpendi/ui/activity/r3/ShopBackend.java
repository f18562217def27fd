package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import com.ixbelor.shanshanpendi.core.BaseUrlManager;
import com.ixbelor.shanshanpendi.core.UrlManager;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import server.BackendStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop tests' backend: a stand-in with the test's own data on the port UrlManager was built
 * with (UrlManager reads BaseUrlManager.HOST once per class loader, so later tests reuse its port).
 */
public class ShopBackend {
    private static BackendStandIn running;

    public static BackendStandIn serve(String json) throws Exception {
        if (running != null) {
            running.stop();
        }
        ServerSocket free = new ServerSocket(0);
        BaseUrlManager.HOST = "127.0.0.1:" + free.getLocalPort();
        free.close();
        String base = UrlManager.BASE_URL;
        int port = Integer.parseInt(base.replaceAll("^.*127\\.0\\.0\\.1:(\\d+).*$", "$1"));
        running = new BackendStandIn(json.replace('\'', '"'));
        running.start(port);
        return running;
    }

    /** The rows of the first list (R.id.lv_list) a screen shows, headers and footers aside. */
    public static int rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Runs the main looper until the condition holds (the worker threads make the calls). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
