/*
 * Tests that ActivityGotUbit shows its text extra and closes itself after a delay, using the
 * paused main looper's clock to pin that delay between 1900 and 2000 ms.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGotUbitTest {

    @Test
    public void showsTheTextAndClosesAfterTwoSeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGotUbit.class).putExtra("text", "收到 30 U币");
        ActivityGotUbit screen = Robolectric.buildActivity(ActivityGotUbit.class, intent).setup().get();
        assertEquals("收到 30 U币", ((TextView) screen.findViewById(R.id.txt_text)).getText().toString());
        // At 1900 ms the screen must still be open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        // 100 ms more makes 2000 ms in all, by which time the screen has finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }
}
