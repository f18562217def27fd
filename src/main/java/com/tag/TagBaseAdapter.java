/*
 * Adapter that turns a list of SkuModule into tag rows, each with a text label and a delete icon,
 * for a list view. getView inflates a row or reuses a recycled one, then tags both the label and
 * the icon with the item's keeping id. Both views are wired to the one shared click listener, so
 * the listener tells rows apart by reading the view's tag. Items whose keeping id is "-1" get no
 * delete icon and a lighter gray label.
 */
package com.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import java.util.List;

import com.ixbelor.shanshanpendi.entity.SkuModule;

/**
 * 标签ListView的Adapter
 */
public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<SkuModule> mList;
    /**
     * Null when the two-argument constructor is used, in which case clicks on the label and icon
     * do nothing.
     */
    private View.OnClickListener onClickListener;

    public TagBaseAdapter(Context mContext, List<SkuModule> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public TagBaseAdapter(Context mContext, List<SkuModule> mList, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the list passed to the constructor, not a copy, so a caller that changes it must
     * call notifyDataSetChanged.
     */
    public List<SkuModule> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SkuModule getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       ViewHolder viewholder = null;
        // A row is inflated only when there is no recycled view; otherwise its cached ViewHolder
        // is read back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tag_box, null);
            viewholder = new ViewHolder();
            viewholder.txt_text = (TextView) convertView.findViewById(R.id.txt_text);
            viewholder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
            convertView.setTag(viewholder);
        }else{
            viewholder= (ViewHolder) convertView.getTag();
        }
        SkuModule skuModule=getItem(position);
        viewholder.txt_text.setText(skuModule  .getKeepingname());
        viewholder.img_del.setTag(skuModule.getKeepingid());
        viewholder.img_del.setOnClickListener(onClickListener);

        viewholder.txt_text.setTag(skuModule.getKeepingid());
        // Color and visibility are reset on every bind because rows are recycled; without this, a
        // reused "-1" row would keep its hidden icon and gray text.
        viewholder.txt_text.setTextColor(mContext.getResources().getColor(R.color.system_bg));
        viewholder.txt_text.setOnClickListener(onClickListener);

        viewholder.img_del.setVisibility(View.VISIBLE);
        if(skuModule.getKeepingid().equals("-1")){
            viewholder.img_del.setVisibility(View.GONE);
            viewholder.txt_text.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_lighter));
        }
        return convertView;

    }

    static class ViewHolder {
        TextView txt_text;
        ImageView img_del;
    }
}
