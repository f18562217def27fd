/*
 * Builds a bank card list whose last row is an "add card" row and whose other rows show a bound
 * card. getItemViewType picks the row kind from the position, and getViewTypeCount tells the list
 * there are two kinds so each recycled view comes back with the matching layout. getView then
 * inflates and binds by that kind. The delete icon on card rows uses the click listener given to
 * the constructor, and the BankModule set as the icon's tag tells that listener which card was
 * pressed.
 */
package com.pay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.pay.module.BankModule;

/**
 *
 用这个的时候，view.setTag(new holder());
 holder.xxx=view.findbiewById();
 case 0 的情况就是 设置view为有删除按钮的样式，背景和文字

 case 1 是显示银行名称绑定（添加）银行卡 背景和文字

 最后 return view 就可以了


 */

public class AdapterBank extends BaseListAdapter<BankModule> {

    /**
     * These values index the list's recycled-view pools, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int ITEM_LIST = 0;
    private static final int ITEM_ADD = 1;
    /**
     * Shared by the delete icon of every card row; the clicked view's tag carries that row's
     * BankModule.
     */
    View.OnClickListener onClickListener;

    public AdapterBank(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    private class Holder {
        public ImageView img_del;
        public ImageView img_logo;
        public TextView txt_bank_name;
        public TextView txt_bank_type;
        public TextView txt_card_no;
        public ImageView img_bank_bg_logo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankModule module = getItem(position);
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            Holder holder = new Holder();

            switch (type) {
                case ITEM_LIST:
                    view = mInflater.inflate(R.layout.item_bank, null);
                    holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
                    holder.txt_bank_name = (TextView) view.findViewById(R.id.txt_bank_name);
                    holder.txt_bank_type = (TextView) view.findViewById(R.id.txt_bank_type);
                    holder.txt_card_no = (TextView) view.findViewById(R.id.txt_card_no);
                    holder.img_bank_bg_logo = (ImageView) view.findViewById(R.id.img_bank_bg_logo);
                    holder.img_del = (ImageView) view.findViewById(R.id.img_del);
                    holder.img_del.setOnClickListener(onClickListener);
                    break;
                case ITEM_ADD:
                    view = mInflater.inflate(R.layout.item_bank_add, null);
                    break;
                default:
                    break;
            }
            // The add row gets an empty Holder as its tag too, so the getTag cast below works for
            // both row kinds.
            view.setTag(holder);
        }

        Holder holder = (Holder) view.getTag();

        switch (type) {
            case ITEM_LIST:
                // An even edit status shows the delete icon and tags it with this row's module, an
                // odd one hides it: 0 shows, 1 hides. Both branches are needed because a recycled
                // row may carry the other state.
                if(module.getEditStatus() % 2 == 0) {
                    holder.img_del.setVisibility(View.VISIBLE);
                    holder.img_del.setTag(module);
                } else {
                    holder.img_del.setVisibility(View.GONE);
                }

                BaseGlide.image(mContext,holder.img_bank_bg_logo,module.getBglogo(), R.mipmap.ic_bank_bg);
                holder.txt_bank_name.setText(module.getBankname());
                holder.txt_bank_type.setText(module.getCardtypedesc());
                // Only the last four characters of the account follow the fixed mask: "1234567890"
                // becomes "**** **** **** 7890".
                holder.txt_card_no.setText(String.format("**** **** **** %s",
                        module.getBankaccount().substring(module.getBankaccount().length() - 4, module.getBankaccount().length())));
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the add row: with 3 entries, positions 0 and 1 are cards and 2
        // is the add row, so the data's last entry has to be that placeholder.
        return mDatas.size() -1 == position ? ITEM_ADD : ITEM_LIST;
    }
}
