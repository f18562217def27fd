/*
 * Lets the user give part of their coin balance to a doctor. onViewCreated posts a background
 * request for the current user's account, and the balance comes back through the UI handler into
 * txt_jifen with two decimals. Submit checks the typed amount against the whole-number part of
 * that text, then posts a background transfer to the doctorId from the host intent. On success the
 * UI handler shows a toast, sets RESULT_OK and finishes. Both message ids go from the background
 * handler to the UI handler.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoComment;
import com.pay.module.AccountModule;
import com.pay.protocol.TaskAccount;

import roboguice.inject.InjectView;

public class FragmentGiveScore extends BaseWorkerFragment implements View.OnClickListener {

    @InjectView(R.id.txt_jifen)
    TextView txt_jifen;

    @InjectView(R.id.txt_rejcet)
    TextView txt_rejcet;

    @InjectView(R.id.txt_submit)
    TextView txt_submit;

    @InjectView(R.id.et_give_score)
    EditText et_give_score;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_give_score,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the balance that the submit check later compares against.
        sendEmptyBackgroundMessage(R.id.FragmentGiveScore_get_ubit);

        txt_rejcet.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what){
            case R.id.FragmentGiveScore_do_submit:
                ((BaseTitleFragmentActivity)getActivity()).showLoading();
                // Sends the typed text as entered, after the checks in onClick, with an empty
                // third argument.
                BaseHttpResponse response = new TaskDoComment().doGiveUbit(getActivity().getIntent().getStringExtra("doctorId"), et_give_score.getText().toString(),"");

                // Only a successful response reaches the UI handler. On failure nothing is shown
                // and the screen stays open.
                if (response.isOk()){
                    sendEmptyUiMessage(msg.what);
                }
                ((BaseTitleFragmentActivity)getActivity()).hiddenLoading();
                break;
            case R.id.FragmentGiveScore_get_ubit:
                BaseHttpResponse base = new TaskAccount().getAccountInfo(UserManager.getUserId());

                // If the account object is missing, txt_jifen is left untouched.
                if (base.getObject() != null){
                    Message m =obtainBackgroundMessage();
                    m.obj = base.getObject();
                    m.what = msg.what;
                    // The account object travels in m.obj under the same id, and handleUiMessage
                    // casts it back to AccountModule.
                    sendUiMessage(m);
                }
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what){
            case R.id.FragmentGiveScore_do_submit:

                showToast("优币转赠成功");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.FragmentGiveScore_get_ubit:

                AccountModule account = (AccountModule) msg.obj;

                // Two decimals, e.g. 12.5 shows as "12.50"; the submit check reads the digits before
                // the decimal separator in this text.
                txt_jifen.setText(String.format("%.2f", account.getUbalanceamt()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_rejcet:
                // The cancel path also reports RESULT_OK, so the caller cannot tell it apart from
                // a completed transfer by result code.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.txt_submit:

                if (et_give_score.getText().toString().isEmpty()){

                    showToast("请输入赠送优币");
                    return;
                }

                // Rejects input made only of non-digits, for example "abc".
                if (et_give_score.getText().toString().matches("\\D+")){
                    showToast("赠送优币不能多于持有优币");
                    return;
                }

                //检测输入是否多余拥有的优币
                int currrentScore = Integer.parseInt(et_give_score.getText().toString());
                // Keeps the digits before the first non-digit, so "12.50" becomes "12" and the
                // comparison uses whole coins only: giving 12 against 12.50 passes, while 13
                // fails.
                String jifen = txt_jifen.getText().toString().replaceAll("\\D.*$", "");
                // If the balance text is empty or starts with a non-digit, the tap ends with no
                // toast and nothing is sent.
                if (jifen.isEmpty()){
                    return;
                }
                int myScore = Integer.valueOf(jifen);

                if (currrentScore > myScore){
                    showToast("赠送优币不能多于持有优币");
                    return;
                }
                // The transfer itself runs in the do_submit case of handleBackgroundMessage.
                sendEmptyBackgroundMessage(R.id.FragmentGiveScore_do_submit);
                break;
        }
    }
}
