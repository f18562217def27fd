/*
 * Tests the profile completion screen. The first test picks an area through ActivityArea's result,
 * fills in name and sex, submits, and checks the user/update fields and the move to MainActivity.
 * The second runs the head photo through camera, crop and upload, and checks that the uploaded URL
 * is kept on the image and sent as headportrait. Results are fed back through the activity shadow
 * in the same order the screen starts its requests.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Map;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileActivityTest {

	@Test
	public void submitSavesNameSexAndAreaThenOpensTheHub() throws Exception {
		final BackendStandIn server = TestBackend.start("{}");
		TestBackend.signIn();
		// Coming from the login screen is what makes a submit go on to open the hub.
		Intent start = new Intent().putExtra("come_from", "LoginActivity");
		CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class, start).setup().get();
		final ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.ll_region).performClick();
		// The region row starts ActivityArea for a result.
		Intent areaRequest = shadow.getNextStartedActivity();
		assertEquals(ActivityArea.class.getName(), areaRequest.getComponent().getClassName());
		// The result carries the same extras ActivityArea returns, plus the names used for the
		// workplace text.
		shadow.receiveResult(areaRequest, Activity.RESULT_OK, new Intent()
				.putExtra("codeCountry", "86").putExtra("codeProvince", "44").putExtra("codeProvinceName", "广东")
				.putExtra("codeCity", "4401").putExtra("codeCityName", "广州"));
		((EditText) activity.findViewById(R.id.et_name)).setText("王五");
		((TextView) activity.findViewById(R.id.txt_sex)).setText("男");
		// Submit sends user/update with what the form now holds.
		activity.findViewById(R.id.btn_submit).performClick();

		TestBackend.until(() -> shadow.peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Map<String, String> sent = server.requests("user/update").get(0).params;
		assertEquals("王五", sent.get("realname"));
		// The shown "男" is sent as sex "0".
		assertEquals("0", sent.get("sex"));
		assertEquals("44", sent.get("provinceid"));
		assertEquals("4401", sent.get("cityid"));
		// The workplace is the province name and the city name joined by two spaces.
		assertEquals("广东  广州", sent.get("workplace"));
	}

	@Test
	public void aCameraPhotoIsCroppedUploadedAndSentWithTheProfile() throws Exception {
		TestBackend.start("{'image/upload': {'url': 'http://img.example/head7.png'}}");
		TestBackend.signIn();
		// The camera path needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both permissions are granted up front so no permission prompt stops the flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
		final ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.iv_head).performClick();
		// The head image opens a choice dialog, and the camera button starts the capture.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
		Intent camera = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture comes back with no data intent, and the screen still goes on to start the
		// crop step.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names the file the cropped image must be written to.
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
			// An 8 by 8 PNG written to that file stands for the cropped photo.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		final ImageView head = (ImageView) activity.findViewById(R.id.iv_head);
		// The upload is asynchronous; the image's tag is set to the returned URL once it
		// completes.
		until(() -> head.getTag() != null);
		assertEquals("http://img.example/head7.png", head.getTag());
		assertEquals("http://img.example/head7.png", TestBackend.last("user/update").get("headportrait"));
		// The upload request sends the file as a file: URI.
		assertTrue(TestBackend.last("image/upload").get("file").startsWith("file:"));
	}
}
