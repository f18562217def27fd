/*
 * Renders withdrawal history entries with a status text, formatted amount, creation date, bank
 * name with account tail, and an optional reject or remark area. getView inflates
 * item_withdraw_history only when no view is recycled and keeps its views in a Hodler tag. It then
 * resets the remark area and status color before applying the rules for the entry's record status.
 */
package com.pay.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.pay.module.WithdrawHistoryInfo;

public class AdapterWithdrawHistory extends BaseListAdapter<WithdrawHistoryInfo> {

    public AdapterWithdrawHistory(Context context) {
        super(context);
    }


    class Hodler{
        public TextView txt_status_desc;
        public TextView txt_money;
        public TextView txt_time;
        public TextView txt_bank;
        public LinearLayout div_reject;
        public TextView txt_reject_mark;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if( view == null ){
            Hodler hodler = new Hodler();

            view = this.mInflater.inflate(R.layout.item_withdraw_history, null);
            hodler.txt_status_desc = (TextView)view.findViewById(R.id.txt_status_desc);
            hodler.txt_money = (TextView)view.findViewById(R.id.txt_money);
            hodler.txt_time = (TextView)view.findViewById(R.id.txt_time);
            hodler.txt_bank = (TextView)view.findViewById(R.id.txt_bank);

            hodler.div_reject = (LinearLayout) view.findViewById(R.id.div_reject);
            hodler.txt_reject_mark = (TextView)view.findViewById(R.id.txt_reject_mark);


            view.setTag(hodler);
        }

        Hodler hodler = (Hodler)view.getTag();

        // Visibility, status color and remark text are reset on every bind, since a recycled view
        // may still show the previous row's reject block or green status.
        hodler.txt_reject_mark.setVisibility(View.GONE);
        hodler.div_reject.setVisibility(View.GONE);

        WithdrawHistoryInfo info = this.getItem(position);

        hodler.txt_status_desc.setText(info.getRecordstatusdesc());
        hodler.txt_status_desc.setTextColor(mContext.getResources().getColor(R.color.common_gray_darker));
        hodler.txt_reject_mark.setText("");

        // "rejected" shows the reject block, plus the remark only when it is non-empty; "posted"
        // leaves the block hidden but colors the status green and shows a non-empty remark; any
        // other status keeps the reset defaults.
        if( info.getRecordstatus().equals("rejected") ){
            hodler.div_reject.setVisibility(View.VISIBLE);
            if( !TextUtils.isEmpty(info.getRemark()) ){
                hodler.txt_reject_mark.setVisibility(View.VISIBLE);
                hodler.txt_reject_mark.setText(info.getRemark());
            }
        } else if( info.getRecordstatus().equals("posted") ){
            hodler.txt_status_desc.setTextColor(mContext.getResources().getColor(R.color.green_btn_color_pressed));
            if( !TextUtils.isEmpty(info.getRemark()) ){
                hodler.txt_reject_mark.setVisibility(View.VISIBLE);
                hodler.txt_reject_mark.setText(info.getRemark());
            }
        }

        // The credit amount string is parsed as a double and printed with two decimals between the
        // currency sign and 元, so "1500" becomes "￥1500.00元".
        hodler.txt_money.setText(String.format("￥%.2f元",Double.parseDouble(info.getCreditamt())));
        hodler.txt_time.setText(info.getCreatedate());
        // Shows the bank name with the account number's last four characters in full-width
        // parentheses after 尾号 ("tail number"), e.g. account ending 5678 gives "name（尾号5678）".
        hodler.txt_bank.setText( String.format("%s（尾号%s）",info.getBankname(),info.getBankaccountno().substring(info.getBankaccountno().length() - 4, info.getBankaccountno().length())));
        return view;
    }


}
