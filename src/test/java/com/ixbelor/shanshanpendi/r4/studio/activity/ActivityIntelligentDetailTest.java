/*
 * Checks the plan detail mode of ActivityIntelligent, opened through newIntent with TYPE_DEAILS
 * and an id. The first test checks the findById request, the header texts and the rows drawn from
 * the answer. The second turns on the download option and checks that a tap on the download icon
 * stores the plan where ProgramTemplateHelper finds it. Both tests share the PLAN answer.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntelligentDetailTest {

    /**
     * A single group with two programs, one finished and one not.
     */
    private static final String PLAN = "{'v4.1.3.di.recipe.findById':{'data':{'recipeid':7,'recipename':'腰背放松','recipeno':'R007',"
            + "'createdate':'2026-12-01 10:00:00','studioname':'康复工作室','userrealname':'张三',"
            + "'groups':[[{'workoutid':1,'name':'揉捏','finished':'Y'},{'workoutid':2,'name':'推拿','finished':'N'}]]}}}";

    /** Therapy plans: a plan of the history opens with its sessions and their programs. */
    @Test
    public void aPlanShowsItsSessions() {
        TestBackend.start(PLAN);
        TestBackend.signIn();
        // The id extra 7 must be sent as recipeid '7'.
        ActivityIntelligent screen = Robolectric.buildActivity(ActivityIntelligent.class,
                ActivityIntelligent.newIntent(ActivityIntelligent.TYPE_DEAILS).putExtra("id", 7)).setup().get();
        LinearLayout sessions = (LinearLayout) screen.findViewById(R.id.ll_view_content);
        // Three child views are awaited in ll_view_content. The third carries the second program's
        // name.
        until(() -> sessions.getChildCount() == 3);
        assertEquals("7", TestBackend.last("v4.1.3.di.recipe.findById").get("recipeid"));
        assertEquals("腰背放松", ((TextView) screen.findViewById(R.id.tv_fanan_name)).getText().toString());
        // createdate is shown as year, month and day with Chinese unit characters, and the time is
        // dropped.
        assertEquals("2026年12月01日", ((TextView) screen.findViewById(R.id.tv_fanan_date)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_fanan_studio_patintinfo)).getText().toString());
        assertEquals("推拿", ((TextView) sessions.getChildAt(2).findViewById(R.id.txt_title)).getText().toString());
    }

    /** A plan opened for download is saved on the device as an offline plan. */
    @Test
    public void aDownloadedPlanIsKeptOffline() {
        TestBackend.start(PLAN);
        TestBackend.signIn();
        // Both settings are made before the screen is built, and the download icon is tapped under
        // them.
        VallaLixApplication.putValue("showDownload", true);
        GlobalInfoHelper.getInstance().putValue("survey", "1");
        ActivityIntelligent screen = Robolectric.buildActivity(ActivityIntelligent.class,
                ActivityIntelligent.newIntent(ActivityIntelligent.TYPE_DEAILS).putExtra("id", 7)).setup().get();
        // findfangan gives -1 before the download. The wait below takes any positive value
        // afterwards as the plan being stored.
        assertEquals(-1, new ProgramTemplateHelper().findfangan("7", 1));
        screen.findViewById(R.id.iv_download_state).performClick();
        until(() -> new ProgramTemplateHelper().findfangan("7", 1) > 0);
    }
}
