/*
 * Edits a single field value and saves it. The title, starting value, line limits, length limit
 * and target entity all come from intent extras. Save packs entityid, field and value into a
 * Bundle and hands it to the background handler, disabling the save button meanwhile. The
 * background handler calls ModifyProfileTask.saveSingleField for the "user" type and reports the
 * outcome as a UI message. On success the new value is returned to the caller under "newvalue"; on
 * failure a toast shows and save is enabled again. newValue is set in Submit and read when the
 * success message arrives.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.ModifyProfileTask;

public class ActivityGeneralInput extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * 参数说明：
     * title —> 标题
     * value -> 字段原有的值
     * lines -> EditText 行数
     * maxline -> EditText 最大行数
     * maxlong -> EditText 最大长度
     * notnull -> 是否不允许为空
     * field -> 数据库字段名  用来提供更新命令
     * entitytype -> 数据库实体名
     * entityid -> 修改实体的id
     */
    private LinearLayout llSave;
    private View vSaveView;
    private EditText edValue;
    private ImageView ivClear;
    private String fieldName = "";
    private String originalValue = "";
    private String newValue = "";
    private int lines = 1;
    private int maxLine = 1;
    /**
     * Default cap of 15 characters, applied as an input filter unless the maxlong extra is 0 or
     * less.
     */
    private int maxLong = 15;
    private String entityType = "";
    private String entityId = "";

    public String getOriginalValue() {
        return originalValue;
    }

    public void setOriginalValue(String originalValue) {
        this.originalValue = originalValue;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public int getMaxLong() {
        return maxLong;
    }

    public void setMaxLong(int maxLong) {
        this.maxLong = maxLong;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_input);
        initView();
        initEvent();
    }

    private void initView() {
        vSaveView = setRightLayout(R.layout.view_button_save_right);
        llSave = (LinearLayout) vSaveView.findViewById(R.id.ll_save);
        edValue = (EditText) findViewById(R.id.et_value);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        Intent feedIntent = getIntent();
        fieldName = feedIntent.getStringExtra("field");
        // Each getIntExtra falls back to the field's current default when the extra is absent,
        // e.g. no "lines" extra keeps 1.
        lines = feedIntent.getIntExtra("lines", lines);
        maxLine = feedIntent.getIntExtra("maxline", maxLine);
        maxLong = feedIntent.getIntExtra("maxlong", maxLong);
        originalValue = feedIntent.getStringExtra("value");
        // A missing or empty entitytype becomes "user", the only type the save handler accepts.
        entityType = TextUtils.isEmpty(feedIntent.getStringExtra("entitytype")) ? "user" : feedIntent.getStringExtra("entitytype");
        entityId = feedIntent.getStringExtra("entityid");

        setCommonTitle(feedIntent.getStringExtra("title"));

        edValue.setLines(lines);
        edValue.setMaxLines(maxLine);
        // Replaces any existing filters with one LengthFilter, so typing past maxLong characters
        // is cut off; a value of 0 or less leaves input unlimited.
        if (maxLong > 0) {
            InputFilter[] arr = new InputFilter[1];
            arr[0] = new InputFilter.LengthFilter(maxLong);
            edValue.setFilters(arr);
        }
        // The lab_none text stands for "no value": when the original equals it, the field starts
        // empty with that text as hint instead of as content.
        if (!getString(R.string.lab_none).equals(originalValue)) {
            edValue.setText(originalValue);
        } else {
            edValue.setHint(getString(R.string.lab_none));
        }
    }

    private void initEvent() {
        // Save sits in the right-hand title layout; clear just empties the field without saving.
        llSave.setOnClickListener(this);
        ivClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_save:
                Submit();
                break;

            case R.id.iv_clear:
                edValue.setText("");
                break;
        }
    }

    private void Submit() {

        // With the notnull extra, only an empty string is rejected; whitespace-only input still
        // passes.
        if (getIntent().getBooleanExtra("notnull", false) && edValue.getText().toString().isEmpty()) {
            showToast(getIntent().getStringExtra("title") + " 不能为空");
            edValue.setFocusable(true);
            return;
        }

        // Stored in the field so the success handler can return exactly the value that was sent.
        newValue = edValue.getText().toString();
        Bundle bl = new Bundle();
        bl.putString("entityid", entityId);
        bl.putString("field", fieldName);
        bl.putString("value", newValue);

        Message msg = obtainBackgroundMessage();
        msg.what = R.id.MSG_BACK_START_SAVE;
        msg.obj = bl;
        sendBackgroundMessage(msg);
        // Disabled until the result arrives, so repeated taps cannot send overlapping saves; only
        // the failure message re-enables it, since success finishes the screen.
        llSave.setEnabled(false);


    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_SUCCESS:
                Intent intent = new Intent();
                intent.putExtra("newvalue", newValue);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.MSG_UI_SAVE_FAIL:
                showToast(getString(R.string.alt_save_failed));
                llSave.setEnabled(true);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_BACK_START_SAVE:

                // The process dialog is dismissed in each branch after its UI message is queued,
                // so it never stays up after a result.
                showProcessDialog();
                ModifyProfileTask.ModifyProfileTaskResponse rsp = null;
                // Only "user" is saved. Any other type is reported as a failed save.
                switch (entityType) {
                    case "user":
                        rsp = new ModifyProfileTask().saveSingleField((Bundle) msg.obj);
                        // A null response is treated the same as a not-ok one.
                        if (rsp != null && rsp.isOk()) {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                        } else {
                            sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                        }
                        dismissProcessDialog();
                        break;
                    default:
                        sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                        dismissProcessDialog();
                        break;
                }

                break;


        }
    }

}
