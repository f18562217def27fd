/*
 * Lists plain strings, one per row, and sends every row click to the listener given to the
 * constructor. The row container carries a 1-based row number as a string, stored under its own
 * view id as the tag key. The listener receives that container, so it can tell which row was
 * clicked.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

public class AdapterRecordList extends BaseListAdapter {
    View.OnClickListener onClickListener;
    public AdapterRecordList(Context context,View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener=onClickListener;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated once and reused through the Holder kept in their tag.
        if(convertView==null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_recordlist,null);
            holder.tv_recordlistnum=(TextView)convertView.findViewById(R.id.tv_recordlistnum);
            holder.ll_recordlist=(LinearLayout)convertView.findViewById(R.id.ll_recordlist);
            convertView.setTag(holder);
        }
        else{
            holder=(Holder)convertView.getTag();
        }
        // Items must be Strings; the raw adapter type leaves this cast unchecked until run time.
        String num=(String) getItem(position);
        holder.tv_recordlistnum.setText(num);
        holder.ll_recordlist.setOnClickListener(onClickListener);
        // 以从1开始的序号作为标签
        holder.ll_recordlist.setTag(holder.ll_recordlist.getId(),position+1+"");
        return convertView;
    }
    private static class Holder{
        /***
         * 条目文本
         */
        public TextView tv_recordlistnum;
        /***
         * 条目容器
         */
        public LinearLayout ll_recordlist;
    }
}
