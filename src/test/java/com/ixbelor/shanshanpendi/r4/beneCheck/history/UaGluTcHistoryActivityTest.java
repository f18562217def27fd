package com.ixbelor.shanshanpendi.r4.beneCheck.history;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The glucose page of the history lists the glucose records with their period. */
@RunWith(RobolectricTestRunner.class)
public class UaGluTcHistoryActivityTest {

    @Test
    public void glucosePageListsTheRecords() {
        TestBackend.start("{'4.2.1.ih.tio.listRecordByPage': {'datas': {'content': [{'id': 5, 'measureDate': '2026-12-01',"
                + " 'measureDesc': '正常', 'measureTime': '07:30', 'measureType': 1, 'measureValue': 5.2, 'measurePhase': '1', 'measureSex': ''}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UaGluTcHistoryActivity.class).putExtra("type", "glu");
        UaGluTcHistoryActivity activity = Robolectric.buildActivity(UaGluTcHistoryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The glu extra must leave the pager on index 1.
        assertEquals(1, pager.getCurrentItem());
        ListView list = (ListView) activity.findViewById(R.id.fragment_glu_history).findViewById(R.id.lv_list);
        // The adapter may be set only after the records load, so it is checked for null before its
        // count, and the count must exceed the header and footer rows.
        TestBackend.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TextView type = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_bene_check_history_type);
        // The bracketed period in the label is the one the screen gives for the record's
        // measurePhase 1.
        assertEquals("血糖值(空腹)", type.getText().toString());
    }
}
