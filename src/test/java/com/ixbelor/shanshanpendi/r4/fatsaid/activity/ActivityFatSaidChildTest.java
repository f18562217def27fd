/*
 * Opens the member form with extras for an existing member with id 12 and presses the confirm
 * button without changing any field. Once the activity finishes, the last saveChild request must
 * carry the extras' values as text. That shows the form is filled from the intent and sent back
 * under the same id.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A family member opened for editing is saved back under its id with the form's values. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFatSaidChildTest {

    @Test
    public void editedMemberIsSavedUnderItsId() {
        TestBackend.start("{'4.2.7.userchild.bodyfat.saveChild': {'data': {'id': 12}}}");
        TestBackend.signIn();
        // childId, sex and targetWeight are int extras while the others are strings, and the
        // request holds them as text: 12, 1 and 45. The birthday extra is passed but not checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFatSaidChild.class)
                .putExtra("childId", 12).putExtra("nickname", "Mei").putExtra("sex", 1).putExtra("birthday", "2012-03-04")
                .putExtra("height", "150").putExtra("targetWeight", 45);
        ActivityFatSaidChild activity = Robolectric.buildActivity(ActivityFatSaidChild.class, intent).setup().get();
        activity.findViewById(R.id.btn_sure).performClick();
        // The saved parameters are read only after the activity is finishing, which follows the
        // save.
        TestBackend.until(activity::isFinishing);
        Map<String, String> saved = TestBackend.last("4.2.7.userchild.bodyfat.saveChild");
        assertEquals("12", saved.get("childId"));
        assertEquals("1", saved.get("sex"));
        assertEquals("Mei", saved.get("nickname"));
        assertEquals("150", saved.get("height"));
        assertEquals("45", saved.get("targetWeight"));
    }
}
