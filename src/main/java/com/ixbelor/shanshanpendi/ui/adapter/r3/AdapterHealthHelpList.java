/*
 * Fills list rows with a person's head portrait, real name with mobile number, and studio name,
 * casting each item to a HealthHelpModule. A row keeps its looked-up views in a Hodler stored as
 * the view tag, and later binds read that Hodler back.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.r4.HealthHelpModule;

public class AdapterHealthHelpList extends BaseListAdapter {
    public AdapterHealthHelpList(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_health_help, null);
            hodler.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            hodler.tv_medical_name = (TextView) convertView.findViewById(R.id.tv_medical_name);
            hodler.tv_medical_studio = (TextView) convertView.findViewById(R.id.tv_medical_studio);
            hodler.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            hodler.frame_box = (FrameLayout) convertView.findViewById(R.id.frame_box);
            convertView.setTag(hodler);
        }

        hodler = (Hodler) convertView.getTag();
        // Any exception while binding, such as an item that is not a HealthHelpModule, is
        // swallowed, so the row is returned with whatever was set before the failure.
        try {
            HealthHelpModule module = (HealthHelpModule) getItem(position);
            // frame_box is always hidden and tv_item always shown in this list, and both are set
            // on every bind so recycled rows look the same.
            hodler.frame_box.setVisibility(View.GONE);
            hodler.tv_item.setVisibility(View.VISIBLE);
            hodler.tv_medical_name.setText(module.getRealname() +"     "+module.getMobile());
            hodler.tv_medical_studio.setText(module.getStudioname());
            BaseGlide.image(mContext,hodler.iv_icon,module.getHeadportrait());
        } catch (Exception e) {

        }
        return convertView;
    }

    class Hodler {
        public FrameLayout frame_box;
        public ImageView iv_icon;
        public TextView tv_item;
        public TextView tv_medical_name;
        public TextView tv_medical_studio;

    }

}
