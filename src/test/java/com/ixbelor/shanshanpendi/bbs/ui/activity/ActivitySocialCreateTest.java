package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a topic: the first text and the chosen board reach the server, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySocialCreateTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("{}");
    }


    @Test
    public void postsTheFirstTextToTheChosenBoard() throws Exception {
        ActivitySocialCreate screen = Robolectric.buildActivity(ActivitySocialCreate.class).setup().get();
        ((EditText) screen.findViewById(R.id.picture_andtext)).setText("今天走了一万步");
        screen.findViewById(R.id.div_choosesocial).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActivityChooseBoard.class.getName(), chooser.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("moduleBoradid", "b1").putExtra("moduleBoradname", "康复交流"));

        screen.findViewById(R.id.textViewadd).performClick();
        List<BackendStandIn.Request> sent = backend.requests("bbs/topic/insert");
        for (int i = 0; i < 100 && (sent.isEmpty() || !screen.isFinishing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sent = backend.requests("bbs/topic/insert");
        }
        assertEquals(1, sent.size());
        assertEquals("b1", sent.get(0).params.get("boardid"));
        JSONObject first = new JSONArray(sent.get(0).params.get("data")).getJSONObject(0);
        assertEquals("word", first.getString("contenttype"));
        assertEquals("今天走了一万步", first.getString("content"));
        assertTrue(screen.isFinishing());
    }
}
