/*
 * Tests that ActivityComfirmName accepts only the whole real name from the UserModule passed as
 * doctorInfo: a prefix of it gives a failure toast and leaves the screen open, and the full name
 * finishes the screen.
 */
package com.pay.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.UserModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityComfirmNameTest {

    @Test
    public void onlyTheAccountsRealNamePasses() {
        UserModule doctor = new UserModule();
        doctor.setRealname("李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityComfirmName.class).putExtra("doctorInfo", doctor);
        ActivityComfirmName screen = Robolectric.buildActivity(ActivityComfirmName.class, intent).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.input_name);
        // A prefix of the real name is not enough; the typed name must match it whole.
        name.setText("李");
        screen.findViewById(R.id.txt_do_verfily).performClick();
        assertEquals("验证失败，请重新确认", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The same screen is reused, so a failed attempt does not block another try.
        name.setText("李四");
        screen.findViewById(R.id.txt_do_verfily).performClick();
        assertTrue(screen.isFinishing());
    }
}
