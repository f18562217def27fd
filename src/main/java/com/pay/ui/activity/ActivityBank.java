/*
 * Shows the bank card screen. Its right-hand title button toggles between two labels and
 * broadcasts the new tap count under the FragmentBank.upload_data action.
 */
package com.pay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

public class ActivityBank extends BaseTitleFragmentActivity implements View.OnClickListener {

    String accountid;

    /**
     * The type is stored under the key "flag"; onCreate reads back only accountid.
     */
    public static Intent getInstend(Context context, String acountid, int type) {
        Intent intent = new Intent(context, ActivityBank.class);
        intent.putExtra("accountid", acountid);
        intent.putExtra("flag", type);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountid = getIntent().getStringExtra("accountid");
        setContentView(R.layout.activity_bank);
        setCommonTitle("银行卡");
        initView();
        initEvent();
    }

    private void initView() {
        // txt_edit lives in this right-side layout, so it must be set before initEvent looks the
        // button up.
        setRightLayout(R.layout.fragment_bank_title_right);
    }

    private void initEvent() {
        findViewById(R.id.txt_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit:
                // The tag must already hold an integer string and is incremented on each tap. From
                // "0", the first tap gives 1 (odd, "解除绑定") and the second gives 2 (even, "完成").
                int tag = Integer.parseInt(v.getTag()
                        .toString());
                tag++;
                v.setTag(tag + "");
                TextView txt = (TextView) v;
                if (tag % 2 == 0) {
                    txt.setText("完成");
                } else
                    txt.setText("解除绑定");
                Intent intent = new Intent("FragmentBank.upload_data");
                // Receivers get the raw count rather than a mode; its parity matches the label
                // just set.
                intent.putExtra("flag", tag);
                sendBroadcast(intent);
                break;

            default:
                break;
        }

    }

}
