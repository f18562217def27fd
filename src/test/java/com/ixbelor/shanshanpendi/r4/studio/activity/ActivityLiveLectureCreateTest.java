/*
 * Drives the live-lecture creation screen under Robolectric. A cover goes from the album through
 * the crop and is uploaded, and a courseware picture comes from the camera. The form is then
 * filled, and only after that is the backend replaced by one that rejects image uploads. A submit
 * must then end in the failure toast, and no lecture/create request may be recorded.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.utils.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLiveLectureCreateTest {

    /** A courseware picture the server refuses saves no lecture without it: the user is told the upload failed. */
    @Test
    public void aRefusedCoursewareUploadSavesNoLecture() throws Exception {
        TestBackend.start("{'image/upload':{'url':'http://img.example/i/cover1.png'}}");
        TestBackend.signIn();
        // Bimp.tempSelectBitmap is static and outlives a test, so it is cleared to leave the
        // camera shot as the only courseware picture.
        Bimp.tempSelectBitmap.clear();
        ActivityLiveLectureCreate create = Robolectric.buildActivity(ActivityLiveLectureCreate.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLiveLectureCreate.class).putExtra("studioId", "S1")).setup().get();
        // the cover, from the album through the crop
        create.findViewById(R.id.iv_upload_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(create).getNextStartedActivity();
        // The crop intent names its output file in EXTRA_OUTPUT. No crop app runs, so the test
        // writes an 8x8 PNG there itself to give the screen a file to upload.
        File cover = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // The output folder may not exist yet in the test file system, and FileOutputStream would
        // fail without it.
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The uploaded cover address is kept as a tag keyed by the view's own id. Waiting for it
        // makes sure the cover upload is done before the backend changes.
        until(() -> "http://img.example/i/cover1.png".equals(create.findViewById(R.id.iv_upload_cover).getTag(R.id.iv_upload_cover)));
        // one courseware picture from the camera
        ((GridView) create.findViewById(R.id.gv_courseware)).performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera result carries its picture in the "data" extra, the way a thumbnail capture
        // returns it.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((TextView) create.findViewById(R.id.tv_startdate)).setText("2099-01-01");
        ((TextView) create.findViewById(R.id.tv_starttime)).setText("10:00");
        ((TextView) create.findViewById(R.id.tv_lecturename)).setText("颈椎保健讲座");
        ((TextView) create.findViewById(R.id.tv_limitcount)).setText("50");
        ((TextView) create.findViewById(R.id.tv_lecturedesc)).setText("颈椎保健讲座：久坐人群的颈椎病预防与日常康复锻炼");

        // An error statuscode for image/upload makes the courseware upload at submit time fail.
        TestBackend.start("{'image/upload':{'statuscode':'1001','statusmsg':'图片过大'}}");
        create.findViewById(R.id.iv_livelecture).performClick();
        // Waiting for either outcome means a lecture sent by mistake fails the assertion below
        // instead of timing out.
        until(() -> ShadowToast.showedToast("上传失败") || TestBackend.last("lecture/create") != null);
        assertNull(TestBackend.last("lecture/create"));
    }
}
