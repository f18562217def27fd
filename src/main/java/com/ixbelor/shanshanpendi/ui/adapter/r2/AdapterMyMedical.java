/*
 * Shows one TemplateModule per row, with the record's patient name, hospital name and date.
 * Inflated row views are reused through a Holder stored in their tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

public class AdapterMyMedical extends BaseListAdapter<TemplateModule> {
        public AdapterMyMedical(Context context){
            super(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A Holder is created only when a view is first inflated; reused views bring theirs
            // back from the tag, so each view does its findViewById lookups once.
            Holder holder;
            if(convertView==null){
                convertView= mInflater.inflate(R.layout.item_my_medical,null);
                holder=new Holder();
                holder.civ_head=(CircleImageView)convertView.findViewById(R.id.civ_head);
                holder.txt_hospitalname=(TextView)convertView.findViewById(R.id.txt_hospitalname);
                holder.txt_patientname=(TextView)convertView.findViewById(R.id.txt_patientname);
                holder.txt_patienttime=(TextView)convertView.findViewById(R.id.txt_patienttime);
                convertView.setTag(holder);
            }
            else{
                holder=(Holder)convertView.getTag();
            }
            TemplateModule templateModule=getItem(position);
            holder.txt_patientname.setText(templateModule.getName().isEmpty()?"":templateModule.getName());
            // Only the first ten characters of the modify date are shown, so the string must be at
            // least that long or substring throws.
            holder.txt_patienttime.setText(templateModule.getModifydate().substring(0,10));
            holder.txt_hospitalname.setText(templateModule.getHospitalname());
            return convertView;
        }
        /**
         * Holds the row's views; it is not static, so each instance keeps a reference to the
         * adapter.
         */
        class Holder{
            //头像
            public CircleImageView civ_head;
            //病情用户名
            public TextView txt_patientname;
            //医院
            public TextView txt_hospitalname;
            //时间
            public TextView txt_patienttime;
        }
}
