package com.ixbelor.shanshanpendi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkerFragmentTest {

    /** A list screen's pattern: load on the worker thread, show the result on the UI thread. */
    public static class LoadingFragment extends BaseWorkerFragment {
        static final int MSG_BACK_LOAD = 1, MSG_UI_LOADED = 2;
        volatile Thread workerThread;
        Thread uiThread;
        Object shown;
        String broadcast;

        @Override
        public void handleBackgroundMessage(Message msg) {
            if (msg.what == MSG_BACK_LOAD) {
                workerThread = Thread.currentThread();
                Message ui = obtainUiMessage();
                ui.what = MSG_UI_LOADED;
                ui.obj = "rows of " + msg.obj;
                ui.sendToTarget();
            }
        }

        @Override
        public void handleUiMessage(Message msg) {
            if (msg.what == MSG_UI_LOADED) {
                uiThread = Thread.currentThread();
                shown = msg.obj;
            }
        }

        @Override
        public void setupActions(List<String> actions) {
            actions.add(Actions.ACTION_LOGOUT);
        }

        @Override
        public void handleBroadcast(Context context, Intent intent) {
            broadcast = intent.getAction();
        }
    }

    @Test
    public void workerResultReachesTheUiThreadAndBroadcastsArrive() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoadingFragment fragment = new LoadingFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();

        Message msg = fragment.obtainBackgroundMessage();
        msg.what = LoadingFragment.MSG_BACK_LOAD;
        msg.obj = "page 1";
        fragment.sendBackgroundMessage(msg);
        long end = SystemClock.uptimeMillis() + 5000;
        while (fragment.shown == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals("rows of page 1", fragment.shown);
        assertSame(Looper.getMainLooper().getThread(), fragment.uiThread);
        assertNotSame(fragment.uiThread, fragment.workerThread);

        VallaLixApplication.getContext().sendBroadcast(new Intent(Actions.ACTION_LOGOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Actions.ACTION_LOGOUT, fragment.broadcast);
        controller.destroy();
    }
}
