/*
 * Shows the details of one medical record, read from the application-wide "sections" value and
 * flattened into a single list for the adapter. initData fills the lists before initView hands
 * them to the adapter. The finish button opens the same record in the revise screen from step 0.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.SectionsModule;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMyMedicalDetail;

import java.util.ArrayList;
import java.util.List;

public class MyMedicalRecordDetailActivity extends BaseTitleFragmentActivity implements
        OnClickListener {

    private AdapterMyMedicalDetail adapter = null;
    private ListView listView = null;
    /**
     * Flattened rows: the record itself, then each section followed by its items. For example, two
     * sections with 3 and 1 items give 1 + 2 + 4 = 7 rows.
     */
    private List<SectionsModule> list = new ArrayList<SectionsModule>();
    /**
     * One name per section, in the same order as the sections appear in list.
     */
    private List<String> listTag = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mymedical_detail);
        setCommonTitle("病历明细");

        // Runs before initView so that the adapter is created over filled lists.
        initData();
        initView();
    }

    private void initView() {
        View viewTitleRight = setRightLayout(R.layout.activity_myrecord_detail_right);
        TextView textViewNext = (TextView) viewTitleRight.findViewById(R.id.textViewFinish);
        textViewNext.setOnClickListener(this);
        adapter = new AdapterMyMedicalDetail(this, list, listTag, this);
        listView = (ListView) findViewById(R.id.lv_showdetail);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Expects a TemplateModule stored under "sections"; the cast throws for any other type.
        Object value = VallaLixApplication.getValue("sections");
        TemplateModule module = (TemplateModule) value;
        list.add(module);
        int len = module.getSections().size();
        for (int k = 0; k < len; k++) {
            list.add(module.getSections().get(k));
            listTag.add(module.getSections().get(k).getSectionname());
            int r = module.getSections().get(k).getSection().size();

            for (int j = 0; j < r; j++) {
                list.add(module.getSections().get(k).getSection().get(j));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewFinish:
                Object value = VallaLixApplication.getValue("sections");
                TemplateModule module = (TemplateModule) value;
                Intent intent = new Intent(MyMedicalRecordDetailActivity.this,
                    MyMedicalRecordReviseActivity.class);
                // The record's user id is passed under the "studioId" key, and the revise screen
                // starts at step 0.
                intent.putExtra("studioId", module.getUserid());
                intent.putExtra("userpatientid", module.getUserpatientid());
                intent.putExtra("recordnum", 0);
                startActivity(intent);

        }

    }

}
