/*
 * Checks that replying from the consultation screen sends visit/doTalkingVisit with the visit's id
 * and finishes the screen. The visit is built with Gson and passed in the serializable
 * "visit_module" extra, the same extra the patient list uses to start this screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.google.gson.Gson;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityVisitInfoTest {

    /** Replying to an active consultation takes it over on the backend and closes the screen. */
    @Test
    public void replyTakesTheVisitOver() throws Exception {
        // The empty map scripts no replies. Only the recorded request is checked.
        BackendStandIn server = TestBackend.start("{}");
        VisitInfo visit = new Gson().fromJson("{'visitid':'v7','recordstatus':'active','user':{'id':'u1','realname':'Li'}}", VisitInfo.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityVisitInfo.class).putExtra("visit_module", visit);
        ActivityVisitInfo screen = Robolectric.buildActivity(ActivityVisitInfo.class, start).setup().get();

        screen.findViewById(R.id.ll_save).performClick();
        // Waiting on isFinishing gives the asynchronous request time to be recorded before it is
        // read below.
        TestBackend.until(screen::isFinishing);

        assertEquals("v7", server.requests("visit/doTalkingVisit").get(0).params.get("visitId"));
        assertTrue(screen.isFinishing());
    }
}
