/*
 * Shows a six-digit payment password keypad and checks the typed digits against the server for the
 * account id passed in the launching intent. onCreate reads the extras, then initEvent walks the
 * keypad and the password-dot layout to build two maps: digit text to key view, and dot tag to dot
 * image. Each tap adds a digit to sb_pwd and shows the dots up to its length. The sixth digit
 * locks the pad, sets is_paying and posts a submit message; the background handler verifies the
 * password and sends its result back as UI messages. While is_paying is set, finish and the back
 * key are blocked.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.pay.general.GeneralVerifilySMS;
import com.pay.protocol.TaskVerifilyPayPwd;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

public class ActivityAccountPayPwdVerify extends BaseWorkerFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.div_number)
    LinearLayout div_number;
    @InjectView(R.id.img_close)
    ImageView img_close;
    @InjectView(R.id.txt_del)
    TextView txt_del;
    @InjectView(R.id.txt_forgot_pwd)
    TextView txt_forgot_pwd;
    @InjectView(R.id.txt_title)
    TextView txt_title;
    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.txt_total)
    TextView txt_total;
    @InjectView(R.id.div_pwd)
    LinearLayout div_pwd;


    /**
     * Digits typed so far. setPassword caps it at six and delPassword shortens it. It is replaced
     * with an empty buffer after every verification round, whether or not the check passed.
     */
    StringBuffer sb_pwd = new StringBuffer();
    /**
     * Set when the sixth digit is entered and cleared by the clean-keyboard or failure UI message.
     * While it is true, finish() only shows a toast and onKeyDown swallows the back key.
     */
    boolean is_paying = false;
    Context context;

    String accountid;
    /**
     * Set by the caller. 1 makes a successful check broadcast the success action and leaves this
     * screen open. Any other value, including the default 0 when the extra is missing, sets
     * RESULT_OK and finishes.
     */
    int flag = 0;
    /**
     * Password dot images, keyed by their view tags. setPassword and delPassword parse each key
     * with Integer.parseInt as a slot position, so every tag must be a number string such as "1"
     * to "6".
     */
    LinkedHashMap<String, ImageView> listMap = new LinkedHashMap<String, ImageView>();
    /**
     * Keypad text views, keyed by their own label text. Two keys with the same label would leave
     * only the later one in the map.
     */
    LinkedHashMap<String, TextView> mapNumberView = new LinkedHashMap<String, TextView>();

    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static Intent getInstanted(Context context, String accountid, String title, String name, String total, int flag) {
        Intent intent = new Intent(context, ActivityAccountPayPwdVerify.class);
        intent.putExtra("accountid", accountid);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("total", total);
        intent.putExtra("flag", flag);

        return intent;
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registers the finish action, so another screen can close this one by broadcasting it.
        // handleBroadcast below acts on it.
        actions.add(Actions.ActionEnum.ActivityAccountPayPwdVerify_finish.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ActivityAccountPayPwdVerify_finish.name())) {
            // This goes through the overridden finish(), so while a check is pending the broadcast
            // only shows the in-progress toast.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_pay);

        context = this;

        accountid = getIntent().getStringExtra("accountid");
        String title = getIntent().getStringExtra("title");
        String name = getIntent().getStringExtra("name");
        String total = getIntent().getStringExtra("total");
        flag = getIntent().getIntExtra("flag", 0);

        LogUtil.d("params", title + "  " + name + "  " + total);
        // Only non-empty extras replace the layout text; a missing title, name or total leaves the
        // layout's default.
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
        }
        if (!TextUtils.isEmpty(name)) {
            txt_name.setText(name);

        }
        if (!TextUtils.isEmpty(total)) {
            txt_total.setText(total);
        }

        initView();
        initEvent();
        initData();

    }


    private void initEvent() {
        // These must run before any tap can arrive. This call attaches this activity as listener
        // to every one-character text view and records it. The next call collects and hides the
        // dots.
        initNumberTextClick(div_number);
        getAllPwdView(div_pwd, listMap);

        txt_del.setOnClickListener(this);
        img_close.setOnClickListener(this);
        txt_forgot_pwd.setOnClickListener(this);

    }

    /**
     * 递归获取所有支付密码数字点击事件
     */
    private void initNumberTextClick(Object obj) {


        // Any exception during the walk is caught and dropped, which ends this level of the walk.
        try {
            if (obj instanceof TextView) {

                TextView textView = (TextView) obj;
                String content = textView.getText().toString();


                // The pattern \w matches exactly one word character, so only one-character labels
                // such as "0" to "9" become keys. Longer labels are skipped here.
                if (content.matches("\\w")) {


                    textView.setOnClickListener(this);

                    mapNumberView.put(textView.getText()
                            .toString(), textView);
                }

            } else if (obj instanceof LinearLayout) {
                LinearLayout ll_content = (LinearLayout) obj;
                // Recurses into every child, so keys may sit in nested LinearLayouts. Other
                // container types are not entered.
                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    initNumberTextClick(ll_content.getChildAt(i));

                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * 递归获取所有密码位图片, 以tag为键
     */
    protected void getAllPwdView(Object obj, LinkedHashMap<String, ImageView> mapImageViews) {


        try {
            // A FrameLayout counts as one password slot, and its first child is taken as the dot
            // image. A slot whose image has no tag is skipped.
            if (obj instanceof FrameLayout) {
                FrameLayout fl_layout = (FrameLayout) obj;
                ImageView vImageView = (ImageView) fl_layout.getChildAt(0);
                if (vImageView.getTag() != null) {
                    mapImageViews.put(vImageView.getTag().toString(), vImageView);
                }
                // The early return means the hiding loop below runs only for LinearLayout levels,
                // not for single slots.
                return;

            } else if (obj instanceof LinearLayout) {

                LinearLayout ll_content = (LinearLayout) obj;

                for (int i = 0; i < ll_content.getChildCount(); i++) {
                    getAllPwdView(ll_content.getChildAt(i), mapImageViews);

                }

            }
        } catch (Exception e) {
        }

        // Runs at the end of each LinearLayout level and hides every dot collected so far. The
        // final run, from the top call, leaves all dots invisible before input starts.
        for (String key : mapImageViews.keySet()) {
            mapImageViews.get(key).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends the tapped key's text, then redraws the dots. For example, with tags "1" to "6",
     * reaching length 3 shows the dots tagged 1, 2 and 3 and hides the rest.
     */
    private void setPassword(View v) {
        if (sb_pwd.length() < 6) {
            for (String key : listMap.keySet()) {
                listMap.get(key).setVisibility(View.INVISIBLE);
            }
            sb_pwd.append(((TextView) v).getText().toString());

            for (String key : listMap.keySet()) {
                if (sb_pwd.length() >= Integer.parseInt(key)) {
                    listMap.get(key).setVisibility(View.VISIBLE);

                }
            }


        }
        // This is checked after the append, so the sixth tap both adds its digit and submits. The
        // keys and delete are disabled so sb_pwd cannot change while the check runs.
        if (sb_pwd.length() >= 6) {
            for (String key : mapNumberView.keySet()) {
                mapNumberView.get(key).setEnabled(false);

            }
            txt_del.setEnabled(false);
            is_paying = true;
            // handleBackgroundMessage matches on this same id.
            sendEmptyBackgroundMessage(R.id.ActivityAccountPayPwdVerify_submit_pay);

        }
    }

    /**
     * Drops the last digit and hides each dot whose position is now beyond the length. Going from
     * 4 digits to 3, for example, hides dot 4.
     */
    private void delPassword() {
        if (sb_pwd.length() > 0) {
            sb_pwd = new StringBuffer(sb_pwd.substring(0, sb_pwd.length() - 1));

            for (String key : listMap.keySet()) {
                if (Integer.parseInt(key) > sb_pwd.length()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_0:
            case R.id.txt_1:
            case R.id.txt_2:
            case R.id.txt_3:
            case R.id.txt_4:
            case R.id.txt_5:
            case R.id.txt_6:
            case R.id.txt_7:
            case R.id.txt_8:
            case R.id.txt_9:
                setPassword(v);
                break;
            case R.id.txt_del:
                delPassword();
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.txt_forgot_pwd:
                // The SMS window is built on the first tap and reused after that. Its success
                // callback opens ActivitySetPayPwd with the returned code.
                if (generalVerifilySMS == null) {
                    generalVerifilySMS = new GeneralVerifilySMS(this) {
                        @Override
                        public void success(String code) {
                            Intent intent = new Intent(ActivityAccountPayPwdVerify.this,
                                    ActivitySetPayPwd.class);
                            intent.putExtra("code", code);
                            ActivityAccountPayPwdVerify.this.startActivity(intent);
                        }

                        @Override
                        public void showProcessDialog() {
                            ActivityAccountPayPwdVerify.this.showProcessDialog();

                        }

                        @Override
                        public void dismissProcessDialog() {
                            ActivityAccountPayPwdVerify.this.dismissProcessDialog();

                        }
                    };

                }
                generalVerifilySMS.showWin();
                break;
            default:
                break;
        }
    }

    /**
     * img_close, the finish broadcast and a successful check all close the screen through this
     * guard.
     */
    @Override
    public void finish() {
        if (!is_paying)
            super.finish();
        else
            showToast("交易正在处理");
    }

    public GeneralVerifilySMS generalVerifilySMS;


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if (msg.what == R.id.ActivityAccountPayPwdVerify_submit_pay) {
            showProcessDialog();
            TaskVerifilyPayPwd taskVerifilyPayPwd = new TaskVerifilyPayPwd();

            Message msgSubmit = obtainBackgroundMessage();
            msgSubmit.arg1 = 0;
            // arg1 starts at 0 and becomes 1 only when verify returns true.
            if (taskVerifilyPayPwd.verifily(sb_pwd.toString(), accountid)) {
                msgSubmit.arg1 = 1;
            }
            // The clean-keyboard message is posted before the result, so the pad is reset whether
            // the check passed or failed.
            sendEmptyUiMessage(R.id.ActivityAccountPayPwdVerify_clean_keybord);
            msgSubmit.what = msg.what;
            sendUiMessage(msgSubmit);
            dismissProcessDialog();

        }
    }

    public String verification_Code = "";

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Re-enables the keys and delete, clears is_paying, hides every dot and empties the
            // buffer, ready for another attempt.
            case R.id.ActivityAccountPayPwdVerify_clean_keybord:
                for (String key : mapNumberView.keySet()) {
                    mapNumberView.get(key).setEnabled(true);

                }
                txt_del.setEnabled(true);

                is_paying = false;
                for (String key : listMap.keySet()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }

                sb_pwd = new StringBuffer();
                break;

            case R.id.ActivityAccountPayPwdVerify_submit_pay:
                // A failed check (arg1 of 0) does nothing more here; the clean-keyboard message
                // sent with it has reset the pad.
                if (msg.arg1 == 1) {

                    // With flag 1, success is announced by broadcast and this screen stays open
                    // until a finish broadcast or close arrives.
                    if (flag == 1) {
                        Intent intent = new Intent(Actions.ActionEnum.ActivityAccountPayPwdVerify_verifily_success.name());
                        sendBroadcast(intent);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                }

                break;
            // Resets the pad the same way as the clean-keyboard case.
            case R.id.MSG_UI_SAVE_FAIL:
                is_paying = false;
                for (String key : mapNumberView.keySet()) {
                    mapNumberView.get(key).setEnabled(true);

                }
                txt_del.setEnabled(true);

                is_paying = false;
                for (String key : listMap.keySet()) {
                    listMap.get(key).setVisibility(View.INVISIBLE);
                }

                sb_pwd = new StringBuffer();
                break;


            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press while a check is pending.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && is_paying
                ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
