/*
 * Draws the step ring into a real bitmap and samples two pixels on its middle line. This checks
 * that a count of a quarter of the target colours the first quarter of the ring and leaves the
 * rest as bare track. The ring has to be measured and laid out at a fixed size before it is drawn,
 * marked connected, and given main-looper time after each change so its animations settle.
 */
package com.ixbelor.shanshanpendi.r4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The step ring (the nutrition scale's connection ring) shows the step count as its share of the target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepArcViewTest {

    @Test
    public void aQuarterOfTheTargetFillsAQuarterOfTheConnectedRing() {
        Context context = RuntimeEnvironment.getApplication();
        StepArcView ring = new StepArcView(context);
        // 300dp square, so the centre is 150dp from each edge.
        int size = AppUtil.dip2px(context, 300);
        ring.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, size, size);
        ring.setConnOk();
        // Two seconds of looper time lets any animation started by setConnOk run out before the
        // count is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 2500 of 10000 is one quarter, a 90-degree sweep.
        ring.setCurrentCount(10000, 2500);
        // Four seconds of looper time lets the sweep reach its final angle before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // on the ring's middle line: half past one o'clock is inside the quarter, six o'clock shows the bare track
        float middle = AppUtil.dip2px(context, 120) - AppUtil.dip2px(context, 10) / 2f;
        int track = context.getResources().getColor(R.color.gray_line);
        // At -45 degrees the sample point is 0.707 of the middle radius right of the centre and
        // 0.707 of it above, halfway through the coloured quarter.
        assertNotEquals(track, bitmap.getPixel((int) (size / 2f + middle * Math.cos(Math.toRadians(-45))), (int) (size / 2f + middle * Math.sin(Math.toRadians(-45)))));
        // Straight below the centre at six o'clock lies outside the quarter, so the pixel must be
        // the gray_line track colour.
        assertEquals(track, bitmap.getPixel(size / 2, (int) (size / 2f + middle)));
    }
}
