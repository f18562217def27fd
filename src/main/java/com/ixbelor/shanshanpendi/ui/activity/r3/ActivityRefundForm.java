/*
 * A shipping form for an order: it shows the recipient's name, phone and address from the intent
 * extras. The user picks a courier through the type-code picker and enters a tracking number and a
 * note. The picker's result sets txt_express's text and tag, and "otherexpress" reveals a
 * free-text courier field. Submit validates the fields, then posts a background message that calls
 * doProductDeliverGoods. On success the UI handler sets RESULT_OK and closes the screen; on
 * failure the form stays open.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;

import roboguice.inject.InjectView;

public class ActivityRefundForm extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.txt_phone)
    TextView txt_phone;
    @InjectView(R.id.txt_address)
    TextView txt_address;

    @InjectView(R.id.txt_express)
    TextView txt_express;
    @InjectView(R.id.et_other)
    EditText et_other;
    @InjectView(R.id.et_express_no)
    EditText et_express_no;
    @InjectView(R.id.et_mark)
    EditText et_mark;
    @InjectView(R.id.div_other)
    LinearLayout div_other;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_form);
        setCommonTitle("发货");
        initView();
        initEvent();
        initData();
    }

    void initView() {
        // The custom courier field stays hidden until the "otherexpress" type code is picked.
        div_other.setVisibility(View.GONE);
    }

    void initEvent() {
        findViewById(R.id.div_express).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
    }

    void initData(){
        txt_name.setText(getIntent().getStringExtra("name"));
        // String.valueOf turns a missing extra into the text "null", which is then removed: no
        // extra gives "". Every "null" substring inside a real address is removed too.
        txt_address.setText(String.valueOf(getIntent().getStringExtra("address")).replaceAll("null", ""));
        txt_phone.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.div_express:{
                showGeneralTypeCodeOptions("物流公司列表","expresscode");
            }break;
            case R.id.txt_submit:{
                // txt_express is filled only by doneTypeCodeSelected, so non-empty text means a
                // courier was picked and its type code is in the tag. The free-text name is
                // required only while that field is shown.
                if ( txt_express.getText().toString().isEmpty()){
                    showToast("请选择物流公司");
                    return;
                }
                if ( div_other.getVisibility()==View.VISIBLE && et_other.getText().toString().isEmpty()){
                    showToast("请输入物流公司名称");
                    return;
                }
                if ( et_express_no.getText().toString().isEmpty()){
                    showToast("请输入物流单号");
                    return;
                }
                sendEmptyBackgroundMessage(R.id.ActivityRefundForm_do_product_deliver_goods);
            }break;
        }
    }

    @Override
    protected void doneTypeCodeSelected(String title, String typeCode) {
        super.doneTypeCodeSelected(title, typeCode);
        txt_express.setText(title);
        // The tag keeps the type code sent to the server, while the text keeps the display title.
        txt_express.setTag(typeCode);
        if ( typeCode.equals("otherexpress")){
            div_other.setVisibility(View.VISIBLE);
        } else {
            div_other.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch ( msg.what ){
            case R.id.ActivityRefundForm_do_product_deliver_goods:{
                showProcessDialog();
                TaskShopOrder task = new TaskShopOrder();
                // The custom courier name is sent only when the "otherexpress" field is visible,
                // and null otherwise.
                boolean response = task.doProductDeliverGoods(
                        getIntent().getStringExtra("orderid"),
                        txt_express.getTag().toString(),
                        div_other.getVisibility() == View.VISIBLE ? et_other.getText().toString() : null,
                        et_express_no.getText().toString(),
                        et_mark.getText().toString(),
                        TaskShopOrder.MODULE_ONLINE_EXPRESS);
                Message ui = obtainBackgroundMessage();
                ui.what = msg.what;
                if ( response ){
                    showToast("提交成功");
                    ui.arg1 = 1;
                }
                sendUiMessage(ui);
            }break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch ( msg.what ){
            case R.id.ActivityRefundForm_do_product_deliver_goods:{
                dismissProcessDialog();
                // arg1 is 1 only after a successful submit. The screen then closes with RESULT_OK;
                // any other value leaves the form open for another try.
                if ( msg.arg1==1 ){
                    setResult(RESULT_OK);
                    finish();
                }
            }break;
        }
    }
}
