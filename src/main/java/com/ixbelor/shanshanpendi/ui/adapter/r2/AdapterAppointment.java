/*
 * Binds each appointment record to a list row that shows the delivery time, studio, creation date,
 * customer name, a reminder sentence and a cancel button. The delivery date has its last three
 * characters cut off. That trimmed value is shown in two text views and is also parsed as
 * "yyyy-MM-dd HH:mm". The record status, and whether that parsed time is still in the future,
 * decide whether the button is live. A live button runs the listener passed in by the caller, and
 * reads the row's identity from the button's tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.AppintmentListModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AdapterAppointment extends BaseListAdapter<AppintmentListModule> {

    /**
     * One listener is shared by every enabled cancel button. It tells rows apart only through the
     * "status,orderid" tag set in getView.
     */
    View.OnClickListener onClickListener;

    public AdapterAppointment(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;

    }

    /**
     * Caches the row's views in the view's tag. del_schedule_bg keeps the background from the
     * freshly inflated layout, so an enabled row can get it back after a recycled row was given
     * the gray resource.
     */
    static class Holder {
        TextView appointment_time;
        TextView appointment_studio;
        TextView appointment_create;
        TextView appointment_people;
        TextView appointment_remark;
        TextView del_schedule;
        Drawable del_schedule_bg;
    }

    /**
     * Both fields are overwritten at the start of every getView call. They carry values only
     * within one call.
     */
    long time;
    long deliverytime;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder = null;
        // A null convertView means a new row is inflated and its views are looked up once.
        // Otherwise the cached Holder is reused and every field below is rebound.
        if (convertView == null) {
            holder = new Holder();
            view = mInflater.inflate(R.layout.item_appointment, null);
            holder.appointment_time = (TextView) view.findViewById(R.id.appointment_time);
            holder.appointment_studio = (TextView) view.findViewById(R.id.appointment_studio);
            holder.appointment_create = (TextView) view.findViewById(R.id.appointment_create);
            holder.appointment_people = (TextView) view.findViewById(R.id.appointment_people);
            holder.appointment_remark = (TextView) view.findViewById(R.id.appointment_remark);
            holder.del_schedule = (TextView) view.findViewById(R.id.del_schedule);
            holder.del_schedule_bg = holder.del_schedule.getBackground();
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        final AppintmentListModule item = getItem(position);
        // Drops the last three characters, so a value shaped like "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm". A non-empty value shorter than three characters makes substring
        // throw.
        holder.appointment_time.setText((item.getDeliverydate() != null && !item.getDeliverydate().isEmpty()) ? item.getDeliverydate().substring(0,item.getDeliverydate().length()-3) : "");
        holder.appointment_studio.setText((item.getStudioname() != null && !item.getStudioname().isEmpty()) ? item.getStudioname() : "");
        holder.appointment_create.setText((item.getCreatedate() != null && !item.getCreatedate().isEmpty()) ? item.getCreatedate() : "");
        holder.appointment_people.setText((item.getCustomername() != null && !item.getCustomername().isEmpty()) ? item.getCustomername() : "");

        // Recomputes the same trimmed string. It is used both for the colored span and for
        // parsing.
        String str = (item.getDeliverydate() != null && !item.getDeliverydate().isEmpty()) ? item.getDeliverydate().substring(0,item.getDeliverydate().length()-3) : "";
        SpannableString spannableString = new SpannableString(str);
        // The span covers the whole string. An empty date gives a zero-length span and an empty
        // gap in the sentence.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.system_bg)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText followed by two appends puts the colored time in the middle of the fixed
        // sentence.
        holder.appointment_remark.setText("请在");
        holder.appointment_remark.append(spannableString);
        holder.appointment_remark.append("之前直接到医院盆底中心治疗,无需再挂号,过时取消预约并记爽约一次。祝您身体健康!");


        // The pattern matches the trimmed form. If parsing fails, for example on an empty string,
        // the catch leaves time equal to deliverytime, so the check below is false and the button
        // is disabled.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time = System.currentTimeMillis();
        deliverytime = time;
        try {
            Date date = formatter.parse(str);
            Date curDate = new Date();
            time = curDate.getTime();
            deliverytime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Enabled only when the status is "active" or "paid" and the current time is strictly
        // before the delivery time. getRecordstatus() must be non-null.
        if ((item.getRecordstatus().equals("active") || item.getRecordstatus().equals("paid")) && time < deliverytime) {
            holder.del_schedule.setText("取消预约");
            holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.system_bg));
            // Restores the original background, undoing the gray resource a recycled row may
            // carry.
            holder.del_schedule.setBackgroundDrawable(holder.del_schedule_bg);
            holder.del_schedule.setOnClickListener(onClickListener);
            // The tag joins status and order id with a comma, for example "paid,42", for the
            // shared listener to split.
            holder.del_schedule.setTag(item.getRecordstatus()+","+item.getOrderid());
        }else {
            // A "cancel" status shows the cancelled label. Any other status, or a time already
            // past, keeps the cancel label but grays it out.
            if (item.getRecordstatus().equals("cancel")){
                holder.del_schedule.setText("已取消");
                holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
                holder.del_schedule.setBackgroundResource(R.drawable.ss_ui_button_gray);
                // The empty listener replaces the shared one, so a recycled row that was enabled
                // before no longer triggers it.
                holder.del_schedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
            }else {
                holder.del_schedule.setText("取消预约");
                holder.del_schedule.setTextColor(mContext.getResources().getColor(R.color.common_gray_more_than_more_lighter));
                holder.del_schedule.setBackgroundResource(R.drawable.ss_ui_button_gray);
                holder.del_schedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
            }
        }
        return view;
    }

}
