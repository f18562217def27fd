/*
 * Shows patients as list rows with name, text, gender, age and avatar, reusing recycled views
 * through a holder kept in the view's tag. The avatar address is made absolute against the base
 * URL when needed and loaded at 150×150. A patient with no avatar gets the gray default image.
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
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.PatientInfo;

public class PatientAdapter extends BaseListAdapter<PatientInfo> {
    public PatientAdapter(Context ctx) {
        super(ctx);
    }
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
            convertView=mInflater.inflate(R.layout.item_patient,null);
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

        final PatientInfo patientInfo = getItem(position);
        holder.tv_realname.setText(patientInfo.getRealname());
        holder.tv_visitcontent.setText(patientInfo.getContext());
        // Only the exact value "M" shows 男; any other value, including null, shows 女.
        holder.tv_gender.setText("性别："+ ("M".equals(patientInfo.getGender()) ? "男" : "女"));
        holder.tv_age.setText(patientInfo.getAges() + " 岁");

        if (!TextUtils.isEmpty(patientInfo.getHeadportrait())) {
            String headUrl=patientInfo.getHeadportrait();
            // A relative path is prefixed with the base URL. For example, "/head/1.png" becomes
            // BASE_URL + "/head/1.png", while an address that already contains the base URL is
            // used unchanged.
            if(!patientInfo.getHeadportrait().contains(UrlManager.BASE_URL)){
                headUrl= UrlManager.BASE_URL +patientInfo.getHeadportrait();
            }
            Glide.with(mContext).load(headUrl).override(150,150).into(holder.iv_logo);
        } else {
            // Clearing first cancels any load still pending for a recycled row, so it cannot later
            // replace the default image set on the next line.
            Glide.clear(holder.iv_logo);
            holder.iv_logo.setImageResource(R.drawable.icon_touxiang_persion_gray);
        }

        return convertView;
    }
}
