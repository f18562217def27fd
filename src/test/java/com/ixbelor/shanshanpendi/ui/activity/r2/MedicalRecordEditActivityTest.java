/*
 * Covers the pre-visit record flow. MedicalRecordEditActivity fills its form from
 * medical.patient.list and saves the patient. MedicalRecordListActivity shows the studio's
 * template fields and collects the answers. ActivityMedicalFinish sends medical.record.save and
 * returns to MainActivity. The patient and the record each go to the server as a JSON string
 * inside a single parameter, so the assertions look for key and value substrings. The second test
 * opens the field list directly and checks that text typed and then cleared is not saved.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pre-visit record: the patient (last one filled in), the studio's template answered, the record saved. */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordEditActivityTest {

    @Test
    public void thePatientAndTheAnsweredTemplateAreSaved() {
        // The template has one section with one radio field, whose options 有 and 无 come from
        // metatextassemble.
        TestBackend.start("{'medical.patient.list':{'datalist':[{'userpatientid':'P1','name':'张三','identityno':'110101198005120011',"
                + "'birthday':'1980-05-12 00:00:00','mobilephone':'13800000000','address':'北京','occupation':'E1','occupationdesc':'教师'}]},"
                + "'medical.patient.save':{'data':{'userpatientid':'P1'}},"
                + "'medical.template.detail':{'data':{'template':{'sections':[{'sectionname':'既往史','seqno':'1',"
                + "'section':[{'fieldname':'高血压','fieldcode':'F1','metatype':'radio','metatextassemble':'有|无','seqno':'1'}]}]}}}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordEditActivity.class)
                .putExtra("studioid", "S1").putExtra("studioName", "康复工作室");
        MedicalRecordEditActivity patient = Robolectric.buildActivity(MedicalRecordEditActivity.class, open).setup().get();
        TextView name = (TextView) patient.findViewById(R.id.txt_recordname);
        // Waiting for the name makes sure the patient data is in the form before Next is pressed.
        until(() -> "张三".equals(name.getText().toString()));
        patient.findViewById(R.id.textViewNext).performClick();
        until(() -> shadowOf(patient).peekNextStartedActivity() != null);
        Map<String, String> saved = TestBackend.last("medical.patient.save");
        // userpatient is one JSON string, and its occupation key carries the code E1.
        assertTrue(saved.toString(), saved.get("userpatient").contains("\"name\":\"张三\"") && saved.get("userpatient").contains("\"occupation\":\"E1\""));
        Intent next = shadowOf(patient).getNextStartedActivity();
        // The patient id from the save reply is handed on to the template screen.
        assertEquals("P1", next.getStringExtra("userpatientid"));

        MedicalRecordListActivity record = Robolectric.buildActivity(MedicalRecordListActivity.class, next).setup().get();
        ListView fields = (ListView) record.findViewById(R.id.lv_list);
        until(() -> fields.getAdapter() != null && fields.getAdapter().getCount() > fields.getHeaderViewsCount() + fields.getFooterViewsCount());
        // The studioid given to the first screen reaches the template request.
        assertEquals("S1", TestBackend.last("medical.template.detail").get("studioid"));
        int row = fields.getHeaderViewsCount();
        // Clicking a radio field row opens a dialog listing that field's options.
        fields.getAdapter().getView(row, null, fields).findViewById(R.id.ll_item).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView answers = (ListView) choices.findViewById(R.id.record_list);
        // Position 1 in the option list is the second option, 无.
        answers.getAdapter().getView(1, null, answers).findViewById(R.id.ll_recordlist).performClick();
        // Fetching the row view again shows that the adapter now holds the chosen label.
        TextView answer = (TextView) fields.getAdapter().getView(row, null, fields).findViewById(R.id.tv_recordnum);
        assertEquals("无", answer.getText().toString());

        record.findViewById(R.id.textViewNext).performClick();
        Intent finish = shadowOf(record).getNextStartedActivity();
        assertEquals(ActivityMedicalFinish.class.getName(), finish.getComponent().getClassName());
        ActivityMedicalFinish done = Robolectric.buildActivity(ActivityMedicalFinish.class, finish).setup().get();
        done.findViewById(R.id.txt_ok).performClick();
        until(() -> shadowOf(done).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> recorded = TestBackend.last("medical.record.save");
        assertEquals("P1", recorded.get("userpatientid"));
        // The record stores the choice by number: picking position 1, the second option, saves
        // value "2", while the row shows its text.
        assertTrue(recorded.toString(), recorded.get("medicalrecord").contains("\"fieldcode\":\"F1\"") && recorded.get("medicalrecord").contains("\"value\":\"2\""));
    }

    @Test
    public void aFieldTheUserClearsIsSavedEmpty() {
        // The template here holds a single text field with no options.
        TestBackend.start("{'medical.template.detail':{'data':{'template':{'sections':[{'sectionname':'主诉','seqno':'1',"
                + "'section':[{'fieldname':'症状','fieldcode':'F2','metatype':'text','seqno':'1'}]}]}}}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MedicalRecordListActivity.class)
                .putExtra("studioId", "S1").putExtra("userpatientid", "P1");
        MedicalRecordListActivity record = Robolectric.buildActivity(MedicalRecordListActivity.class, open).setup().get();
        ListView fields = (ListView) record.findViewById(R.id.lv_list);
        until(() -> fields.getAdapter() != null && fields.getAdapter().getCount() > fields.getHeaderViewsCount() + fields.getFooterViewsCount());
        int row = fields.getHeaderViewsCount();
        ((TextView) fields.getAdapter().getView(row, null, fields).findViewById(R.id.tv_recordnum)).setText("头痛");
        ((TextView) fields.getAdapter().getView(row, null, fields).findViewById(R.id.tv_recordnum)).setText("");
        // getView with a null convert view builds the row again, so this read shows what the
        // adapter kept after the text was typed and then cleared.
        assertEquals("", ((TextView) fields.getAdapter().getView(row, null, fields).findViewById(R.id.tv_recordnum)).getText().toString());

        record.findViewById(R.id.textViewNext).performClick();
        ActivityMedicalFinish done = Robolectric.buildActivity(ActivityMedicalFinish.class, shadowOf(record).getNextStartedActivity()).setup().get();
        done.findViewById(R.id.txt_ok).performClick();
        until(() -> shadowOf(done).peekNextStartedActivity() != null);
        String medicalrecord = TestBackend.last("medical.record.save").get("medicalrecord");
        // The field is still sent, but without the text that was cleared.
        assertTrue(medicalrecord, medicalrecord.contains("\"fieldcode\":\"F2\"") && !medicalrecord.contains("头痛"));
    }
}
