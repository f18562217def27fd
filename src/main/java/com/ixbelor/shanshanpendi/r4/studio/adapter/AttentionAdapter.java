/*
 * Adapter for a list of users that shows each user's real name, a check mark when the user is
 * checked, and a round avatar. Avatars load through Glide at 150×150 with GlideCircleTransform; a
 * user with no head URL gets a gray default icon. Rows reuse their views through a holder stored
 * in the view's tag.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.GlideCircleTransform;
import com.ixbelor.shanshanpendi.entity.UserInfo;

public class AttentionAdapter extends BaseListAdapter<UserInfo> {

    private class Holder {
        public ImageView iv_logo;
        public TextView tv_realname;
        public ImageView iv_choose_user;
    }
    View.OnClickListener onClickListener;
    String masterId;

    public AttentionAdapter(Context context) {
        super(context);
        onClickListener = onClickListener;
        masterId = masterId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row and holder are created only when the list supplies no recycled view; otherwise
        // the holder from the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attention, null);
            holder = new Holder();

            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
            holder.iv_choose_user = (ImageView) convertView.findViewById(R.id.iv_choose_user);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UserInfo userInfo = getItem(position);
        holder.tv_realname.setText(userInfo.getRealname());

        //选择状态时显示勾
        if (userInfo.isChecked()) {
            // Both branches set visibility so that a recycled row never keeps the previous user's
            // check mark.
            holder.iv_choose_user.setVisibility(View.VISIBLE);
        } else {
            holder.iv_choose_user.setVisibility(View.GONE);
        }


        //头像，设置空图片
        if (!TextUtils.isEmpty(userInfo.getmHeadUrl())) {
            String url = userInfo.getmHeadUrl();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url).override(150, 150).
                        transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into(holder.iv_logo);
            }
        } else {
            // Clearing Glide on the recycled ImageView cancels any pending load for an earlier
            // user before the default icon is set, so a late-finishing request cannot overwrite
            // it.
            Glide.clear(holder.iv_logo);
            holder.iv_logo.setImageResource(R.drawable.icon_touxiang_persion_gray);
        }

        return convertView;
    }


}
