/*
 * Binds rows of a studio member list of doctors. Each row shows the portrait, name, job title,
 * skill and hospital, a role label, and four service icons colored by whether each service is
 * offered. Rows are recycled through a Holder stored as the view tag, so each bind sets every view
 * it uses. The studio owner's id, passed to the constructor, decides the owner label. A doctor who
 * is both a manager and the signed-in user has that flag written to the application-wide value
 * store.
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
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.r4.studio.activity.DoctorListActivity;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

import java.util.ArrayList;

public class DoctorAdapter extends BaseListAdapter<DoctorInfo> {
    View.OnClickListener onClickListener;
    /**
     * Id of the studio owner. The doctor whose id equals it is labeled owner ahead of any manager
     * flag.
     */
    String masterId;

    public DoctorAdapter(Context context, String masterId, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        this.masterId = masterId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Views are looked up and the listener attached only when a new row is inflated; recycled
        // rows take them from the tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_data_doctor, null);
            Holder holder = new Holder();
            holder.ivlogo = (CircleImageView) view.findViewById(R.id.iv_logo);
            holder.tvrealname = (TextView) view.findViewById(R.id.tv_realname);
            holder.tvdoctorleveldesc = (TextView) view.findViewById(R.id.tv_doctorleveldesc);
            holder.txt_skill = (TextView) view.findViewById(R.id.txt_skill);
            holder.img_radio = (ImageView) view.findViewById(R.id.img_radio);
            holder.img_sign_right = (ImageView) view.findViewById(R.id.img_sign_right);
            holder.img_radio.setOnClickListener(onClickListener);
            holder.txt_hospitalname = (TextView) view.findViewById(R.id.txt_hospitalname);
            holder.tv_studiotype = (TextView) view.findViewById(R.id.tv_studiotype);
            holder.img_doctor_guide = (ImageView) view.findViewById(R.id.img_doctor_guide);
            holder.img_doctor_fam = (ImageView) view.findViewById(R.id.img_doctor_fam);
            holder.img_doctor_consultation = (ImageView) view.findViewById(R.id.img_doctor_consultation);
            holder.img_doctor_phone = (ImageView) view.findViewById(R.id.img_doctor_phone);
            view.setTag(holder);
        }
        Holder holder = (Holder) view.getTag();
        // The radio icon's tag is the position as a string, e.g. "3", so the shared listener can
        // map a click back to its row.
        holder.img_radio.setTag(position + "");
        DoctorInfo doctorInfo = getItem(position);
        if (doctorInfo != null) {
            // With no portrait URL, Glide.clear cancels any load still pending from the recycled
            // row's earlier doctor, so that load cannot later replace the default image.
            if (!TextUtils.isEmpty(doctorInfo.getHeadportrait())) {
                BaseGlide.image(mContext, holder.ivlogo, doctorInfo.getHeadportrait(), R.drawable.img_doctor_default);
            } else {
                Glide.clear(holder.ivlogo);
                holder.ivlogo.setImageResource(R.drawable.img_doctor_default);
            }
            holder.tvrealname.setText(doctorInfo.getRealname());
            holder.tvdoctorleveldesc.setText(doctorInfo.getJobtitle());
            holder.txt_skill.setText(doctorInfo.getSkill());
            // The radio icon is hidden and reset to its unchecked image on every bind.
            holder.img_radio.setVisibility(View.GONE);
            holder.img_radio.setImageResource(R.mipmap.ic_check_normal);
            holder.txt_hospitalname.setText(doctorInfo.getHospitalname());
            holder.img_sign_right.setVisibility(View.VISIBLE);
            // getId must be non-null, since equals is called on it. The label is chosen in order:
            // owner if the id matches masterId, then manager if getIsmanager is exactly "Y",
            // otherwise member, including when the flag is null.
            if(doctorInfo.getId().equals(masterId)){
                holder.tv_studiotype.setText("室主");
            }else {
                if (doctorInfo.getIsmanager() == null) {
                    holder.tv_studiotype.setText("成员");
                } else {
                    if (doctorInfo.getIsmanager().equals("Y")) {
                        holder.tv_studiotype.setText("管理员");
                        if (doctorInfo.getId().equals(UserManager.getUserId())) {
                            // Written only when the manager shown in this row is the signed-in
                            // user.
                            VallaLixApplication.putValue("ismanager","Y");//管理当前自己的状态
                        }
                    } else {
                        holder.tv_studiotype.setText("成员");
                    }
                }
            }

            // All icons start grey on every bind. Icons whose type code appears in the list are then
            // updated from it.
            // If a code appears twice, the later entry wins. getTypecode() and getIsshelves() must
            // be non-null.
            holder.img_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_grey));
            holder.img_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_grey));
            holder.img_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_grey));
            holder.img_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_grey));
            // A null service list leaves all four icons at the grey state set just above.
            if (doctorInfo.getMedicalservices() != null) {
                ArrayList<MedicalservicesInfo> medicalServices =doctorInfo.getMedicalservices();
                for (int k = 0; k < medicalServices.size(); k++){
                    // Each entry is tested against all four codes, and a code matching none
                    // changes nothing. An entry's getIsshelves of exactly "Y" gives the green
                    // icon, and any other value gives grey.
                    if (medicalServices.get(k).getTypecode().equals("001001001")){//图文咨询
                        if (medicalServices.get(k).getIsshelves().equals("Y")) {
                            holder.img_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_green));
                        }else {
                            holder.img_doctor_consultation.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_grey));
                        }
                    }
                    if (medicalServices.get(k).getTypecode().equals("001001002")){//接听来电
                        if (medicalServices.get(k).getIsshelves().equals("Y")) {
                            holder.img_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_green));
                        }else {
                            holder.img_doctor_phone.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_phone_ss_grey));
                        }
                    }
                    if (medicalServices.get(k).getTypecode().equals("001001004")){//患友指导
                        if (medicalServices.get(k).getIsshelves().equals("Y")) {
                            holder.img_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_green));
                        }else {
                            holder.img_doctor_guide.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_guide_ss_grey));
                        }
                    }
                    if (medicalServices.get(k).getTypecode().equals("001001003")){//患友专区
                        if (medicalServices.get(k).getIsshelves().equals("Y")) {
                            holder.img_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_green));
                        }else {
                            holder.img_doctor_fam.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_doctor_fam_ss_grey));
                        }
                    }
                }
            }

            if (mContext instanceof DoctorListActivity) {
                if (!doctorInfo.getId().equals(UserManager.getUserId())) {
                    DoctorListActivity doctorListActivity = (DoctorListActivity) mContext;
                }
            }
        }
        return view;
    }


    /**
     * Views of one doctor row, found once per inflated row and reused through the view tag.
     */
    static class Holder {
        CircleImageView ivlogo;
        TextView tvrealname;
        TextView tvdoctorleveldesc;
        ImageView img_radio;
        TextView txt_skill;
        ImageView img_sign_right;
        TextView txt_hospitalname;
        TextView tv_studiotype;
        ImageView img_doctor_guide;
        ImageView img_doctor_fam;
        ImageView img_doctor_consultation;
        ImageView img_doctor_phone;
    }

}
