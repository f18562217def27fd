/*
 * Shows the studio shop's logo and name, taken from the StudioShopModule held on the application
 * object, and opens a screen for each menu row. It also fetches the shop's account info as a
 * background message and stores the result back on the application. onCreate reads the module
 * before initView, initEvent and initData because initData and onClick both dereference it without
 * a null check, so it must be non-null when this screen opens.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityAccountCenter;

import roboguice.inject.InjectView;

/**
 * Entry screen for the studio's shop, backed by the StudioShopModule held in VallaLixApplication.
 */
public class ActivityMyShop extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.img_logo)
    CircleImageView    img_logo;
    @InjectView(R.id.txt_name)
    TextView           txt_name;

    /**
     * Read once in onCreate; supplies the logo, name and shop id for the account request and the
     * account-center extras.
     */
    StudioShopModule   studioShopModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop);
        // Must run before initData, which reads the logo and name from this module.
        studioShopModule = VallaLixApplication.getInstance().getStudioShopModule();
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setCommonTitle("我的优店");
    }

    /**
     * All six rows share this activity as their listener, and onClick tells them apart by view id.
     */
    void initEvent() {
        findViewById(R.id.div_shop_detail).setOnClickListener(this);
        findViewById(R.id.div_publish_product).setOnClickListener(this);
        findViewById(R.id.div_product_manage).setOnClickListener(this);
        findViewById(R.id.div_order_manage).setOnClickListener(this);
        findViewById(R.id.div_shop_setting).setOnClickListener(this);
        findViewById(R.id.div_account).setOnClickListener(this);
    }

    void initData() {

        BaseGlide.image(this, img_logo, studioShopModule.getLogo());

        txt_name.setText(studioShopModule.getShopname());
        // Queued by id; the matching case in handleBackgroundMessage does the network call.
        sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The detail row and the setting row fall through to the same case, so both open
            // ActivityShopDetail.
            case R.id.div_shop_detail:
            case R.id.div_shop_setting: {
                Intent it = new Intent(this, ActivityShopDetail.class);
                startActivity(it);
                break;
            }
            case R.id.div_publish_product: {
                Intent it = new Intent(this, ActivityPublishProduct.class);
                startActivity(it);
                break;
            }
            case R.id.div_product_manage: {
                Intent it = new Intent(this, ActivityProductManage.class);
                startActivity(it);
                break;
            }
            case R.id.div_order_manage: {
                Intent it = new Intent(this, ActivityShopOrderManage.class);
                startActivity(it);
                break;
            }
            case R.id.div_account: {
                Intent in = new Intent(this, ActivityAccountCenter.class);
                // The account center gets the account type "studio" and the shop id as entityId.
                in.putExtra("accountType", "studio");
                in.putExtra("entityId", studioShopModule.getShopid());
                startActivity(in);
                break;
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // The account is only stored on the application object; no UI message follows, so this
            // screen shows nothing from it.
            case R.id.ActivityMyShop_get_account: {
                TaskAccount account = new TaskAccount();
                BaseHttpResponse<AccountModule> data = account.getAccountInfo(studioShopModule.getShopid());
                VallaLixApplication.getInstance().setStudioShopAccount(data.getObject());
                break;
            }
        }
    }
}
