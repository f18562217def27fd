/*
 * Robolectric tests that host FragmentMain in a bare FragmentActivity after canned main-data
 * replies are handed to TestBackend and a user is signed in. Every test polls with until for the
 * asynchronous load to reach the views, then drives clicks and reads started intents from an
 * activity's shadow. The first test follows one path end to end: the main-data request, the home's
 * lists, the studio row, the scan button, the hand-off of the scan result and the screen that
 * resolves it. The others check the popup advert's once-per-user rule, what a tap on it opens, and
 * the module flag that hides the body-fat panel.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityZbarShow;
import com.zbar.client.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: adverts, the notice ticker, lectures and studios from one main-data call; a scanned studio code opens the studio. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    @Test
    public void homeLoadsAdvertsNoticesAndLecturesAndAScannedStudioOpensIt() {
        // The getMainData reply carries one advert, one notice, one lecture and one studio, so
        // each list below expects exactly one entry. The getStudio reply is what the scanned code
        // resolves to later.
        TestBackend.start("{'v4.0.comprehensive.getMainData':{'data':{"
                + "'adverts':[{'advertimg':'/img/a1.png','opentype':'url','advertitle':'义诊','adverturl':'http://h/n?noticeid=N1'}],"
                + "'noticelist':[{'title':'门诊时间调整','noticeid':'N1'}],"
                + "'lecturelist':[{'title':'高血压的饮食','isfreelecture':'true','teacher':{'realname':'李医生'}}],"
                + "'studios':[{'id':'S1','name':'康复工作室'}]}},"
                + "'studio/getStudio':{'id':'S1','name':'康复工作室'}}");
        TestBackend.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMain home = new FragmentMain();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        // The data still arrives later, which is why the grid is polled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        GridView lectures = (GridView) home.getView().findViewById(R.id.gv_index_lecture_list);
        // A filled lecture grid shows that the main-data reply has been applied. The advert and
        // ticker checks below read without waiting because of this.
        until(() -> lectures.getAdapter().getCount() == 1);
        // The paramlist is a JSON string, so the filter value 16 is matched as text.
        assertTrue(TestBackend.last("v4.0.comprehensive.getMainData").get("paramlist").contains("\"filter\":\"16\""));

        ViewPager adverts = (ViewPager) home.getView().findViewById(R.id.vp_fragment_main);
        assertEquals(1, adverts.getAdapter().getCount());
        ListView ticker = (ListView) home.getView().findViewById(R.id.lv_auto);
        assertEquals(View.VISIBLE, ticker.getVisibility());
        // The ticker's first row is built straight from its adapter, so its title can be read
        // without a layout pass.
        View notice = ticker.getAdapter().getView(0, null, ticker);
        assertEquals("门诊时间调整", ((TextView) notice.findViewById(R.id.tv_autoname)).getText().toString());

        // One shadow serves the whole test. getNextStartedActivity takes intents in order, so each
        // click's intent is read before the next click.
        ShadowActivity shadow = shadowOf(host);
        View row = home.getView().findViewById(R.id.FragmentMain_studio_item);
        assertEquals("康复工作室", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());
        row.performClick();
        // The studio row passes its studio id under the extra "id".
        assertEquals("S1", shadow.getNextStartedActivity().getStringExtra("id"));

        // This click is expected to start the capture screen, not a list.
        home.getView().findViewById(R.id.div_message_list).performClick();
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands the scan text back to the home as an OK result under "result". The
        // text names a studio type and id S1, and the home passes it on to ActivityZbarShow
        // instead of opening the studio itself.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://h/qr?type=studio&eid=S1"));
        Intent show = shadow.getNextStartedActivity();
        assertEquals(ActivityZbarShow.class.getName(), show.getComponent().getClassName());

        // The show screen is built from the captured intent so it sees the same extras. It looks
        // the studio up and then finishes, so isFinishing marks that the lookup has been answered.
        ActivityZbarShow zbar = Robolectric.buildActivity(ActivityZbarShow.class, show).setup().get();
        until(() -> zbar.isFinishing());
        // The lookup sent S1, the id taken from the scan text, as studioId.
        assertEquals("S1", TestBackend.last("studio/getStudio").get("studioId"));
        // The studio screen is started by the show screen, so the show screen's shadow holds that
        // intent, not the host's.
        Intent studio = shadowOf(zbar).getNextStartedActivity();
        assertEquals(ActivityStudioInfo.class.getName(), studio.getComponent().getClassName());
        assertEquals("S1", studio.getStringExtra("id"));
    }

    @Test
    public void aRecommendedAdvertPopsUpOncePerUser() throws Exception {
        BackendStandIn backend = TestBackend.start("{'v4.0.comprehensive.getMainData':{'data':{'recommend':[{'advertid':5,"
                + "'advertimg':'/img/r5.png','opentype':'url','adverturl':'http://h/n?noticeid=N1','extendimgwidth':600,'extendimgheight':800}]}}}");
        TestBackend.signIn();
        open();
        // The exact class match leaves out dialogs of any Dialog subclass, so only the popup
        // satisfies the wait.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
        ShadowDialog.getLatestDialog().dismiss();

        // After the dismiss, the latest dialog is still the popup. It is kept to compare against
        // after the second open.
        Dialog first = ShadowDialog.getLatestDialog();
        // A second home for the same signed-in user sends the main-data request again.
        open();
        // The second request alone does not show that its reply has been handled. The sleep and
        // the main-looper idle give any popup it would raise time to be posted and run.
        until(() -> backend.requests("v4.0.comprehensive.getMainData").size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The test passes if no new plain Dialog appeared, so advert 5 shows at most once for this
        // user.
        assertTrue(ShadowDialog.getLatestDialog() == first || ShadowDialog.getLatestDialog().getClass() != Dialog.class);
    }

    @Test
    public void aTappedPopupAdvertOpensItsNoticeWhenThereAreNoBannerAdverts() {
        // There is a notice list but no banner adverts, plus one recommend popup whose link names
        // notice N1.
        TestBackend.start("{'v4.0.comprehensive.getMainData':{'data':{'noticelist':[{'title':'门诊时间调整','noticeid':'N1'}],"
                + "'recommend':[{'advertid':6,'advertimg':'/img/r6.png','opentype':'url','adverturl':'http://h/n?noticeid=N1',"
                + "'extendimgwidth':600,'extendimgheight':800}]}}}");
        TestBackend.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMain()).commitNow();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
        // The pager is reached through the dialog's content frame: its first child holds the
        // ViewPager as its own first child, so a change to the popup's layout breaks these casts.
        ViewGroup popup = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewPager pages = (ViewPager) ((ViewGroup) popup.getChildAt(0)).getChildAt(0);
        // The pager's page view appears after the dialog shows, so the test waits for one child.
        until(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        // Tapping the page opens ShowNoticesActivity with N1, taken from the advert link, under
        // "id".
        Intent notice = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowNoticesActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("N1", notice.getStringExtra("id"));
    }

    @Test
    public void theBodyFatPanelHidesWhenItsModuleIsOff() throws Exception {
        // Only the module flag is sent, set to N.
        TestBackend.start("{'v4.0.comprehensive.getMainData':{'data':{'module_fat_isopen':'N'}}}");
        TestBackend.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMain home = new FragmentMain();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View panel = home.getView().findViewById(R.id.layout_tizhichen);
        until(() -> panel.getVisibility() == View.GONE);
        // The pause lets the worker run on past the hide before its liveness is checked.
        Thread.sleep(200);
        // hidden from the main thread: the home's worker thread lives on
        assertTrue(TestBackend.worker(home).getThread().isAlive());
    }

    /**
     * Each call builds a new activity with its own FragmentMain, so every call is a separate home
     * with its own load.
     */
    private static void open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMain()).commitNow();
    }
}
