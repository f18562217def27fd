/*
 * Shows users who liked something as list rows, each with a real name, a like count and a round
 * avatar. Each row reuses its recycled view through a holder kept in the view's tag. The count
 * text is built from the user's company value, and the province name goes into the age field.
 * Users without an avatar address get a gray default image through the same circular transform.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.GlideCircleTransform;
import com.ixbelor.shanshanpendi.entity.UserInfo;

/**
 * 点赞适配器
 */
public class LikeAdapter extends BaseListAdapter<UserInfo> {
    String masterId;
    View.OnClickListener onClickListener;
    public LikeAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Caches one row's child views. The view's tag keeps it, so recycled rows skip the lookups.
     */
    private class Holder {
        public ImageView iv_logo;
        public TextView tv_realname;
        public TextView tv_visitcontent;
        public TextView tv_gender;
        public TextView tv_age;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_like,null);
            holder=new Holder();
            holder.iv_logo= (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_realname= (TextView) convertView.findViewById(R.id.tv_realname);
            holder.tv_visitcontent= (TextView) convertView.findViewById(R.id.tv_visitcontent);
            holder.tv_gender= (TextView) convertView.findViewById(R.id.tv_gender);
            holder.tv_age= (TextView) convertView.findViewById(R.id.tv_age);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }

        final UserInfo userInfo = getItem(position);
        holder.tv_realname.setText(userInfo.getRealname());
        // Wraps the company value in "赞了…次". For example, a value of 5 shows as "赞了5次".
        holder.tv_visitcontent.setText("赞了"+userInfo.getCompany()+"次");
        holder.tv_age.setText(userInfo.getProvincename());
        if (!TextUtils.isEmpty(userInfo.getmHeadUrl())) {
            String headUrl = userInfo.getmHeadUrl();
            // Glide's circle transform crops the downloaded avatar to a circle before it is shown.
            Glide.with(mContext).load(headUrl).transform(new GlideCircleTransform(mContext)).into(holder.iv_logo);

        } else {
            // The default also loads through Glide rather than a direct setImageResource. Glide
            // then replaces any earlier request on this recycled ImageView, so a late download for
            // the previous user cannot overwrite the default.
            Glide.with(mContext).load(R.drawable.icon_touxiang_persion_gray)
                    .transform(new GlideCircleTransform(mContext)).into(holder.iv_logo);

        }

        return convertView;
    }
}
