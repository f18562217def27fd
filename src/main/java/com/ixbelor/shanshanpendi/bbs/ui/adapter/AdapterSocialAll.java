/*
 * Binds board records (ModuleBorad) into item_bbs_social_all rows, with child views cached in a
 * Holder set as the view tag. Each row shows the board avatar, its name, its description, a "人气："
 * popularity label and a follow button whose text, colours and action depend on getIsfavorite.
 * Pressing the button calls getFavoriteDelete or getFavoriteInsert for the board on a new thread.
 * On success it broadcasts bbs_reLoadData; the button itself only changes when the row is bound
 * again.
 */
package com.ixbelor.shanshanpendi.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.ModuleBorad;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

public class AdapterSocialAll extends BaseListAdapter<ModuleBorad> {

    public AdapterSocialAll(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_bbs_social_all, null);
            holder = new Holder();
            holder.civ_head = (CircleImageView) view
                    .findViewById(R.id.civ_head);
            holder.txt_socialname = (TextView) view
                    .findViewById(R.id.txt_socialname);
            holder.txt_goods = (TextView) view
                    .findViewById(R.id.txt_goods);
            holder.txt_datebase = (TextView) view
                    .findViewById(R.id.txt_datebase);
            holder.btn_favorite = (TextView) view
                    .findViewById(R.id.btn_favorite);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final ModuleBorad module = getItem(position);

        // Without a portrait the drawable is cleared, so a recycled row does not keep the previous
        // board's avatar.
        if (!TextUtils.isEmpty(module.getBoardheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, AppUtil.changeUrl(module.getBoardheadportrait()));
        } else {
            holder.civ_head.setImageDrawable(null);
        }
        holder.txt_socialname.setText(module.getBoardname());
        holder.txt_datebase.setText(module.getBoarddesc());

        // The popularity value is appended as is, so 120 gives "人气：120".
        String popularity = "人气：" + module.getPopularity();
        holder.txt_goods.setText(popularity);

        // Only the exact string "true" counts as followed. Any other value gets the "加关注" style
        // and the insert action.
        if (module.getIsfavorite().equals("true")) {
            holder.btn_favorite.setText("已关注");
            holder.btn_favorite.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
            holder.btn_favorite.setBackgroundResource(R.drawable.ss_ui_button_gray);

            // In the followed state the click removes the board from favorites, using the type
            // "board" and the board id. Toast and broadcast happen only for a non-null, ok
            // response.
            holder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BaseHttpResponse rsp = new TaskFrvoriteInsert().getFavoriteDelete(module.getBoardid(), "board");
                            if (rsp != null && rsp.isOk()) {
                                ToastUtil.showMessage("取消成功");

                                Intent intent = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }).start();
                }
            });

        } else {
            holder.btn_favorite.setText("加关注");

            holder.btn_favorite.setTextColor(mContext.getResources().getColor(R.color.system_bg));
            holder.btn_favorite.setBackgroundResource(R.drawable.ss_ui_button);

            // In the unfollowed state the click adds the board to favorites with the same id and
            // type. Success is reported the same way, through a toast and the bbs_reLoadData
            // broadcast.
            holder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BaseHttpResponse rsp = new TaskFrvoriteInsert().getFavoriteInsert(module.getBoardid(), "board");
                            if (rsp != null && rsp.isOk()) {
                                ToastUtil.showMessage("收藏成功");

                                Intent intent = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }).start();
                }
            });
        }
        return view;
    }

    class Holder {
        public CircleImageView civ_head;
        public TextView txt_socialname;
        public TextView txt_goods;
        public TextView txt_datebase;
        public TextView btn_favorite;
    }
}
