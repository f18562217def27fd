/*
 * Submits feedback on ActivityFeedBack: an empty submit only shows a toast asking for the
 * feedback, and a filled one sends the text as content and the contact field as remark, then
 * closes.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedBackTest {

	@Test
	public void feedbackIsSentThenTheScreenCloses() {
		TestBackend.start("{}");
		TestBackend.signIn();
		final ActivityFeedBack activity = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
		// Nothing has been typed yet, so submit must stop at the empty-content check and show its
		// toast.
		activity.findViewById(R.id.txt_submit).performClick();
		assertEquals("请输入您需要反馈的意见", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_context)).setText("字太小");
		((EditText) activity.findViewById(R.id.et_concat)).setText("13800000000");
		activity.findViewById(R.id.txt_submit).performClick();
		until(activity::isFinishing);
		assertEquals("字太小", TestBackend.last("hotchpotch/doSubmitFeedback").get("content"));
		// The contact field is sent under the remark key, not under a contact key.
		assertEquals("13800000000", TestBackend.last("hotchpotch/doSubmitFeedback").get("remark"));
	}
}
