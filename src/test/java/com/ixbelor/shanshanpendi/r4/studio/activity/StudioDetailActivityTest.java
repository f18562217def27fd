/*
 * Checks the studio detail screen opened with only a studio id. If studio/detail answers with an
 * error status, taps on the title, logo, members and join controls must start nothing and send no
 * studio/join. If the detail loads, the members button opens StudioMemberManagerActivity, which
 * asks studio/members with the studio id as sid.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.activity.StudioMemberManagerActivity;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioDetailActivityTest {

    /** Opened by id alone, a studio whose detail did not load takes taps on its title, logo, join and members without acting. */
    @Test
    public void tapsWaitForTheStudioDetail() {
        TestBackend.start("{'studio/detail':{'statuscode':'9999','statusmsg':'工作室不存在'}}");
        TestBackend.signIn();
        AppUtil.loginYunTongXun();
        // A client user is present in CCPAppManager before the screen opens, so only the failed
        // detail can account for the taps doing nothing.
        until(() -> CCPAppManager.getClientUser() != null);
        StudioDetailActivity detail = Robolectric.buildActivity(StudioDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioDetailActivity.class).putExtra("studioId", "S31")).setup().get();
        // The error's statusmsg appearing as a toast shows the failed reply was handled before the
        // taps.
        until(() -> "工作室不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.common_title_bar_text).performClick();
        detail.findViewById(R.id.iv_icon).performClick();
        detail.findViewById(R.id.iv_members).performClick();
        detail.findViewById(R.id.layout_join).performClick();
        // Idling the screen's background worker runs anything the taps queued. A join request
        // would therefore be recorded before the checks below.
        shadowOf(TestBackend.worker(detail)).idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(TestBackend.last("studio/join"));
    }

    /** The owner's members button opens the studio's member management. */
    @Test
    public void theOwnerOpensTheMembers() {
        TestBackend.start("{'studio/detail':{'data':{'id':'s1','name':'颈椎工作室','isjoin':1,'user':{'id':'U1','realname':'王医生'}}},'studio/members':{'data':[]}}");
        TestBackend.signIn();
        StudioDetailActivity detail = Robolectric.buildActivity(StudioDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioDetailActivity.class).putExtra("studioId", "s1")).setup().get();
        // The owner's name is awaited so the members tap happens after the detail has loaded.
        until(() -> "王医生".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.iv_members).performClick();
        // The members screen is built from the recorded intent so that its own request is sent.
        Robolectric.buildActivity(StudioMemberManagerActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        until(() -> TestBackend.last("studio/members") != null);
        // sid carries the id that was given to the detail screen in its intent.
        assertEquals("s1", TestBackend.last("studio/members").get("sid"));
    }
}
