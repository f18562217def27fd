package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;

import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitynoCommetTest {

    /**
     * Builds an order line holding only a product id and a name.
     */
    private static OrderInfoModule line(String productid, String name) {
        OrderInfoModule line = new OrderInfoModule();
        line.setProductid(productid);
        line.setProductname(name);
        return line;
    }

    @Test
    public void ratesEveryLineOfTheOrderOnceEachHasAComment() throws Exception {
        BackendStandIn server = TestBackend.start("{}");
        OrderModule order = new OrderModule();
        order.setOrderid("31");
        order.setVenderid("5");
        List<OrderInfoModule> lines = new ArrayList<>();
        lines.add(line("7", "电子血压计"));
        lines.add(line("8", "理疗贴"));
        order.setDetails(lines);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitynoCommet.class).putExtra("orderInfo", order);
        final ActivitynoCommet screen = Robolectric.buildActivity(ActivitynoCommet.class, intent).setup().get();

        // The holders are taken once before any typing, and the same two are reused for the second
        // attempt.
        ActivitynoCommet.ViewHolder first = (ActivitynoCommet.ViewHolder) ((ViewGroup) screen.findViewById(R.id.data_layout_id)).getChildAt(0).getTag();
        ActivitynoCommet.ViewHolder second = (ActivitynoCommet.ViewHolder) ((ViewGroup) screen.findViewById(R.id.data_layout_id)).getChildAt(1).getTag();
        first.ed_commit.setText("很准");
        first.ratingBar.setRating(5);
        screen.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper lets the toast be shown before it is read. With the second
        // comment still empty, nothing may reach the backend.
        ShadowLooper.idleMainLooper();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());

        second.ed_commit.setText("好用");
        screen.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous, so the test waits for the screen to finish rather than
        // checking right after the click.
        TestBackend.until(screen::isFinishing);
        // scoringarray is JSON text sent as one parameter. It must name both products, the order
        // id 31 and the first comment.
        String scoring = server.requests("scoring.base.save").get(0).params.get("scoringarray");
        assertTrue(scoring, scoring.contains("\"productid\":\"7\"") && scoring.contains("\"productid\":\"8\""));
        assertTrue(scoring, scoring.contains("\"orderid\":\"31\"") && scoring.contains("\"comment\":\"很准\""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
