/*
 * The screen the WeChat SDK opens with a result: its intent goes to IWXAPI, which calls onReq or
 * onResp on this activity. Only pay responses are broadcast, and every response closes the screen.
 */
package com.ixbelor.shanshanpendi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixbelor.shanshanpendi.core.Actions;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调: WeChat starts this screen with the pay result; it is handed on to the pay screens
 * by the ActivityPayCenter_wx_pay_finish broadcast ("code" = errCode, "app_data" = the order's extData).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // handleIntent returns false when the intent is not one the SDK recognises, and then there
        // is no result to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a reused instance handles the new result rather than
        // the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(Actions.ActionEnum.ActivityPayCenter_wx_pay_finish.name());
            intent.putExtra("code", resp.errCode);
            intent.putExtra("app_data", ((PayResp) resp).extData);
            sendBroadcast(intent);
        }
        // Finishes for any response type, so the empty screen does not stay open.
        finish();
    }
}
