package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.utils.ImageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The chosen pictures are browsed from the one tapped, the title counting them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryMultiTest {

    @After
    public void unchoose() {
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void opensAtTheTappedPictureAndCountsOnSwipe() {
        for (int i = 0; i < 3; i++) {
            Bimp.tempSelectBitmap.add(new ImageItem());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGalleryMulti.class).putExtra("ID", 1);
        ActivityGalleryMulti gallery = Robolectric.buildActivity(ActivityGalleryMulti.class, intent).setup().get();
        TextView title = (TextView) gallery.findViewById(R.id.common_title_bar_text);
        assertEquals("2 / 3", title.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.vp_gallery_multi)).setCurrentItem(2);
        assertEquals("3 / 3", title.getText().toString());
    }
}
