/*
 * Binds topic records (ModuleTopic) into item_bbs_topic rows, with child views cached in a Holder
 * set as the view tag. Each row shows the author name, an optional signature, the creation day,
 * the content, the relative time, the board name, the upvote and reply counts, the first topic
 * figure and the creator's avatar. The first object of the figure JSON is copied into a temporary
 * ModuleTopic by JsonUtil to read its url. Tapping the avatar opens ActivityDoctorInfo for the
 * creator. The thumb sends an upvote on a new thread and, on success, broadcasts bbs_reLoadorder
 * instead of updating the row.
 */
package com.ixbelor.shanshanpendi.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterTopics extends BaseListAdapter<ModuleTopic> {

    public AdapterTopics(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        Holder holder = null;
        if (contentView == null) {
            holder = new Holder();
            contentView = mInflater.inflate(
                    R.layout.item_bbs_topic, null);
            holder.civ_head = (CircleImageView) contentView
                    .findViewById(R.id.civ_topichead);
            holder.txt_name = (TextView) contentView.findViewById(R.id.txt_topicname);

            holder.txt_title = (TextView) contentView.findViewById(R.id.txt_topictitle);

            holder.txt_date = (TextView) contentView.findViewById(R.id.txt_topicdate);

            holder.txt_base = (TextView) contentView
                    .findViewById(R.id.txt_topicbase);

            holder.topicfigure = (ImageView) contentView.findViewById(R.id.topicfigure_frist);

            holder.txt_time = (TextView) contentView
                    .findViewById(R.id.txt_topictime);

            holder.txt_good = (TextView) contentView
                    .findViewById(R.id.txt_topicgood);

            holder.txt_broadname = (TextView) contentView
                    .findViewById(R.id.txt_topicbroadname);

            holder.txt_replay = (TextView) contentView.findViewById(R.id.txt_topiccontent);

            holder.image_topicreply = (ImageView) contentView.findViewById(R.id.image_topicreply);
            holder.image_topicgood = (ImageView) contentView.findViewById(R.id.image_topicgood);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        final ModuleTopic moduleTopic = getItem(position);

        // The nickname is preferred; createbyname is used when checkEmpty flags the nickname.
        holder.txt_name.setText(checkEmpty(moduleTopic.getNickname()) ? moduleTopic.getCreatebyname() : moduleTopic.getNickname());

        holder.txt_title.setText(checkEmpty(moduleTopic.getPersign()) ? "" : moduleTopic.getPersign());

        // An empty signature hides the view, so it takes no space. The text was cleared just
        // before, so a recycled row carries no old signature.
        holder.txt_title.setVisibility(checkEmpty(moduleTopic.getPersign()) ? View.GONE : View.VISIBLE);

        // The full timestamp is parsed and then formatted with the day-only pattern, dropping the
        // time of day from the display.
        Date date = DateUtil.parseStringToDate(moduleTopic.getCreatedate(), "yyyy-MM-dd HH:mm:ss");

        holder.txt_date.setText(DateUtil.formatDate(date,"yyyy-MM-dd"));

        // Visibility is set on every bind in both branches, because a recycled row may have had
        // its content view hidden for an earlier item.
        if (checkEmpty(moduleTopic.getContent())){
            holder.txt_base.setVisibility(View.GONE);
        }else {
            holder.txt_base.setVisibility(View.VISIBLE);
            holder.txt_base.setText(moduleTopic.getContent());
        }

        holder.txt_time.setText(checkEmpty(moduleTopic.getTimeago()) ? "" : moduleTopic.getTimeago());

        holder.txt_broadname.setText(checkEmpty(moduleTopic.getBoardname()) ? "" : moduleTopic.getBoardname());

        // A missing upvote or reply count shows "0" rather than an empty label.
        holder.txt_good.setText(checkEmpty(moduleTopic.getUpvotecount()) ? "0" : moduleTopic.getUpvotecount());

        holder.txt_replay.setText(checkEmpty(moduleTopic.getReplycount()) ? "0" : moduleTopic.getReplycount());

        if (!TextUtils.isEmpty(moduleTopic.getTopicfigures())){

            try {
                // A string that is not a JSON array, or an empty array, throws JSONException here
                // or at getJSONObject(0). The exception is logged and the figure view is hidden.
                JSONArray array = new JSONArray(moduleTopic.getTopicfigures());

                // only the first figure is shown
                ModuleTopic topicbbs=new ModuleTopic();
                // The new ModuleTopic exists only to carry the figure's fields, so that getUrl can
                // be read below. It is not added to the adapter's data.
                JsonUtil.doObjToEntity(topicbbs, array.getJSONObject(0));

                holder.topicfigure.setVisibility(View.VISIBLE);
                // The figure URL goes through AppUtil.changeUrl, like the avatar below, before
                // loading with ic_no_pic as the fallback resource.
                BaseGlide.image(mContext, holder.topicfigure, AppUtil.changeUrl(topicbbs.getUrl()), R.mipmap.ic_no_pic);
            } catch (JSONException e) {
                e.printStackTrace();
                holder.topicfigure.setVisibility(View.GONE);
            }
        }else {
            holder.topicfigure.setVisibility(View.GONE);
        }

        // With a portrait the avatar opens the creator's page, sending getCreateby as the "id"
        // extra. Without one the placeholder is shown and the listener is removed, so a recycled
        // row does not open the previous item's creator.
        if (!TextUtils.isEmpty(moduleTopic.getCreatorheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, AppUtil.changeUrl(moduleTopic.getCreatorheadportrait()), R.mipmap.ic_no_pic);
            holder.civ_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", moduleTopic.getCreateby());
                    VallaLixApplication.getContext().startActivity(intent);
                }
            });
        } else {
            holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
            holder.civ_head.setOnClickListener(null);
        }

        // The listener is rebound per item, so it upvotes the current topic id with type "topic".
        // The count in the row is not changed locally; success only shows a toast and sends the
        // bbs_reLoadorder broadcast.
        holder.image_topicgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BaseHttpResponse rsp = new TaskFrvoriteInsert().getGoodInsert(moduleTopic.getTopicid(),"topic");
                        if (rsp != null && rsp.isOk()) {
                            ToastUtil.showMessage("点赞成功");

                            Intent intent = new Intent(Actions.ActionEnum.bbs_reLoadorder.name());
                            mContext.sendBroadcast(intent);
                        }
                    }
                }).start();
            }
        });


        return contentView;
    }

    private class Holder {

        private CircleImageView civ_head;

        private TextView txt_name;

        private TextView txt_title;

        private TextView txt_date;

        private TextView txt_base;

        private ImageView topicfigure;

        private TextView txt_time;

        private TextView txt_good;

        private TextView txt_broadname;

        private TextView txt_replay;

        /**
         * image_topicreply is looked up when the row is inflated, but getView gives it no
         * listener.
         */
        private ImageView image_topicreply;
        private ImageView image_topicgood;


    }
}
