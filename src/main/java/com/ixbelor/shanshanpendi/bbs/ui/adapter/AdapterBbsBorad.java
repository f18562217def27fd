/*
 * Shows boards in a list for choosing one: a round head image, the board's name and its
 * description. Each row reuses the shared social item layout and hides that layout's goods text
 * and favorite button. Views are recycled through a Holder kept in the row's tag.
 */
package com.ixbelor.shanshanpendi.bbs.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;

/** 选择社区的列表：头像、名称与简介 */
public class AdapterBbsBorad extends BaseListAdapter<ModuleBorad> {

    public AdapterBbsBorad(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its views are looked up only once; reused rows take them from
        // the tag.
        if (view == null) {
            // The row is inflated with a null parent, so the layout's own root layout parameters
            // are not applied.
            view = mInflater.inflate(R.layout.item_bbs_social_all, null);
            holder = new Holder();
            holder.civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
            holder.txt_socialname = (TextView) view.findViewById(R.id.txt_socialname);
            holder.txt_datebase = (TextView) view.findViewById(R.id.txt_datebase);
            // The hidden views are hidden only when the row is created; reused rows stay hidden
            // because no code here shows them again.
            view.findViewById(R.id.txt_goods).setVisibility(View.GONE);
            view.findViewById(R.id.btn_favorite).setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ModuleBorad module = getItem(position);
        // The portrait URL goes through AppUtil.changeUrl before Glide loads it.
        if (!TextUtils.isEmpty(module.getBoardheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, AppUtil.changeUrl(module.getBoardheadportrait()));
        } else {
            // Clearing the image stops a recycled row from showing the previous board's portrait
            // when this board has none.
            holder.civ_head.setImageDrawable(null);
        }
        holder.txt_socialname.setText(module.getBoardname());
        holder.txt_datebase.setText(module.getBoarddesc());
        return view;
    }

    /**
     * Caches the row's child views so getView skips findViewById on reuse.
     */
    class Holder {
        public CircleImageView civ_head;
        public TextView txt_socialname;
        public TextView txt_datebase;
    }
}
