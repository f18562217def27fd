/*
 * Tests the about screen and the agreement page it opens. The update check turns a version reply
 * marked isup into a "new version" dialog. Accepting it downloads the package and asks the system
 * to install it from the app's own files through FileProvider. The agreement row opens the
 * agreement page with type "2", and that page loads the slaurl_public link from the links reply.
 * When the links reply carries an error status, the loading dialog shown during setup is closed.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void checkUpdateOffersTheNewVersion() {
		// isup true is what makes the screen offer the version; an empty vlink is enough for the
		// dialog alone.
		TestBackend.start("{'app/version': {'data': {'vname': '2.0', 'vno': '2', 'isup': true, 'vdesc': '修复问题', 'vlink': ''}}}");
		TestBackend.signIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_check_update).performClick();
		// The version request is asynchronous, so the test waits for the dialog before reading its
		// title.
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void theUpdateIsInstalledFromTheAppsOwnFiles() throws Exception {
		// vlink points at the update.apk entry scripted in the same reply map, whose body is 6000
		// characters of filler.
		TestBackend.start("{'app/version': {'data': {'vname': '2.0', 'vno': '2', 'isup': true, 'vdesc': '修复问题', 'vlink': '{base}update.apk'}},"
				+ " 'update.apk': {'data': '" + new String(new char[6000]).replace('\0', 'x') + "'}}");
		TestBackend.signIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_check_update).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The install starts only after the download, so the test waits for a started activity.
		until(() -> app.peekNextStartedActivity() != null);
		Intent install = app.getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The path is the provider's mapped path under the app's files root, with the package name
		// as the file name.
		assertEquals("/files/com.ixbelor.shanshanpendi.apk", install.getData().getPath());
		// the file provider keeps the folders it first saw; each test has its own
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static map, so reflection has to open it before it can be cleared.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@Test
	public void agreementRowOpensThePublicAgreementPage() {
		// The three links point at a local port that nothing answers, since only the loaded URL is
		// checked, not the page.
		TestBackend.start("{'app/links': {'data': {'contact': 'http://127.0.0.1:9/c.html', 'slaurl': 'http://127.0.0.1:9/s.html',"
				+ " 'slaurl_public': 'http://127.0.0.1:9/public.html'}}}");
		TestBackend.signIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.layout_protocol).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		// Type "2" is the value the agreement row passes, and it is what picks slaurl_public over
		// the other two links.
		assertEquals("2", page.getStringExtra("type"));
		RegistProtocalActivity protocol = Robolectric.buildActivity(RegistProtocalActivity.class, page).setup().get();
		final WebView web = (WebView) protocol.findViewById(R.id.wv_protocol);
		// The links request is asynchronous, so the URL is read only once the WebView has been
		// told to load something.
		until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://127.0.0.1:9/public.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(((TextView) protocol.findViewById(R.id.common_title_bar_text)).getText().length() > 0);
	}

	@Test
	public void anAgreementThatCantBeHadClosesTheLoadingDialog() {
		// A statuscode and statusmsg with no data is the error form of the links reply.
		TestBackend.start("{'app/links': {'statuscode': '9001', 'statusmsg': '服务维护中'}}");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), RegistProtocalActivity.class).putExtra("type", "2");
		Robolectric.buildActivity(RegistProtocalActivity.class, page).setup();
		// The latest dialog right after setup is the loading dialog the page shows while the links
		// request runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		// Passes only once the request has been made and the loading dialog has been dismissed.
		until(() -> TestBackend.last("app/links") != null && !loading.isShowing());
	}
}
