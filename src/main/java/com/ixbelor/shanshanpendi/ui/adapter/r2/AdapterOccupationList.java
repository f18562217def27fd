/*
 * List adapter that shows each TypeElement's name in an item_occupationlist row and routes row
 * clicks to a listener supplied by the caller. The listener learns which element was tapped from
 * two tags on the clicked layout: the element name, keyed by the layout's own id, and the element
 * code as the plain tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.db.table.TypeElement;

/**
 * 自定义元素适配器
 */
public class AdapterOccupationList extends BaseListAdapter {

    //添加点击监听器
    View.OnClickListener onClickListener;

    /**
     * One listener is shared by every row and is attached again on each bind.
     */
    public AdapterOccupationList(Context mContext,View.OnClickListener onClickListener) {
        super(mContext);
        this.onClickListener=onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view=null;
        Holder holder=null;

        if (convertView==null){
            holder=new Holder();
            view = mInflater.inflate(R.layout.item_occupationlist, null);
            holder.tv_occupation= (TextView) view.findViewById(R.id.tv_occupation);
            holder.ll_occupationlist= (LinearLayout) view.findViewById(R.id.ll_occupationlist);
            view.setTag(holder);
        }else {
            view=convertView;
            holder= (Holder) view.getTag();
        }
        // The adapter extends the raw BaseListAdapter, so items are cast, and each item must be a
        // TypeElement.
        TypeElement element= (TypeElement) getItem(position);
        holder.tv_occupation.setText(element.getElementname());

        //监听点击事件
        holder.ll_occupationlist.setOnClickListener(onClickListener);
        // A listener reads the name with getTag(R.id.ll_occupationlist) and the code with the
        // plain getTag().
        holder.ll_occupationlist.setTag(holder.ll_occupationlist.getId(),element.getElementname());
        holder.ll_occupationlist.setTag(element.getElementcode());

        return view;
    }

    private static class Holder {
        public LinearLayout ll_occupationlist;
        public TextView tv_occupation;

    }



}
