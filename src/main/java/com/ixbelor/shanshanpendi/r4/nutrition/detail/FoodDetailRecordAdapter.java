/*
 * Binds one nutrient row comparing two parallel lists of FoodElementEntity: the right list becomes
 * the base adapter's items, and the left list is read at the same position. Each row shows the
 * item's name, a "left unit 中的 right unit" text, and a progress bar whose maximum comes from the
 * left value and whose progress comes from the right.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

import java.util.List;

public class FoodDetailRecordAdapter extends BaseListAdapter<FoodElementEntity> {

    /**
     * Read with the same position as the items, so it needs at least as many entries as are shown,
     * or get throws IndexOutOfBoundsException.
     */
    List<FoodElementEntity> userFoodinfo;

    public FoodDetailRecordAdapter(Context context, List<FoodElementEntity> rightDatas, List<FoodElementEntity> leftDatas) {
        super(context);
        this.mDatas = rightDatas;
        userFoodinfo = leftDatas;
    }

    static class ViewHolder {

        View view;

        TextView mTvName;
        TextView mTvValue;

        ProgressBar mProgressMatch;

        public ViewHolder(View view) {
            this.view = view;

            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvValue = (TextView) view.findViewById(R.id.tv_value);

            mProgressMatch = (ProgressBar) view.findViewById(R.id.progress_match);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_food_record_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodElementEntity rightData = getItem(position);
        FoodElementEntity leftData = userFoodinfo.get(position);

        holder.mTvName.setText(rightData.getName());
        // The unit is the text between the first "(" and the first ")" of the name, e.g. "钾(毫克)"
        // gives "毫克"; a name without brackets keeps "克".
        int startIndex = rightData.getName().indexOf("(");
        int endIndex = rightData.getName().indexOf(")");

        String unit = "克";

        if (startIndex > -1 && endIndex > -1){

            unit = rightData.getName().substring(startIndex+1, endIndex);

        }

        // FoodLibraryDetailFragment labels cholesterol "胆固醇" without brackets, so this clears the
        // "克" default that row would otherwise get.
        if(rightData.getName().contains("胆固醇")){

            unit = "";
        }

        // Builds "left unit 中的 right unit", with each number to one decimal. An empty left or right
        // value prints as 0.0.
        holder.mTvValue.setText(new StringBuilder()
                .append(String.format("%.1f",Float.parseFloat(TextUtils.isEmpty(leftData.getValue()) ? "0" : leftData.getValue())))
                .append(unit)
                .append("中的")
                .append(String.format("%.1f",Float.parseFloat(TextUtils.isEmpty(rightData.getValue()) ? "0" : rightData.getValue())))
                .append(unit).toString());

        // Only the first three rows get their own bar drawables; every later row shares the
        // default one.
        if(0 == position){

            holder.mProgressMatch.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progress_color_horizontal_red));
        }else if(1 == position){

            holder.mProgressMatch.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progress_color_horizontal_drakblue));
        }else if(2 == position){

            holder.mProgressMatch.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progress_color_horizontal_lightblue));
        }else {
            holder.mProgressMatch.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progress_color_horizontal));
        }


        // Both values are scaled by 100 before the int cast so two decimals still count, e.g. left
        // "12.34" and right "5" give max 1234 and progress 500. An empty left counts as 100 (max
        // 10000) and an empty right as 0; non-numeric text throws NumberFormatException, which
        // nothing here catches.
        float leftFloat = Float.parseFloat(TextUtils.isEmpty(leftData.getValue()) ? "100" : leftData.getValue()) * 100;

        float rightFloat = Float.parseFloat(!TextUtils.isEmpty(rightData.getValue()) ? rightData.getValue() : "0") * 100;


        holder.mProgressMatch.setMax((int) leftFloat);

        holder.mProgressMatch.setProgress((int) rightFloat);

        return convertView;
    }
}
