/*
 * Binds hospital rows with name, level, type, region and logo, reusing recycled rows through a
 * Holder kept as the view tag.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.HospitalInfo;

public class HospitalAdapter extends BaseListAdapter<HospitalInfo> {
    public HospitalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_hospital, null);
            holder = new Holder();
            holder.iv_logo = (ImageView)view.findViewById(R.id.iv_logo);
            holder.tv_hospitalname = (TextView)view.findViewById(R.id.tv_hospitalname);
            holder.tv_hospitallevel = (TextView)view.findViewById(R.id.tv_hospitallevel);
            holder.tv_hospitaltype = (TextView)view.findViewById(R.id.tv_hospitaltype);
            holder.tv_region = (TextView)view.findViewById(R.id.tv_region);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        // The item must be non-null, since its fields are read without a check.
        HospitalInfo hospitalInfo = getItem(position);
        holder.tv_hospitalname.setText(hospitalInfo.getHospitalName());
        holder.tv_hospitallevel.setText(hospitalInfo.getHospitalLevelDesc());
        holder.tv_hospitaltype.setText(hospitalInfo.getHospitalTypeDesc());
        // Region is the province and city joined by one space, so province "A" and city "B" show
        // as "A B".
        holder.tv_region.setText(hospitalInfo.getProvinceName()+" " +hospitalInfo.getCityName());
        // A null or empty logo URL sets the default image directly. Otherwise the URL and the same
        // default image go to BaseGlide.
        if (!TextUtils.isEmpty(hospitalInfo.getHospitalLogo())) {
            BaseGlide.image(mContext, holder.iv_logo, hospitalInfo.getHospitalLogo(), R.drawable.img_hospital);
        } else {
            holder.iv_logo.setImageResource(R.drawable.img_hospital);
        }
        return view;
    }

    /**
     * Views of one hospital row, looked up once per inflated row.
     */
    private class Holder{
        public ImageView iv_logo;
        public TextView tv_hospitalname;
        public TextView tv_hospitallevel;
        public TextView tv_hospitaltype;
        public TextView tv_region;
    }
}
