/*
 * Covers studio creation in three cases. A rejected studio's pending record refills the form, is
 * walked through the certificate, license and identity screens, and sent again to studio/create.
 * The business picker must keep other ticks when one is unticked. The logo camera must work with
 * file: addresses in intents made fatal. The third test changes process-wide state and undoes it
 * in finally.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.FolderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioCreateActivityTest {

    /**
     * Asserts that the next started intent targets the given screen, then builds that activity
     * from it. This lets a chain of screens be stepped through in order, and fails if a different
     * screen was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A rejected studio is edited again from its pending record, through its certificates, and submitted anew. */
    @Test
    public void aRejectedStudioIsSubmittedAgain() {
        // verifyinfo is a JSON string inside the JSON, hence the escaped quotes. Its fields come
        // out as separate parameters of studio/create.
        TestBackend.start("{'studio/getPending':{'data':{'id':'S9','name':'李医生工作室','logo':'/img/s9.png','studionature':'personal',"
                + "'studionaturedesc':'个人','businesscode':'b1','businessname':'康复','provinceid':11,'cityid':1101,'region':'北京',"
                + "'sdesc':'颈肩腰腿','recordstatus':'rejected','rejectreason':'证件不清',"
                + "'verifyinfo':'{\\\"chargename\\\":\\\"李四\\\",\\\"identityno\\\":\\\"110101\\\",\\\"licensephoto\\\":\\\"/img/l.png\\\","
                + "\\\"identityfront\\\":\\\"/img/f.png\\\",\\\"identityback\\\":\\\"/img/b.png\\\"}'}},'studio/create':{}}");
        TestBackend.signIn();
        StudioCreateActivity create = Robolectric.buildActivity(StudioCreateActivity.class).setup().get();
        // Waiting for the name field confirms the pending record reached the form before next is
        // tapped.
        until(() -> "李医生工作室".equals(((android.widget.EditText) create.findViewById(R.id.et_studioname)).getText().toString()));
        create.findViewById(R.id.btn_next).performClick();

        StudioCertificateActivity certificate = next(create, StudioCertificateActivity.class);
        certificate.findViewById(R.id.btn_next).performClick();
        StudioCertificateLicense license = next(certificate, StudioCertificateLicense.class);
        license.findViewById(R.id.btn_next).performClick();
        StudioCertificateIdentity identity = next(license, StudioCertificateIdentity.class);
        identity.findViewById(R.id.btn_submit).performClick();
        // Waiting for the identity screen to finish makes sure the create request has been
        // recorded before it is read.
        until(identity::isFinishing);

        Map<String, String> sent = TestBackend.last("studio/create");
        // The pending record's id is sent back as studioid, which ties the new submission to the
        // rejected record.
        assertEquals("S9", sent.get("studioid"));
        assertEquals("李医生工作室", sent.get("name"));
        // cityid was a number in the pending reply but is sent as the text "1101".
        assertEquals("1101", sent.get("cityid"));
        assertEquals("李四", sent.get("chargename"));
        // The identity photo address comes from inside verifyinfo, so it must pass through all
        // three certificate screens unchanged.
        assertEquals("/img/f.png", sent.get("identityfront"));
        assertEquals(ActivitySubmitSuccess.class.getName(), shadowOf(identity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Unticking one business keeps the others ticked, also one whose code begins with its code. */
    @Test
    public void untickingABusinessKeepsTheOthers() {
        // The codes sb01 and sb010 share a prefix, which is the case this test guards.
        TestBackend.start("{'base/getTypeElementListByCode':{'data':[{'elementcode':'sb01','elementname':'康复理疗','parentelement':'studio_medical'},"
                + "{'elementcode':'sb010','elementname':'运动康复','parentelement':'studio_medical'}]}}");
        TestBackend.signIn();
        StudioCreateActivity create = Robolectric.buildActivity(StudioCreateActivity.class).setup().get();
        create.findViewById(R.id.rl_studiobusiness).performClick();
        // the loading dialog comes first
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.div_type_medical) != null);
        Dialog businesses = ShadowDialog.getLatestDialog();
        ViewGroup medical = (ViewGroup) businesses.findViewById(R.id.div_type_medical);
        // Child 0 is sb01 and child 1 is sb010, in the order of the reply.
        View rehab = medical.getChildAt(0).findViewById(R.id.frame_box_adapter);
        // sb010 is ticked first. Ticking and then unticking sb01 must leave sb010 alone, even
        // though its code starts with sb01.
        medical.getChildAt(1).findViewById(R.id.frame_box_adapter).performClick();
        rehab.performClick();
        rehab.performClick();
        businesses.findViewById(R.id.rl_next).performClick();
        // Only the remaining pick's name appears in the business field.
        assertEquals("运动康复", ((TextView) create.findViewById(R.id.et_studiobusiness)).getText().toString());
    }

    /** On a phone that refuses file: addresses in intents, as Android 7 on does, the logo's camera and its crop get the shot's content: address. */
    @Test
    public void theLogoCameraWorksWhereFileAddressesAreRefused() {
        TestBackend.signIn();
        // the app's folders were fixed under the storage of this JVM's first test; the file provider keeps the one it first saw
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FolderManager.SDCARD_FOLDER));
        // Clearing sCache here and again in finally makes FileProvider rebuild its paths from the
        // storage just set, and keeps this test's paths from reaching later tests.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // This hidden StrictMode method is reached by reflection. It makes a file: Uri passed in
        // an intent throw, as newer Android releases do.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            StudioCreateActivity create = Robolectric.buildActivity(StudioCreateActivity.class).setup().get();
            create.findViewById(R.id.iv_studiologo).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
            Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The content scheme shows the shot's address came from the FileProvider rather than
            // from a plain file path.
            assertEquals("content", shot.getScheme());
            // A null result intent matches a camera that writes only to EXTRA_OUTPUT.
            shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // The crop must be given the very same content address the camera wrote to.
            assertEquals(shot, shadowOf(create).getNextStartedActivityForResult().intent.getData());
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        }
    }
}
