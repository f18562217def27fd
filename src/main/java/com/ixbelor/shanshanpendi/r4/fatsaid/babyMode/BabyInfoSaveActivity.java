/*
 * Collects a baby's birthday and gender and submits them as an updateBabyInfo request to the
 * shared routing endpoint. onCreate adds a "保存" text button to the title bar that triggers
 * saveClick, and makes the gender and birthday rows clickable. The gender dialog and DatePick fill
 * tv_gender and tv_birthday, and those two views are the only state saveClick reads. saveClick
 * validates them, posts the request and parses the reply in onParseType. onSuccess raises an
 * application-wide refresh flag, then opens BabyModeActivity and closes this screen.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.widget.DatePick;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新建/编辑宝贝信息
 */

public class BabyInfoSaveActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    ImageButton common_title_bar_btn_back;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlGender;
    private TextView tv_gender;
    private TextView tv_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_baby_info_save);

        setCommonTitle("保存婴儿信息");

        final TextView rightTextView = new TextView(this);
        // The width is a fixed 70 dp converted to pixels for this device, and the height fills the
        // title bar.
        rightTextView.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(),70), ViewGroup.LayoutParams.MATCH_PARENT));
        rightTextView.setText("保存");
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is reachable only through this title-bar view; no layout button calls
                // saveClick.
                saveClick();
            }
        });

        setRightLayout(rightTextView);

        common_title_bar_btn_back = (ImageButton)findViewById(R.id.common_title_bar_btn_back);
        common_title_bar_btn_back.setOnClickListener(this);

        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlGender.setOnClickListener(this);
        tv_gender = (TextView) findViewById(R.id.tv_gender);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlBirthday.setOnClickListener(this);

    }

    // 点击"保存"按钮
    void saveClick() {

        // length() is the length of the view's text, so an empty birthday means no date has been
        // chosen yet.
        if (tv_birthday.length()==0) {
            showToast("请填写出生年月");
            return;
        }

        // The check passes only when the text is exactly one of the two strings the gender dialog
        // writes, so any initial layout text is rejected.
        if (!(tv_gender.getText().toString().equals("男")) && !(tv_gender.getText().toString().equals("女"))) {
            showToast("请选择性别");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename","4.2.3.ih.bodyfat.updateBabyInfo");
        map.put("birthday",tv_birthday.getText().toString());//出生年月
        map.put("sex",tv_gender.getText().equals("男")?"0":"1");//0男 1女

        // The false argument and "请稍后..." are passed to CommonCallBack with this activity as
        // context.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<JSONObject>(BabyInfoSaveActivity.this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject result, ResponseParam respstr) {

                // A null result is ignored, so the user stays on this screen with the entered
                // values kept.
                if (result != null) {
                    showToast("提交成功");

                    // The flag is set before BabyModeActivity starts, so that screen can read it
                    // when it opens.
                    VallaLixApplication.getInstance().body_fat_baby_mode_is_need_refresh = true;

                    Intent intent = new Intent(getApplicationContext(),BabyModeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public ResponseParam<JSONObject> onParseType(String responseString) {

                try {
                    final JSONObject obj = new JSONObject(responseString);

                    ResponseParam<JSONObject> rsp = new ResponseParam<JSONObject>();

                    String scode_result = obj.getString("statuscode");
                    // A non-numeric statuscode throws NumberFormatException, which is caught below
                    // and makes this method return null.
                    int iCode = Integer.parseInt(scode_result);
                    // Only code 0 fills the response. For example, "0" gives a statuscode, a
                    // message and an empty JSONObject as data, while "3" returns a ResponseParam
                    // with none of them set.
                    if (iCode==0) {
                        //请求操作执行成功
                        rsp.setStatuscode(scode_result);
                        rsp.setStatusmsg(obj.getString("statusmsg"));

                        rsp.setData(new JSONObject());
                    }

                    return rsp;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_btn_back:
                // Back closes the screen without sending anything.
                finish();
                break;
            case R.id.rl_gender:
                final String[] list_String = new String[]{"男", "女"};
                AlertDialog.Builder builder = new AlertDialog.Builder(BabyInfoSaveActivity.this);
                builder.setTitle("请选择性别");
                builder.setItems(list_String, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped index, 0 for "男" and 1 for "女", and it matches the
                        // strings saveClick accepts.
                        tv_gender.setText(list_String[which]);
                    }
                });
                builder.create().show();
                break;
            case R.id.rl_birthday:
                DatePick pickTime = new DatePick(BabyInfoSaveActivity.this);
                // tv_birthday is handed to DatePick as its target, and saveClick later reads
                // whatever text that view holds.
                pickTime.showPopwindow(tv_birthday, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                break;
            default:
                break;
        }
    }


}
