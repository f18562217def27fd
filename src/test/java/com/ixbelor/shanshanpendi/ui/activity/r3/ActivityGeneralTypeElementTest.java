package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGeneralTypeElementTest {

    @Test
    public void picksAnElementOfTheGivenType() throws Exception {
        TestBackend.start("{'base/getTypeElementListByCode':{'data':[{'elementcode':'SF','elementname':'顺丰速运'},{'elementcode':'YTO','elementname':'圆通速递'}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGeneralTypeElement.class)
                .putExtra("title", "物流公司").putExtra("typeCode", "expresscode");
        final ActivityGeneralTypeElement screen = Robolectric.buildActivity(ActivityGeneralTypeElement.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TestBackend.until(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals("expresscode", TestBackend.last("base/getTypeElementListByCode").get("root"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("YTO", shadowOf(screen).getResultIntent().getStringExtra("elementCode"));
        assertEquals("expresscode", shadowOf(screen).getResultIntent().getStringExtra("typeCode"));
    }
}
