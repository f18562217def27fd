/*
 * Adapts a list of CourseInfo to grid cells showing a cover image, title, teacher name and a
 * free-or-paid badge. Cells are recycled through a ViewHolder kept in the view tag. Every bound
 * field is set again on each call, so a reused cell never keeps data from its previous position.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.entity.CourseInfo;

import java.util.List;

public class LectureGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<CourseInfo> datas;

    /**
     * Swaps the backing list without refreshing; call notifyDataSetChanged afterwards so the grid
     * redraws.
     */
    public void setDatas(List<CourseInfo> datas) {
        this.datas = datas;
    }

    public LectureGridViewAdapter(Context context, List<CourseInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        CourseInfo info = (CourseInfo) getItem(position);
        // The first use of a cell inflates the layout and caches its four child views in the tag;
        // later calls reuse them without calling findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_lecture_layout,null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_lecture_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_lecturename);
            holder.teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            holder.fee = (ImageView) convertView.findViewById(R.id.iv_lecture_fee);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(info.getImage())){
            Glide.with(context).load(info.getImage())
                    .centerCrop()
                    .error(R.drawable.lecture_list_holder)
                    .into(holder.imageView);
        }else {
            // Setting the placeholder explicitly matters for recycled cells, which would otherwise
            // still show the previous course's image.
            holder.imageView.setImageResource(R.drawable.lecture_list_holder);
        }
        holder.title.setText(info.getTitle());
        holder.teacher.setText(info.getTeacher().getRealname());
        // The free flag is a string compared case-insensitively with "true"; any other value, such
        // as "false" or "1", shows the paid badge.
        if (info.getIsfreelecture().equalsIgnoreCase("true")){
            holder.fee.setImageResource(R.drawable.lecture_free);
        }else {
            holder.fee.setImageResource(R.drawable.lecture_money);
        }
        return convertView;
    }

    class ViewHolder{
        ImageView imageView;
        TextView title;
        TextView teacher;
        ImageView fee;
    }
}
