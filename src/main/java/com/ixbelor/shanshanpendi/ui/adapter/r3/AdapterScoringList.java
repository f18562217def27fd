/*
 * Binds product reviews to list rows: reviewer avatar, name, the date part of the review time and
 * the comment text. Views are looked up once when a row is inflated and kept in the row tag. Each
 * bind then overwrites all four views, clearing the avatar and time when there is nothing to show.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.ScoringModule;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

/**
 * 商品评论列表
 */
public class AdapterScoringList extends BaseListAdapter<ScoringModule> {


    public AdapterScoringList(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Hodler hodler = new Hodler();

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_product_evaluate, null);

            hodler.civ_head_evaluate = (CircleImageView) convertView.findViewById(R.id.civ_head_evaluate);
            hodler.txt_evaluate_name = (TextView) convertView.findViewById(R.id.txt_evaluate_name);
            hodler.txt_evaluate_time = (TextView) convertView.findViewById(R.id.txt_evaluate_time);
            hodler.txt_evaluate_base = (TextView) convertView.findViewById(R.id.txt_evaluate_base);


            convertView.setTag(hodler);
        }

        // Whether the row is new or recycled, the holder used is the one stored on the row. The
        // object created above is kept only for a newly inflated row.
        hodler = (Hodler) convertView.getTag();

        ScoringModule scoringModule = getItem(position);

        // An empty avatar path clears the image a recycled row may still show.
        if (!TextUtils.isEmpty(scoringModule.getHeadportrait())) {
            BaseGlide.image(mContext, hodler.civ_head_evaluate, scoringModule.getHeadportrait());
        } else {
            hodler.civ_head_evaluate.setImageDrawable(null);
        }
        // Anonymous names keep the first and last character: "abcde" shows "a...e", a
        // one-character "a" shows "a...a". An empty name is shown as it is.
        if (scoringModule.getIsanonymous().equals("Y") && !TextUtils.isEmpty(scoringModule.getScoringbyname())) {
            hodler.txt_evaluate_name.setText(scoringModule.getScoringbyname().substring(0, 1) + "..." + scoringModule.getScoringbyname().substring(scoringModule.getScoringbyname().length() - 1, scoringModule.getScoringbyname().length()));
        } else {
            // Non-anonymous reviews and empty names show the name unchanged. A null name leaves
            // the view empty.
            hodler.txt_evaluate_name.setText(scoringModule.getScoringbyname());
        }

        if (scoringModule.getScoringdate() != null) {
            // Keeps the first ten characters, the date part of the timestamp. A non-null value
            // shorter than ten characters throws StringIndexOutOfBoundsException.
            hodler.txt_evaluate_time.setText(scoringModule.getScoringdate().substring(0, 10));
        } else {
            hodler.txt_evaluate_time.setText("");
        }

        hodler.txt_evaluate_base.setText(scoringModule.getComment());


        return convertView;
    }


    /**
     * Plain holder of the row's four views, filled in getView when a row is inflated.
     */
    class Hodler {
        public CircleImageView civ_head_evaluate;
        public TextView txt_evaluate_base, txt_evaluate_name, txt_evaluate_time;
    }


}
