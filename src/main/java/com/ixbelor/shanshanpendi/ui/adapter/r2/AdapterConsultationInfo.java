/*
 * Shows attachment thumbnails, each loaded through BaseGlide at 140 by 140 with a no-picture
 * placeholder. When photoTotal is more than four, the item at position 3 also shows the total as a
 * badge, for example "7P".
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
import com.ixbelor.shanshanpendi.entity.VisitattachModule;

public class AdapterConsultationInfo extends BaseListAdapter<VisitattachModule> {

    /**
     * Set by the caller, not derived from the list size. It is read on every bind to decide the
     * badge.
     */
    public int photoTotal;

    public AdapterConsultationInfo(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Hodler is created each call, but on the recycled path it is replaced by the cached
        // one.
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_consultation_info, null);
            hodler.img_ico = (ImageView) convertView.findViewById(R.id.img_ico);
            hodler.txt_img_total = (TextView) convertView.findViewById(R.id.txt_img_total);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        VisitattachModule data = getItem(position);
        BaseGlide.image(mContext, hodler.img_ico, data.getAttachpath(),true,140,140,R.mipmap.ic_no_pic);
        // With photoTotal 7, position 3 shows "7P". With 4 or fewer photos, no row shows a badge.
        // The else branch hides the badge on recycled views.
        if (photoTotal>4 && position == 3) {
            hodler.txt_img_total.setVisibility(View.VISIBLE);
            hodler.txt_img_total.setText(photoTotal+"P");
        } else {
            hodler.txt_img_total.setVisibility(View.GONE);
        }

        return convertView;
    }

    class Hodler {
        private ImageView img_ico;
        private TextView txt_img_total;
    }

}
