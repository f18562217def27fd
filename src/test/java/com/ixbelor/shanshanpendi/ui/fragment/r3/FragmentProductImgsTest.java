/*
 * Robolectric test that adds a FragmentProductImgs, built with a photo url and an index, under the
 * tag "photo". It then recreates the host activity and checks that the restored fragment, found
 * again by that tag, returns the same url. The restored instance is made by the framework without
 * the two-argument constructor, so the url has to survive the rebuild some other way.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A product photo page keeps its picture's address when the system rebuilds it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProductImgsTest {

    @Test
    public void aPageTheSystemRebuildsKeepsItsUrl() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FragmentProductImgs("u/p1.jpg", 0), "photo").commitNow();
        host.recreate();
        assertEquals("u/p1.jpg", ((FragmentProductImgs) host.get().getSupportFragmentManager().findFragmentByTag("photo")).getUrl());
    }
}
