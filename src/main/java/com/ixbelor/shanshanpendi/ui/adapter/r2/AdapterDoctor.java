/*
 * Binds each doctor record to a row: avatar, name with job title, skill, hospital and a role
 * label. Four service icons are colored from the doctor's medical services. The role is "室主" when
 * the item id equals the masterId given to the two-argument constructor, "管理员" when ismanager is
 * "Y", and "成员" otherwise. Each icon is reset to grey before the service list is applied, so
 * recycled rows do not keep an earlier doctor's colors.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

import java.util.ArrayList;

public class AdapterDoctor extends BaseListAdapter<UserModule> {

    /**
     * Set only by the two-argument constructor. Every item's id is compared with it to choose the
     * owner label.
     */
    String masterId = "";

    public AdapterDoctor(Context context) {
        super(context);
    }

    public AdapterDoctor(Context context, String masterId) {
        super(context);
        this.masterId = masterId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new Holder is built each call. On the recycled path it is replaced by the one in the
        // view's tag.
        Holder holder = new Holder();
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_doctor,
                    null);
            holder.iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.tv_top = (TextView) view.findViewById(R.id.tv_top);
            holder.tv_middle = (TextView) view.findViewById(R.id.tv_middle);
            holder.tv_hospitalname = (TextView) view.findViewById(R.id.tv_hospitalname);
            holder.tv_studiotype = (TextView) view.findViewById(R.id.tv_studiotype);

            holder.item_doctor_consultation = (ImageView) view.findViewById(R.id.item_doctor_consultation);// 图文问诊
            holder.item_doctor_phone = (ImageView) view.findViewById(R.id.item_doctor_phone);// 电话咨询
            holder.item_doctor_guide = (ImageView) view.findViewById(R.id.item_doctor_guide);// 治疗指导
            holder.item_doctor_fam= (ImageView) view.findViewById(R.id.item_doctor_fam);// 家庭医生

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        UserModule item = getItem(position);
        // Loads the avatar at 140 by 140, with the logo as the placeholder.
        BaseGlide.image(mContext, holder.iv_icon, item.getHeadportrait(),false,140,140,R.mipmap.ic_logo2);
        // Falls back to the username when realname is null or empty.
        holder.tv_top.setText((item.getRealname() != null && !item.getRealname().isEmpty())?item.getRealname():item.getUsername());
        // Reads back the text just set and appends two spaces and the job title. A null title
        // leaves a trailing "  ", as in "X  ".
        holder.tv_top.setText(holder.tv_top.getText().toString() + "  " + (item.getJobtitle() != null ? item.getJobtitle() : ""));
        holder.tv_middle.setText("擅长：" + (item.getSkill() != null ? item.getSkill() : ""));
        holder.tv_hospitalname.setText(item.getHospitalName());
        // getId() must be non-null. A match with masterId takes priority over the manager flag.
        if (item.getId().equals(masterId))
            holder.tv_studiotype.setText("室主");
        else {
            // A null ismanager counts as a plain member, the same as any value other than "Y".
            if (item.getIsmanager() == null)
                holder.tv_studiotype.setText("成员");
            else {
                if (item.getIsmanager().equals("Y"))
                    holder.tv_studiotype.setText("管理员");
                else
                    holder.tv_studiotype.setText("成员");
            }
        }

        // All icons start grey on every bind. Each known typecode turns its icon green when
        // isshelves is "Y" and grey otherwise. If a code appears more than once, the last entry
        // wins. getTypecode() and getIsshelves() must be non-null.
        holder.item_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_grey));
        holder.item_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_grey));
        holder.item_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_grey));
        holder.item_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_grey));
        // A null service list leaves all four icons grey.
        if(item.getMedicalservices()!=null){
            ArrayList<MedicalservicesInfo>arrayList = item.getMedicalservices();
            // Each entry is tested against all four codes independently. A typecode matching none
            // of them changes nothing.
            for (int i=0; i<arrayList.size();i++){
                if(arrayList.get(i).getTypecode().equals("001001001")){// 图文问诊
                    if(arrayList.get(i).getIsshelves().equals("Y")){
                        holder.item_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_green));
                    }else{
                        holder.item_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_grey));
                    }
                }
                if(arrayList.get(i).getTypecode().equals("001001002")){// 电话咨询
                    if(arrayList.get(i).getIsshelves().equals("Y")){
                        holder.item_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_green));
                    }else{
                        holder.item_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_grey));
                    }
                }
                if(arrayList.get(i).getTypecode().equals("001001004")){// 治疗指导
                    if(arrayList.get(i).getIsshelves().equals("Y")){
                        holder.item_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_green));
                    }else{
                        holder.item_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_grey));
                    }
                }
                // Code "001001003" drives the fourth icon, even though it is tested after
                // "001001004".
                if(arrayList.get(i).getTypecode().equals("001001003")){// 家庭医生
                    if(arrayList.get(i).getIsshelves().equals("Y")){
                        holder.item_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_green));
                    }else{
                        holder.item_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_grey));
                    }
                }
            }
        }

        return view;
    }

    /**
     * Caches the row's views. The four ImageViews are the service icons recolored on each bind.
     */
    static class Holder {
        CircleImageView iv_icon;
        TextView tv_top;
        TextView tv_middle;
        TextView tv_hospitalname;// 所属医院
        TextView tv_studiotype;// 所属角色

        ImageView item_doctor_consultation;
        ImageView item_doctor_phone;
        ImageView item_doctor_guide;
        ImageView item_doctor_fam;
    }

}
