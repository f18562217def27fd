/*
 * Renders favourited studios with name, service count, hospital name, logo, star rating and a set
 * of badges. Badge visibility comes from three string flags on each FavoriteListByTypeModule:
 * studioverified and studiodeposit are compared with the literal "true", and studionature with
 * "organization" and "personal". Each branch sets every badge in its group to VISIBLE or GONE, so
 * a recycled row never keeps a badge from the studio it showed before. Null flags fall into the
 * hidden branches, so a missing value never reaches equals.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.r4.FavoriteListByTypeModule;

public class AdapterMyFavoriteStudioList extends BaseListAdapter<FavoriteListByTypeModule> {
    
    public AdapterMyFavoriteStudioList(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hodler hodler = new Hodler();
        // The ten view lookups run only when a row is inflated. Reused rows read them back from
        // the holder in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studio_fragment_favorite, null);
            hodler.iv_icon = (ImageView)convertView.findViewById(R.id.iv_icon);
            hodler.tv_top = (TextView)convertView.findViewById(R.id.tv_top);
            hodler.tv_middle = (TextView)convertView.findViewById(R.id.tv_middle);
            hodler.tv_bottom = (TextView)convertView.findViewById(R.id.tv_bottom);
            hodler.iv_isQualification = (ImageView)convertView.findViewById(R.id.iv_isQualification);
            hodler.iv_isQualification_person = (ImageView)convertView.findViewById(R.id.iv_isQualification_person);
            hodler.iv_isDeposit = (ImageView)convertView.findViewById(R.id.iv_isDeposit);
            hodler.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
            hodler.tv_studio_nature = (ImageView)convertView.findViewById(R.id.tv_studio_nature);
            hodler.img_studio_nature = (ImageView)convertView.findViewById(R.id.img_studio_nature);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        
        FavoriteListByTypeModule module = getItem(position);
        
        hodler.tv_top.setText(module.getName());
        // A null service total is shown as 0 instead of the text "null" that string concatenation
        // would give. Example: total "12" shows 家康服务数  12.
        hodler.tv_middle.setText(module.getServicetotal() == null ? "家康服务数  0" : "家康服务数  "+module.getServicetotal());
        hodler.tv_bottom.setText(module.getHospitalName());

        // Qualification badges appear only for a verified studio whose nature is known. An
        // "organization" studio shows iv_isQualification_person and a "personal" studio shows
        // iv_isQualification. Example: verified "true" with nature "personal" shows only
        // iv_isQualification, and verified "false" hides both whatever the nature is.
        if (module.getStudioverified() == null){
            hodler.iv_isQualification.setVisibility(View.GONE);
            hodler.iv_isQualification_person.setVisibility(View.GONE);
        }else{
            if(module.getStudioverified().equals("true")){
                if (module.getStudionature() == null){
                    hodler.iv_isQualification.setVisibility(View.GONE);
                    hodler.iv_isQualification_person.setVisibility(View.GONE);
                }else{
                    if (module.getStudionature().equals("organization")){
                        //机构
                        hodler.iv_isQualification.setVisibility(View.GONE);
                        hodler.iv_isQualification_person.setVisibility(View.VISIBLE);
                    }else if (module.getStudionature().equals("personal")){
                        //个人
                        hodler.iv_isQualification.setVisibility(View.VISIBLE);
                        hodler.iv_isQualification_person.setVisibility(View.GONE);
                    }else{
                        hodler.iv_isQualification.setVisibility(View.GONE);
                        hodler.iv_isQualification_person.setVisibility(View.GONE);
                    }
                }
            }else{
                hodler.iv_isQualification.setVisibility(View.GONE);
                hodler.iv_isQualification_person.setVisibility(View.GONE);
            }
        }

        // The deposit badge shows only for the exact string "true". Null, "false" or any other
        // text hides it.
        if (module.getStudiodeposit() == null){
            hodler.iv_isDeposit.setVisibility(View.GONE);
        }else{
            if (module.getStudiodeposit().equals("true")){
            //是否缴纳保证金
                hodler.iv_isDeposit.setVisibility(View.VISIBLE);
            }else{
                hodler.iv_isDeposit.setVisibility(View.GONE);
            }
        }

        // The rating arrives as a string and is parsed to a float. Example: "4.5" sets 4.5, and a
        // null score sets 0 so a reused row drops its old stars.
        if (module.getStudioratescore() != null){
            hodler.ratingBar.setRating(Float.parseFloat(module.getStudioratescore()));
        }else{
            hodler.ratingBar.setRating(0f);
        }
        // The nature marker is decided separately from verification. "organization" shows
        // tv_studio_nature, "personal" shows img_studio_nature, and null or any other value hides
        // both.
        if (module.getStudionature() != null){
            if (module.getStudionature().equals("organization")){//机构
                hodler.tv_studio_nature.setVisibility(View.VISIBLE);
                hodler.img_studio_nature.setVisibility(View.GONE);
            }else if (module.getStudionature().equals("personal")){//个人
                hodler.tv_studio_nature.setVisibility(View.GONE);
                hodler.img_studio_nature.setVisibility(View.VISIBLE);
            }else{
                hodler.img_studio_nature.setVisibility(View.GONE);
                hodler.tv_studio_nature.setVisibility(View.GONE);
            }
        }else{
            hodler.img_studio_nature.setVisibility(View.GONE);
            hodler.tv_studio_nature.setVisibility(View.GONE);
        }


        // The logo URL goes through the BaseGlide helper on every bind, replacing the image of any
        // earlier studio on a reused row.
        BaseGlide.image(mContext, hodler.iv_icon, module.getLogo());
        return convertView;
    }

    class Hodler {
        public TextView tv_top;
        public TextView tv_middle;
        public TextView tv_bottom;
        public ImageView iv_icon;
        public ImageView iv_isQualification;
        public ImageView iv_isQualification_person;
        public ImageView iv_isDeposit;
        public RatingBar ratingBar;
        ImageView tv_studio_nature;
        ImageView img_studio_nature;
    }
}
