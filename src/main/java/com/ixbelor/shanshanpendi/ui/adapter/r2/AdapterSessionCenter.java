package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the session list. It holds message entries, whose studio id contains "message-", and
 * studio chat sessions.
 */
public class AdapterSessionCenter extends BaseListAdapter<StudioInfo> {
    public AdapterSessionCenter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_session_center, null);
            holder = new Holder();
            holder.ivicon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvcompany = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvmsgcount = (TextView) convertView.findViewById(R.id.tv_msg_count);
            holder.div_context = (LinearLayout) convertView.findViewById(R.id.div_context);
            holder.div_top = (LinearLayout) convertView.findViewById(R.id.div_tope);
            holder.txtBottom = (TextView) convertView.findViewById(R.id.txt_more_text);
            holder.tv_warn_port = (TextView) convertView.findViewById(R.id.tv_warn_port);
            holder.txt_last_time = (TextView) convertView.findViewById(R.id.txt_last_time);
            holder.txt_visit_status = (TextView) convertView.findViewById(R.id.txt_visit_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudioInfo vo = getItem(position);

        holder.txt_last_time.setText(vo.getModifydate()!=null?vo.getModifydate():"");
        // Optional markers are hidden on every bind because rows are recycled; the branches below
        // turn them back on.
        holder.tv_warn_port.setVisibility(View.GONE);
        holder.txt_visit_status.setVisibility(View.GONE);
        holder.tvmsgcount.setVisibility(View.GONE);
        if (vo.getStudioId().contains("message-")) {
            // Clears the recycled image first. Loading an empty string makes Glide show the error
            // drawable.
            holder.ivicon.setImageBitmap(null);
            // for message items the logo field holds a drawable resource id
            Glide.with(mContext).load("").error(Integer.parseInt(vo.getLogoUrl())).into(holder.ivicon);
            holder.tvtitle.setText(vo.getStudioName());
            holder.tvname.setText("");
            holder.tvcompany.setText(vo.getDesc());

            holder.div_context.setVisibility(View.VISIBLE);
            // A message item's object is the flag string; "y" shows the warning marker. A null
            // object throws here.
            if (vo.getObject().equals("y")) {
                holder.tv_warn_port.setVisibility(View.VISIBLE);
            }
        } else {

            UserInfo user = vo.getUserInfo();
            if (vo != null && user != null) {
                if (!TextUtils.isEmpty(vo.getLogoUrl())) {
                    BaseGlide.image(mContext, holder.ivicon, vo.getLogoUrl(), false, 150, 150, R.mipmap.ic_logo3);

                } else {
                    holder.ivicon.setImageResource(R.mipmap.ic_launcher);
                }
                holder.tvtitle.setText(vo.getStudioName());
                holder.tvname.setText(user.getChineseName() + " " + user.getProfessionalTitle());
                holder.tvcompany.setText(user.getCompany());


                // A non-null object marks a visit session, otherwise a group talk. The type
                // selects which local conversation record is looked up.
                String sessionType = GlobalEnum.chat_session_type_group_talk.getName();
                if (vo.getObject() != null) {
                    sessionType = GlobalEnum.chat_session_type_visit.getName();
                }

                long sessionid = ConversationSqlManager.querySessionIdForBySessionId(vo.getRongGroupId(), vo.getStudioId(), sessionType);
                int count = ConversationSqlManager.qureySessionUnreadCount(sessionid);
                if (count > 0) {
                    holder.tvmsgcount.setVisibility(View.VISIBLE);
                    // Counts above 99 show "...." so the badge keeps its width.
                    if (count > 99) {
                        holder.tvmsgcount.setText("....");
                    } else {
                        holder.tvmsgcount.setText(count + "");
                    }
                } else {
                    holder.tvmsgcount.setVisibility(View.GONE);
                }
                if (vo.getObject() != null) {
                    // An active visit always shows the waiting mark and a badge of "1", overriding
                    // the unread count set above.
                    if (((VisitInfo) vo.getObject()).getRecordstatus().equalsIgnoreCase("active")) {
                        holder.txt_visit_status.setVisibility(View.VISIBLE);
                        holder.txt_visit_status.setText("待");
                        holder.tvmsgcount.setVisibility(View.VISIBLE);
                        holder.tvmsgcount.setText("1");
                    }
                }

                Map chatItem = ConversationSqlManager.querySessionLastMessage(sessionid);
                if (!StringUtil.isBlank((String) chatItem.get("text"))) {
                    // The last-message preview replaces the company line only for group talk
                    // sessions; visit sessions keep the company.
                    if (vo.getObject() == null){
                        holder.tvcompany.setText(String.format("%s：%s", chatItem.get("name"), chatItem.get("text")));
                    }
                }
                if (!StringUtil.isBlank((String) chatItem.get("dateTime"))) {
                    // dateTime holds epoch milliseconds. "%tF %tT" turns it into "yyyy-MM-dd
                    // HH:mm:ss" before DateUtil builds the description.
                    Long time = Long.parseLong((String) chatItem.get("dateTime"));
                    holder.txt_last_time.setText(DateUtil.getDateCnDesc(String.format("%tF %tT", new Date(time), new Date(time))));
                }
            }

            // Studio id "1" hides the content block.
            if (vo.getStudioId().equals("1")) {
                holder.div_context.setVisibility(View.GONE);
            } else {
                holder.div_context.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Draws a rounded rectangle, then SRC_IN keeps only the bitmap pixels inside it. The result
     * becomes the view's background, not its image.
     */
    private void toRoundCorner(ImageView chart1, int resId, int pixels) {
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), resId);
        Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);
        chart1.setBackgroundDrawable(new BitmapDrawable(output));
    }

    static class Holder {
        ImageView ivicon;
        TextView tvtitle;
        TextView tvname;
        TextView tvcompany;
        TextView tvmsgcount;
        LinearLayout div_context;
        LinearLayout div_top;
        TextView txtBottom;
        TextView tv_warn_port;
        TextView txt_last_time;
        TextView txt_visit_status;
    }

    // Reorders the list: flagged message items and sessions of the current group first, the rest after them.
    @Override
    public void notifyDataSetChanged() {
        try {
            if (getDatas() != null && getDatas().size() > 0) {
                // Reordering runs only when MainActivity is registered and its intent carries
                // "RongGroupIdStr"; otherwise the list order is left unchanged.
                if (VallaLixApplication.getInstance().mapActivity.get(MainActivity.class.getSimpleName()) != null) {
                    MainActivity activity = (MainActivity) VallaLixApplication.getInstance().mapActivity.get(MainActivity.class.getSimpleName());
                    if (activity.getIntent() != null && activity.getIntent().getStringExtra("RongGroupIdStr") != null) {
                        String groupUserId = activity.getIntent().getStringExtra("RongGroupIdStr");
                        List<String[]> groupSessions = com.yuntongxun.ecdemo.storage.ConversationSqlManager.getInstance().qureyGroupSessionIds(groupUserId,
                                GlobalEnum.chat_session_type_visit.getName(), GlobalEnum.chat_session_type_group_talk.getName());
                        List<StudioInfo> visit_list_temp = new ArrayList<>();
                        List<StudioInfo> normal_list_temp = new ArrayList<>();
                        for (int i = 0; i < getDatas().size(); i++) {
                            // Flagged message items move to the front. The index steps back after
                            // each removal so the element that shifts into place is not skipped.
                            if (getDatas().get(i).getStudioId().contains("message-") && getDatas().get(i).getObject().equals("y")) {
                                visit_list_temp.add(getDatas().get(i));
                                getDatas().remove(i);
                                i--;
                            }
                        }
                        if (groupSessions != null && groupSessions.size() > 0) {
                            // Group sessions are visited in the order returned. For each one, only
                            // the first item with a matching RongGroupId moves, and its modify
                            // date is replaced by the session's second column.
                            for (int i = 0; i < groupSessions.size(); i++) {
                                for (int j = 0; j < getDatas().size(); j++) {
                                    if (getDatas() != null && getDatas().get(j) != null && getDatas().get(j).getRongGroupId().equals(groupSessions.get(i)[0])) {
                                        visit_list_temp.add(getDatas().get(j));
                                        visit_list_temp.get(visit_list_temp.size() - 1).setModifydate(groupSessions.get(i)[1]);
                                        getDatas().remove(j);
                                        break;
                                    }
                                }
                            }
                            if (getDatas() != null) {
                                // Unmatched items keep their relative order.
                                while (getDatas().size() > 0) {
                                    normal_list_temp.add(getDatas().get(0));
                                    getDatas().remove(0);
                                }
                            }
                        } else {
                            if (getDatas() != null) {
                                while (getDatas().size() > 0) {
                                    normal_list_temp.add(getDatas().get(0));
                                    getDatas().remove(0);
                                }
                            }
                        }

                        // The list is mutated in place. The final order is flagged messages, then
                        // matched group sessions in session order, then the rest.
                        getDatas().addAll(visit_list_temp);
                        getDatas().addAll(normal_list_temp);

                    }
                }
            }
        } catch (Exception e) {
        }

        // Always reached, because any exception from the reordering is swallowed.
        super.notifyDataSetChanged();


    }

    @Override
    public void clearDatas() {
        super.clearDatas();
    }

}
