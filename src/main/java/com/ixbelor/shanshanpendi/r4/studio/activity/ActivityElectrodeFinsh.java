/*
 * Final step of the editing flow: names the treatment plan and saves it to the server, or saves a
 * template. The mode depends on whether the shared program set carries user info with a non-empty
 * user id. Without such a user, the template switch and template-name field are hidden and a
 * template is always saved. submit validates the form and posts MSG_UI_SHOW_LOADING.
 * handleBackgroundMessage then calls LikeAttentionHelper.createi, and on success handleUiMessage
 * clears the stack back to the studio index or template-creation screen.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.protocol.LikeAttentionHelper;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import org.json.JSONException;

/**
 * 保存治疗计划或模板
 */
public class ActivityElectrodeFinsh extends BaseTitleFragmentActivity implements View.OnClickListener {
    private Button btn_save;
    private EditText ed_fanan_name;
    private EditText ed_fanan_templameName;
    private EditText ed_fanan_name_mark;
    private Button btn_next;
    private Switch switch1;
    /**
     * Whether a template is saved as well; it follows the switch in plan mode and is forced true
     * in template mode.
     */
    private boolean isTempame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_electrode_finsh);
        setCommonTitle("保存治疗计划");
        initView();

    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        ed_fanan_name = (EditText) findViewById(R.id.ed_fanan_name);
        ed_fanan_name.setOnClickListener(this);
        switch1 = (Switch) findViewById(R.id.switch1);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTempame = isChecked;
            }
        });
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        ed_fanan_name_mark = (EditText) findViewById(R.id.ed_fanan_name_mark);
        ed_fanan_templameName = (EditText) findViewById(R.id.ed_fanan_templameName);
        // Template mode is chosen when the program set has no user info or its user id is empty;
        // submit and handleUiMessage use the same test.
        if (VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() == null
                || TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId())) {
            ed_fanan_templameName.setVisibility(View.GONE);
            isTempame = true;
            switch1.setVisibility(View.GONE);
            ed_fanan_name.setHint("模板的名称");
            ed_fanan_name.setText(VallaLixApplication.getInstance().treatmentPrograms.getRecipename());
            // Prefilled with the recipe name, but submit overwrites it with the name field before
            // saving in template mode.
            ed_fanan_templameName.setText(VallaLixApplication.getInstance().treatmentPrograms.getRecipename());
            setCommonTitle("保存模板");
        }
        // Notes are prefilled from the program set in both modes.
        ed_fanan_name_mark.setText(VallaLixApplication.getInstance().treatmentPrograms.getMark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast; nothing is sent until every
     * check for the current mode passes.
     */
    private void submit() {
        if (VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() == null
                || TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId())) {
            if (TextUtils.isEmpty(ed_fanan_name.getText().toString().trim())) {
                Toast.makeText(ActivityElectrodeFinsh.this, "模板的的名字", Toast.LENGTH_SHORT).show();
                return;
            }
            // In template mode the template name is copied from the single visible name field, so
            // createi gets the same text for both names.
            ed_fanan_templameName.setText(ed_fanan_name.getText());
            if (TextUtils.isEmpty(ed_fanan_name_mark.getText().toString().trim())) {
                Toast.makeText(ActivityElectrodeFinsh.this, "模板注意事项不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(ed_fanan_name.getText().toString().trim())) {
                Toast.makeText(ActivityElectrodeFinsh.this, "治疗计划的名字", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(ed_fanan_name_mark.getText().toString().trim())) {
                Toast.makeText(ActivityElectrodeFinsh.this, "治疗计划注意事项不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            // In plan mode the template name is required only while the switch is on.
            if (isTempame) {
                if (TextUtils.isEmpty(ed_fanan_templameName.getText().toString().trim())) {
                    Toast.makeText(ActivityElectrodeFinsh.this, "模板的名字", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The save request itself is made in handleBackgroundMessage when this message arrives.
        sendEmptyBackgroundMessage(R.id.MSG_UI_SHOW_LOADING);
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what == R.id.MSG_UI_SHOW_LOADING) {
            BaseHttpResponse baseHttpResponse = null;
            try {
                // The request is an edit when the program set is in edit mode, and also always in
                // template mode. For example, a template save with no user passes isEdit true even
                // if isEdit() is false.
                boolean isEdit = VallaLixApplication.getInstance().treatmentPrograms.isEdit()
                        || VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() == null
                        || TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId());
                String id = "";
                // id stays an empty string unless the request is an edit, in which case it carries
                // the program set's recipe id.
                if (isEdit) {
                    id += VallaLixApplication.getInstance().treatmentPrograms.getRecipeid();
                }
                baseHttpResponse = new LikeAttentionHelper().createi(UserManager.getStudioId(), ed_fanan_name.getText().toString(),
                        isTempame, ed_fanan_templameName.getText().toString(), ed_fanan_name_mark.getText().toString(),
                        isEdit, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a successful response posts MSG_UI_LOADING_SUCCESS; a JSONException, no answer or
            // a non-ok response shows that the save failed and leaves the screen open.
            if (baseHttpResponse != null && baseHttpResponse.isOk()) {
                sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
            } else {
                showToast(R.string.alt_save_failed);
            }
        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MSG_UI_LOADING_SUCCESS) {
            ToastUtil.showMessage("成功");
            Intent intent;
            if (VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() != null && !TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo().getUserId())) {
                intent = new Intent(this, ActivityStudioIndex.class);
            } else {
                intent = new Intent(getApplicationContext(), ActivityIntelligentTemplateCreate.class);
            }
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the back stack, the
            // activities above it, such as the create and order screens, are removed. finish then
            // closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
