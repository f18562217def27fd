/*
 * Shows the user's credit and study-time totals read from UserManager and explains each in a
 * dialog when its number is tapped. initView fills both TextViews from UserManager.getUserInfo().
 * initEvent makes the same views clickable, and onClick routes by view id to one of two dialog
 * builders that share one layout. When handleUiMessage gets MSG_BACK_UPLOAD_USER_INFO, it reads
 * the user info again and rewrites both numbers. onResume and onPause pair Umeng page tracking.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.umeng.analytics.MobclickAgent;

/** 积分页面 */
public class MyCreditctivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Shows the credit total and also serves as the click target that opens the credit dialog; the
     * study-time field works the same way.
     */
    private TextView mCreditNumTextView;
    private TextView mClassHourTextView;

    /**
     * 获取用户信息
     */
    private static final int MSG_BACK_UPLOAD_USER_INFO = 0x12;

    @Override
    protected void onResume() {
        super.onResume();
        // Same page name as in onPause, so the start and end calls pair up.
        MobclickAgent.onPageStart("MyCreditctivity");

    }

    protected void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("MyCreditctivity");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initEvent registers listeners on fields that initView assigns, so the order matters;
        // reversing it would throw a NullPointerException.
        initEvent();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(R.layout.activity_my_credit);
        setCommonTitle("积分学时");
        // 积分
        mCreditNumTextView = (TextView) findViewById(R.id.tv_credit_num);
        // 学时
        mClassHourTextView = (TextView) findViewById(R.id.tv_class_hour);
        // Prefixing "" turns the value into a String, so the CharSequence overload of setText is
        // used; an int passed alone would be treated as a string resource id.
        mCreditNumTextView.setText("" + UserManager.getUserInfo().getCredit());
        mClassHourTextView.setText("" + UserManager.getUserInfo().getStudyTime());

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mCreditNumTextView.setOnClickListener(this);
        mClassHourTextView.setOnClickListener(this);
    }

    /**
     * 显示积分描述弹出框
     */
    private void showCreditNumDesc() {
        // Each tap builds a new Dialog; the close button and the back key dismiss it.
        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        // showClassHour uses this same layout; only the title and the two text lines differ.
        dialog.setContentView(R.layout.view_dialog_credit_num_desc);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView text1 = (TextView) dialog.findViewById(R.id.tv_text1);
        TextView text2 = (TextView) dialog.findViewById(R.id.tv_text2);
        Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);
        title.setText("积分");

        text1.setText(Html.fromHtml("<b>作用：</b>作为APP会员等级核算指标，可兑换礼品，可作为线上线下健康主题活动参加凭证。"));
        // Html.fromHtml renders the <b> label as bold and <br> as a line break. By the rule stated
        // here, 5.5 minutes of a live lecture count as 5 full minutes × 10 = 50 points.
        text2.setText(Html.fromHtml("<b>核算：</b>报名听讲直播讲座，每分钟奖励10分，不足一分钟不计入“积分”。<br>报名听讲录音讲座，每分钟奖励2分，不足一分钟不计入“积分”。"));

        // The anonymous listener refers to the local dialog, so that variable must stay
        // effectively final.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Makes the dialog cancellable, so the back key or a touch outside can close it as well as
        // the close button.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 显示学时
     */
    private void showClassHour() {
        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dialog_credit_num_desc);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView text1 = (TextView) dialog.findViewById(R.id.tv_text1);
        TextView text2 = (TextView) dialog.findViewById(R.id.tv_text2);
        Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);
        title.setText("学时");

        text1.setText(Html
                .fromHtml("<b>作用：</b>作为中国妇女盆底功能障碍防治项目结业证、欧洲一级证书、欧洲二级证书的考试资格评定指标。"));
        // By this rule, 5.5 minutes of a live lecture add 5 minutes of study time, since the
        // partial minute is dropped.
        text2.setText(Html.fromHtml("<b>核算：</b>报名听直播讲座，每分钟累计一分钟“学时”，不足一分钟不计入”学时“。"));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 点击事件
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the two TextViews registered in initEvent reach here; any other id matches no case
        // and is ignored.
        switch (view.getId()) {
            case R.id.tv_class_hour:
                showClassHour();
                break;
            case R.id.tv_credit_num:
                showCreditNumDesc();
                break;
        }
    }

    /**
     * 刷新个人信息数据
     */
    @Override
    public void handleUiMessage(Message msg) {
        // The base class gets the message first, then the refresh below runs.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_BACK_UPLOAD_USER_INFO:
                // Reads UserManager again instead of keeping a copy, so the text shows whatever
                // values are stored when the message arrives.
                mCreditNumTextView.setText("" + UserManager.getUserInfo().getCredit());
                mClassHourTextView.setText("" + UserManager.getUserInfo().getStudyTime());
                break;

            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

    }

}
