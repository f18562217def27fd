/*
 * Searches medical services by name: the search control reads the text box, stores it in the
 * activity's own intent as the "productname" extra and puts a fresh FragmentMedicalList in the
 * container. The first list is created in onCreate with the box's initial text.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentMedicalList;

import roboguice.inject.InjectView;

//查询医疗类别
public class ActivitySearchMedical extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Last text read from the search box by initEvent; initData writes it into the intent.
     */
    String productname;
    @InjectView(R.id.tv_search_name)
    EditText tv_search_name;
    @InjectView(R.id.tv_getproduct)
    TextView tv_getproduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initView() {

        setContentView(R.layout.activity_search_medical);
        setCommonTitle("家康服务");
        tv_getproduct.setOnClickListener(this);

    }

    void initEvent() {
        productname=tv_search_name.getText().toString();
    }

    /**
     * Passes the name to the fragment through this activity's own intent. Each call replaces the
     * fragment in the container.
     */
    void initData() {
        Intent intent=getIntent();
        intent.putExtra("productname",productname);
        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        FragmentMedicalList fragmentMedicalList = new FragmentMedicalList();
        ft.replace(R.id.fragment_medical_list, fragmentMedicalList).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getproduct:
                // The text is read before initView and initData run and written back to the box
                // afterwards, so the typed name stays shown after a search.
                initEvent();
                initView();
                initData();
                tv_search_name.setText(productname);
                break;

        }

    }
}
