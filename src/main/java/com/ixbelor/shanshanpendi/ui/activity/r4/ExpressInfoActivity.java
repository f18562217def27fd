/*
 * Shows the shipment tracking for one order or refund. onCreate reads the order id and type from
 * the launching intent built by getInstend, binds the views, then posts a background message.
 * handleBackgroundMessage fetches the express info through TaskExpress and forwards the outcome as
 * a UI message. handleUiMessage then fills the header fields and appends one row per track, each
 * built by createDates.
 */
package com.ixbelor.shanshanpendi.ui.activity.r4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.r4.ExpressInfo;
import com.ixbelor.shanshanpendi.entity.r4.ExpressTrack;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r4.TaskExpress;

/**
 * 物流
 *
 */
public class ExpressInfoActivity extends BaseTitleFragmentActivity  {

    /**
     * 传递参数用-订单
     */
    public static final String type_order = "order";

    /**
     * 传递参数用-退款
     */
    public static final String type_refund = "refund";


    /**
     * Order id and type extras, read once in onCreate and passed unchanged to
     * TaskExpress.getExpressInfo; type carries one of the type_ constants above when the activity
     * is started with them.
     */
    private String orderid;
    private String type;


    private TextView txt_orderno;
    private TextView txt_expressname;
    private TextView txt_expressno;
    private TextView txt_orderdate;
    private TextView txt_remark;
    /**
     * div_expresstracks receives one inflated row per track; div_nodata is made visible when the
     * request fails or returns no tracks.
     */
    private LinearLayout div_expresstracks;
    private LinearLayout div_nodata;

    /**
     * Builds the launch intent; the extra keys "orderid" and "type" must match the keys read in
     * onCreate.
     */
    public static Intent getInstend(Context mContext, String orderid, String type) {
        Intent intent = new Intent(mContext, ExpressInfoActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the field null, and that null is still passed to the request.
        orderid = getIntent().getStringExtra("orderid");
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.activity_express_info);
        setCommonTitle("物流跟踪");

        // initView must run before the request is posted, since handleUiMessage writes into the
        // views it binds.
        initView();

        // Starts the fetch; the work continues in handleBackgroundMessage under the same what
        // code.
        sendEmptyBackgroundMessage(R.id.ExpressInfoActivity_get_express_info);
    }

    private void initView() {
        txt_orderno = (TextView) findViewById(R.id.txt_orderno);
        txt_expressname = (TextView) findViewById(R.id.txt_expressname);
        txt_expressno = (TextView) findViewById(R.id.txt_expressno);
        txt_orderdate = (TextView) findViewById(R.id.txt_orderdate);
        txt_remark = (TextView) findViewById(R.id.txt_remark);
        div_expresstracks = (LinearLayout) findViewById(R.id.div_expresstracks);
        div_nodata = (LinearLayout) findViewById(R.id.div_nodata);

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // arg1 is set to 1 and obj to the result object only when result.isOk(), so a failed call
        // reaches handleUiMessage without either.
        if (msg.what == R.id.ExpressInfoActivity_get_express_info) {
            showProcessDialog();
            TaskExpress task = new TaskExpress();
            BaseHttpResponse result = task.getExpressInfo(orderid, type);

            Message message = obtainBackgroundMessage();
            message.what = msg.what;
            if (result.isOk()) {
                message.arg1 = 1;
                message.obj = result.getObject();
            }
            sendUiMessage(message);

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        if (msg.what == R.id.ExpressInfoActivity_get_express_info) {
            // Success needs both the arg1 flag and a non-null object; anything else shows the
            // no-data panel.
            if (msg.arg1 == 1 && msg.obj != null) {
                ExpressInfo expressInfo = (ExpressInfo) msg.obj;

                txt_expressname.setText(expressInfo.getExpressname());
                txt_expressno.setText(expressInfo.getExpressno());
                txt_orderdate.setText(expressInfo.getOrderdate());
                txt_orderno.setText(expressInfo.getOrderno());
                txt_remark.setText(expressInfo.getRemark());
                // Tracks are appended in list order; a null or empty track list shows the no-data
                // panel while the header fields stay filled.
                if (expressInfo.getExpresstracks() != null && expressInfo.getExpresstracks().size() > 0) {
                    for (int i = 0; i < expressInfo.getExpresstracks().size(); i++) {
                        ExpressTrack expressTrack = expressInfo.getExpresstracks().get(i);
                        // With 3 tracks, i = 0 passes isfrist and i = 2 passes islast (2 + 1 ==
                        // 3); a single track is both first and last.
                        View view = createDates(expressTrack.getTime(), expressTrack.getDesc(), i == 0, i + 1 == expressInfo.getExpresstracks().size());
                        div_expresstracks.addView(view);
                    }
                } else {
                    div_nodata.setVisibility(View.VISIBLE);
                }

            } else {
                div_nodata.setVisibility(View.VISIBLE);
            }
            // The progress dialog shown in handleBackgroundMessage is closed on both the success
            // and failure paths.
            dismissProcessDialog();
        }
    }

    /**
     * @param isfrist  是不是第一个
     * @param islast   是不是最后一个
     */
    private View createDates(String dates, String desc, boolean isfrist, boolean islast) {
        // The first row reveals img_red and the last row hides img_gray; every other visibility
        // state comes from the layout.
        View view = getLayoutInflater().inflate(R.layout.fragment_shop_order_refund_detail_dates, null);
        TextView txt_status_desc = view.findViewById(R.id.txt_status_desc);
        TextView txt_status_date = view.findViewById(R.id.txt_status_date);
        ImageView img_red = view.findViewById(R.id.img_red);
        ImageView img_gray = view.findViewById(R.id.img_gray);
        if (isfrist) {
            img_red.setVisibility(View.VISIBLE);
        }
        if (islast) {
            img_gray.setVisibility(View.GONE);
        }
        txt_status_date.setText(dates);
        txt_status_desc.setText(desc);
        return view;
    }
}
