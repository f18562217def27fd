/*
 * Shows the disease list stored under the application value "diseases" in a ListView titled 添加疾病;
 * no intent extras are read.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterDiseaseList;

import java.util.List;

/**
 * The diseases of a doctor (extras "doctorId", "department"; the current list in the application
 * value "diseases").
 */
public class DiseaseAddActivity extends BaseTitleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_add);
        setCommonTitle("添加疾病");
        // The null is cast so the call binds to the constructor that takes a View.OnClickListener,
        // and no listener is given.
        AdapterDiseaseList adapter = new AdapterDiseaseList(this, (View.OnClickListener) null);
        // With no stored value the adapter stays empty; otherwise the stored object is passed on
        // as a raw List.
        if (VallaLixApplication.getValue("diseases") != null) {
            adapter.addDatas((List) VallaLixApplication.getValue("diseases"));
        }
        ((ListView) findViewById(R.id.lv_disease)).setAdapter(adapter);
    }
}
