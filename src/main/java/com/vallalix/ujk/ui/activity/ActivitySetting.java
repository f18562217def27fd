/*
 * Settings screen with one toggle for the "BT_IS_AUTO_CONNECTION" preference, stored as "Y" or "N"
 * in GlobalInfoHelper. The toggle row's view tag holds the current value. Each click flips the
 * tag, updates the check image and saves the new value.
 */
package com.vallalix.ujk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.vallalix.ujk.preference.GlobalInfoHelper;

import roboguice.inject.InjectView;

public class ActivitySetting extends BaseTitleFragmentActivity implements View.OnClickListener {


    @InjectView(R.id.img_bt_search_check)       ImageView img_group_check;

    @InjectView(R.id.div_bt_search)         LinearLayout div_bt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView sets the layout, and the injected div_bt_search is used by initEvent, so this
        // order must stay.
        initView();
        initEvent();

        div_bt_search.setTag(GlobalInfoHelper.getInstance().getValue("BT_IS_AUTO_CONNECTION"));

        // changeStatus turns a null or empty stored value into "N" and writes it as the tag of the
        // image's parent.
        changeStatus(GlobalInfoHelper.getInstance().getValue("BT_IS_AUTO_CONNECTION"), img_group_check);
    }

    /**
     * 修改状态
     *
     * @param status Y or N
     */
    private void changeStatus(String status, ImageView Cur_img) {
        // Any value other than "Y" shows the unchecked image.
        if (status == null || status.isEmpty()) {
            status = "N";
        }
        if (status.equals("Y")) {
            Cur_img.setImageResource(R.mipmap.ic_check_checked);

        } else {
            Cur_img.setImageResource(R.mipmap.ic_check_normal);
        }

        // The cast requires the image's parent to be a LinearLayout in the layout.
        LinearLayout RootView = (LinearLayout) Cur_img.getParent();
        RootView.setTag(status);


    }

    private void initView() {
        setContentView(R.layout.activity_health_setting);
    }

    private void initEvent() {
        div_bt_search.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.div_bt_search:

                // Flips between "Y" and "N". Any tag other than "Y" becomes "Y".
                if (v.getTag().toString().equals("Y")) {
                    v.setTag("N");
                } else {
                    v.setTag("Y");
                }
                changeStatus(v.getTag().toString(), img_group_check);
                GlobalInfoHelper.getInstance().putValue("BT_IS_AUTO_CONNECTION", v.getTag().toString());


                break;
        }
    }

}
