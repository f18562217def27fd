/*
 * Collects shipping details for an order. It shows the recipient name, address and phone from
 * intent extras, lets the user pick a courier from the "expresscode" type-code options, and takes
 * a tracking number, a note and, for "otherexpress", a typed courier name. Submit validates these
 * on the UI thread and then posts a background message. The background handler calls
 * TaskShopOrder.doProductDeliverGoods and passes the result in arg1 to the UI handler, which
 * dismisses the progress dialog and, on success, returns RESULT_OK and finishes. Between selection
 * and submission, the chosen type code is kept as the tag of txt_express.
 */
package gallanex.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import roboguice.inject.InjectView;

import gallanex.dataSource.TaskShopOrder;

public class ActivityRefundForm extends BaseTitleFragmentActivity implements View.OnClickListener {


    @InjectView(R.id.txt_name)
    TextView txt_name;

    @InjectView(R.id.txt_address)
    TextView txt_address;

    @InjectView(R.id.txt_phone)
    TextView txt_phone;

    @InjectView(R.id.txt_express)
    TextView txt_express;

    @InjectView(R.id.et_express_no)
    EditText et_express_no;

    @InjectView(R.id.et_mark)
    EditText et_mark;

    @InjectView(R.id.div_other)
    LinearLayout div_other;//其他物流公司输入

    @InjectView(R.id.et_other)
    EditText et_other;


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
        div_other.setVisibility(View.GONE);
    }

    void initEvent() {
        findViewById(R.id.div_express).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
    }

    void initData() {
        txt_name.setText(getIntent().getStringExtra("name"));
        // replaceAll removes every occurrence of "null" anywhere in the text, so "nullBlock 3null"
        // shows as "Block 3"; a missing or empty extra shows "".
        txt_address.setText(!TextUtils.isEmpty(getIntent().getStringExtra("address")) ?
                (getIntent().getStringExtra("address")).replaceAll("null", "") : "");
        txt_phone.setText(getIntent().getStringExtra("phone"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_express:
                showGeneralTypeCodeOptions("物流公司列表", "expresscode");
                break;
            case R.id.txt_submit:
                // Checks run in order and stop at the first failure with a toast; a typed courier
                // name is required only while the other-courier row is visible.
                if(txt_express.getText().toString().isEmpty()) {
                    showToast("请选择物流公司");
                    return;
                }
                if(div_other.getVisibility() == View.VISIBLE && et_other.getText().toString().isEmpty()) {
                    showToast("请输入物流公司名称");
                    return;
                }
                if(et_express_no.getText().toString().isEmpty()) {
                    showToast("请输入物流单号");
                    return;
                }
                // The delivery call itself runs in handleBackgroundMessage; this id links the
                // request to its handling there and to the UI reply.
                sendEmptyBackgroundMessage(R.id.ActivityRefundForm_do_product_deliver_goods);
                break;
        }
    }


    @Override
    protected void doneTypeCodeSelected(String name, String typeCode) {
        super.doneTypeCodeSelected(name, typeCode);
        txt_express.setText(name);
        txt_express.setTag(typeCode);
        if(typeCode.equals("otherexpress")) {
            div_other.setVisibility(View.VISIBLE);
        } else {
            div_other.setVisibility(View.GONE);
        }
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if(msg.what == R.id.ActivityRefundForm_do_product_deliver_goods) {
            showProcessDialog();
            // The typed courier name goes only when its row is visible, otherwise null. Submit
            // proceeds only after a courier name is shown, and doneTypeCodeSelected sets that name
            // together with the tag.
            boolean isOk = new TaskShopOrder().doProductDeliverGoods(getIntent().getStringExtra("orderid"),
                    txt_express.getTag().toString(),
                    div_other.getVisibility() == View.VISIBLE ? et_other.getText().toString() : null,
                    et_express_no.getText().toString(),
                    et_mark.getText().toString(),
                    TaskShopOrder.MODULE_ONLINE_EXPRESS);
            Message m = obtainBackgroundMessage();
            m.what = msg.what;
            // arg1 is set to 1 only on success; the UI handler treats any other value as failure
            // and leaves the form open.
            if(isOk) {
                showToast("提交成功");
                m.arg1 = 1;
            }
            sendUiMessage(m);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        if(msg.what == R.id.ActivityRefundForm_do_product_deliver_goods) {
            dismissProcessDialog();
            if(msg.arg1 == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
