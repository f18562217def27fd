/*
 * Search screen for 家康助手 with a text field, a search button and FragmentHealthHelpList in
 * fragment_healthHelp_list. The search term reaches the fragment as the "productname" extra on the
 * activity's intent. At creation that term is just the field's initial text. Each search click
 * reads the field, sets the content view again, replaces the fragment with a new one and writes
 * the term back into the field.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r3.FragmentHealthHelpList;

import roboguice.inject.InjectView;

/**
 * 家康助手搜索
 */
public class ActivitySearchHealthHelp extends BaseTitleFragmentActivity implements View.OnClickListener{

    String productname;

    @InjectView(R.id.tv_search_name)//输入内容
    EditText tv_search_name;
    @InjectView(R.id.tv_getproduct)
    TextView tv_getproduct;//搜索按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setContentView(R.layout.activity_search_healthhelp);
        setCommonTitle("家康助手");
        tv_getproduct.setOnClickListener(this);
    }
    void initEvent() {

        productname = tv_search_name.getText().toString();

    }

    void initData() {

        FragmentHealthHelpList fragment = new FragmentHealthHelpList();
        getIntent().putExtra("productname", productname);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_healthHelp_list, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_getproduct:
                // initEvent runs first so the typed term is read before initView calls
                // setContentView again; the final setText puts the term back after the rebuild.
                initEvent();
                initView();
                initData();
                tv_search_name.setText(productname);

        }

    }
}
