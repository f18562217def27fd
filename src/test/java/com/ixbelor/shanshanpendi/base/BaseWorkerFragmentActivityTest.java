package com.ixbelor.shanshanpendi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ixbelor.shanshanpendi.VallaLixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkerFragmentActivityTest {

    /** A screen in the app's pattern: work on the worker thread, its result shown on the UI thread. */
    public static class WorkerScreen extends BaseWorkerFragmentActivity {
        static final int MSG_BACK_LOAD = 1, MSG_UI_LOADED = 2;
        volatile Thread backgroundThread;
        Thread uiThread;
        Object shown;
        String broadcast;

        @Override
        public void handleBackgroundMessage(Message msg) {
            super.handleBackgroundMessage(msg);
            if (msg.what == MSG_BACK_LOAD) {
                backgroundThread = Thread.currentThread();
                Message ui = obtainUiMessage();
                ui.what = MSG_UI_LOADED;
                ui.obj = "loaded " + msg.obj;
                sendUiMessage(ui);
            }
        }

        @Override
        public void handleUiMessage(Message msg) {
            super.handleUiMessage(msg);
            if (msg.what == MSG_UI_LOADED) {
                uiThread = Thread.currentThread();
                shown = msg.obj;
            }
        }

        @Override
        public void setupActions(ArrayList<String> actions) {
            actions.add("action_logout");
        }

        @Override
        public void handleBroadcast(Context context, Intent intent) {
            broadcast = intent.getAction();
        }
    }

    @Test
    public void backgroundWorkReachesTheUiThread() {
        ActivityController<WorkerScreen> controller = Robolectric.buildActivity(WorkerScreen.class).setup();
        WorkerScreen screen = controller.get();

        Message msg = screen.obtainBackgroundMessage();
        msg.what = WorkerScreen.MSG_BACK_LOAD;
        msg.obj = "page 1";
        screen.sendBackgroundMessage(msg);
        long end = SystemClock.uptimeMillis() + 5000;
        while (screen.shown == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals("loaded page 1", screen.shown);
        assertSame(Looper.getMainLooper().getThread(), screen.uiThread);
        assertNotSame(screen.uiThread, screen.backgroundThread);
        // the application keeps the live screen under its simple name
        assertSame(screen, VallaLixApplication.getInstance().mapActivity.get("WorkerScreen"));

        VallaLixApplication.getContext().sendBroadcast(new Intent("action_logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_logout", screen.broadcast);
        controller.destroy();
    }
}
