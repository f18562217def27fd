package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

/** Therapy plans: a plan of the history opens with its sessions and their programs. */
@RunWith(RobolectricTestRunner.class)
public class ActivityIntelligentDetailTest {

    @Test
    public void aPlanShowsItsSessions() {
        TestBackend.start("{'v4.1.3.di.recipe.findById':{'data':{'recipeid':7,'recipename':'腰背放松','recipeno':'R007',"
                + "'createdate':'2026-12-01 10:00:00','studioname':'康复工作室','userrealname':'张三',"
                + "'groups':[[{'workoutid':1,'name':'揉捏','finished':'Y'},{'workoutid':2,'name':'推拿','finished':'N'}]]}}}");
        TestBackend.signIn();
        ActivityIntelligent screen = Robolectric.buildActivity(ActivityIntelligent.class,
                ActivityIntelligent.newIntent(ActivityIntelligent.TYPE_DEAILS).putExtra("id", 7)).setup().get();
        LinearLayout sessions = (LinearLayout) screen.findViewById(R.id.ll_view_content);
        until(() -> sessions.getChildCount() == 3);
        assertEquals("7", TestBackend.last("v4.1.3.di.recipe.findById").get("recipeid"));
        assertEquals("腰背放松", ((TextView) screen.findViewById(R.id.tv_fanan_name)).getText().toString());
        assertEquals("2026年12月01日", ((TextView) screen.findViewById(R.id.tv_fanan_date)).getText().toString());
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_fanan_studio_patintinfo)).getText().toString());
        assertEquals("推拿", ((TextView) sessions.getChildAt(2).findViewById(R.id.txt_title)).getText().toString());
    }
}
