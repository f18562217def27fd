/*
 * Lets the buyer fill in the return shipment for an agreed refund: pick a logistics company, enter
 * a tracking number and an optional remark, then submit. Picking a company goes through the base
 * class type-code picker, which calls back doneTypeCodeSelected and fills typeCode. submit checks
 * the input on the UI thread, then posts a background message. handleBackgroundMessage saves the
 * shipment against the refund id of the record passed as the "info" extra and posts success or
 * failure back. handleUiMessage closes the progress dialog and finishes the screen on success; on
 * failure the form stays open for another try.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/**
 * 填写退货单
 */

public class ActivityReturnReceipt extends BaseTitleFragmentActivity implements View.OnClickListener {
    private EditText ed_express_no,ed_express_mark;
    private Button btn_submit;
    private TextView tv_express_name;

    private String returnType;

    /**
     * typeCode holds the code of the chosen logistics company; it stays empty until
     * doneTypeCodeSelected runs, which is what submit checks first.
     */
    private String typeCode, elementCode, elementName;

    private String orderId;
    private OrderReundInfo orderReundInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_receipt);
        // The "info" record supplies the refund id used by the save call; handleBackgroundMessage
        // reads it without a null check, so this screen must be started with that extra.
        orderReundInfo = (OrderReundInfo) getIntent().getSerializableExtra("info");
        orderId = getIntent().getStringExtra("orderId");
        initView();
        setCommonTitle("填写退货单");
    }

    private void initView() {
        tv_express_name = findViewById(R.id.tv_express_name);
        tv_express_name.setOnClickListener(this);
        ed_express_no = findViewById(R.id.ed_express_no);
        ed_express_mark = findViewById(R.id.ed_express_mark);
        btn_submit=findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            // Opens the picker for the "expresscode" category; the chosen name and code come back
            // through doneTypeCodeSelected.
            case R.id.tv_express_name:
                //获取类型数据
                showGeneralTypeCodeOptions("物流公司列表", "expresscode");
                break;
        }
    }

    private void submit() {
        if(TextUtils.isEmpty(typeCode)){
            Toast.makeText(this, "请选择物流公司!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The check trims the tracking number, but the save call sends the untrimmed text, so
        // surrounding spaces reach the server.
        if (TextUtils.isEmpty(ed_express_no.getText().toString().trim())) {
            Toast.makeText(this, "物流信息不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The save is posted first and the dialog shown after; handleUiMessage dismisses it for
        // both outcomes.
        sendEmptyBackgroundMessage(0);
        showProcessDialog();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        // Runs on the background handler; the refund id is turned into a string by appending "",
        // and the field texts are read directly from the views here.
        if (new TaskOrderList().saveRefundDelivery(orderReundInfo.getRefundid() + "", typeCode, ed_express_no.getText().toString(),
                ed_express_mark.getText().toString()).isOk()) {
            sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
        } else {
            sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        dismissProcessDialog();
        // Only success gets a toast and closes the screen; MSG_UI_SAVE_FAIL just closes the
        // dialog.
        if (msg.what == R.id.MSG_UI_SAVE_SUCCESS) {
            ToastUtil.showMessage("提交成功");
            finish();
        }
    }

    @Override
    protected void doneTypeCodeSelected(String elementName, String elementCode) {
        super.doneTypeCodeSelected(elementName, elementCode);

        // Only the code is sent to the server; the name is only displayed in tv_express_name.
        this.typeCode = elementCode;
        this.elementName = elementName;
        this.tv_express_name.setText(elementName);
    }
}
