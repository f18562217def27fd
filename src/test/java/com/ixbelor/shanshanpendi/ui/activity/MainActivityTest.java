package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;

/** The "index" extra (search results open the lectures or community tab) selects MainActivity's tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("{}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void indexExtraSelectsTheTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("社区", pager.getAdapter().getPageTitle(3).toString());
    }
}
