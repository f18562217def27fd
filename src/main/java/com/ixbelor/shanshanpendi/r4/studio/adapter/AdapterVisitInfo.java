/*
 * Adapter for the thumbnail grid of follow-up visit attachments. Each cell loads its attachment
 * path through BaseGlide, with a no-picture fallback image. When photoTotal, set by the caller, is
 * above 4, the cell at position 3 also shows the total, for example "7P" for seven photos.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitAttachInfo;

/**
 * 随访附件图片
 */
public class AdapterVisitInfo extends BaseListAdapter<VisitAttachInfo> {
    public int photoTotal;
    public AdapterVisitInfo(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but is replaced by the view's tagged holder when a
        // view is reused.
        Hodler hodler = new Hodler();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_visit_info, null);
            hodler.img_ico= (ImageView) convertView.findViewById(R.id.img_ico);
            hodler.txt_img_total= (TextView) convertView.findViewById(R.id.txt_img_total);

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }

        VisitAttachInfo visitAttachInfo = getItem(position);
        BaseGlide.image(mContext, hodler.img_ico,visitAttachInfo.getAttachpath(), R.mipmap.ic_no_pic);


        // Because views are recycled, the count label must be hidden again in the else branch;
        // otherwise a reused fourth cell could keep showing its label on another position.
        if (this.photoTotal > 4 && position == 3){
            hodler.txt_img_total.setVisibility(View.VISIBLE);
            hodler.txt_img_total.setText(photoTotal + "P");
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
