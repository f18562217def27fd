/*
 * ActivityMyQRCode must show the user's own share code and the share text from the share_qrcode
 * parameter returned by param/getparambycode.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyQRCodeTest {

	@Test
	public void myQrCodeShowsTheInviteCodeAndShareText() {
		TestBackend.start("{'param/getparambycode': {'datalist': [{'paramcode': 'share_qrcode', 'paramvalue': '扫码下载', 'imgageurl': ''}]}}");
		TestBackend.signIn();
		// The share code is set on the stored user before the screen is built, because the screen
		// reads it when set up.
		com.ixbelor.shanshanpendi.core.UserManager.getUserInfo().setMysharecode("INV-77");
		ActivityMyQRCode activity = Robolectric.buildActivity(ActivityMyQRCode.class).setup().get();
		final TextView share = (TextView) activity.findViewById(R.id.txt_share_desc);
		// The share text arrives from the backend, so the test waits for it; the invite code is
		// already in place by then.
		until(() -> "扫码下载".equals(share.getText().toString()));
		assertEquals("INV-77", ((TextView) activity.findViewById(R.id.txt_my_invitation)).getText().toString());
	}
}
