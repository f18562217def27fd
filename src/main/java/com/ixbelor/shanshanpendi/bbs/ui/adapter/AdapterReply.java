/*
 * Binds reply records (ModuleReply) to rows of the item_bbs_reply layout for a list view. getView
 * inflates a row only once and keeps its child views in a Holder stored as the view tag, so
 * recycled rows only rebind data. Each row shows the avatar, the author name, the upvote count,
 * the relative time and the content. When the reply follows another, the name line reads "A回复B".
 * Tapping the avatar opens the author's ActivityDoctorInfo page. Tapping the thumb sends an upvote
 * on a new thread and, on success, broadcasts ActivityTopicDetail_replygood.
 */
package com.ixbelor.shanshanpendi.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.bbs.module.FollowReplyContent;
import com.ixbelor.shanshanpendi.bbs.module.ModuleReply;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

/**
 * 类描述：回复listview adapter
 */
public class AdapterReply extends BaseListAdapter<ModuleReply> {

    public AdapterReply(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        Holder holder = null;
        // contentView is null only when the list has no recycled row to offer. Otherwise the
        // Holder saved with setTag is reused, so every child view below must be rebound, or a row
        // would keep the previous item's text, image or listener.
        if (contentView == null) {
            holder = new Holder();
            contentView = mInflater.inflate(
                    R.layout.item_bbs_reply, null);
            holder.civ_head_reply = (CircleImageView) contentView.findViewById(R.id.civ_head_reply);
            holder.txt_replyname = (TextView) contentView.findViewById(R.id.txt_replyname);
            holder.txt_good_num = (TextView) contentView.findViewById(R.id.txt_good_num);
            holder.txt_timeago = (TextView) contentView.findViewById(R.id.txt_timeago);
            holder.txt_replybase = (TextView) contentView.findViewById(R.id.txt_replybase);
            holder.image_reply_good = (ImageView) contentView.findViewById(R.id.image_reply_good);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
        }
        final ModuleReply moduleReply = getItem(position);

        // A non-null portrait URL is passed through AppUtil.changeUrl before loading. A null one
        // falls back to the default avatar resource, so a recycled row does not keep someone
        // else's picture.
        if (moduleReply.getHeadportrait() != null) {
            BaseGlide.image(mContext, holder.civ_head_reply, AppUtil.changeUrl(moduleReply.getHeadportrait()));
        }else {
            holder.civ_head_reply.setImageResource(R.mipmap.img_default_avatar);
        }

        // The listener is replaced on every bind, so a recycled row opens the author of its
        // current item, whose getReplyby value is sent as the "id" extra. FLAG_ACTIVITY_NEW_TASK
        // is set because the start goes through the application context rather than an activity.
        holder.civ_head_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", moduleReply.getReplyby());
                VallaLixApplication.getContext().startActivity(intent);
            }
        });
        // Only the first follow-reply entry is used. Each side prefers the nickname and falls back
        // to replybyname when checkEmpty flags the nickname, giving for example "A回复B".
        if (moduleReply.getFollowreply() != null && !moduleReply.getFollowreply().isEmpty()) {

            FollowReplyContent followReplyContent = moduleReply.getFollowreply().get(0);

            holder.txt_replyname.setText((checkEmpty(moduleReply.getNickname()) ? moduleReply.getReplybyname() : moduleReply.getNickname())
                    + "回复" + (checkEmpty(followReplyContent.getNickname()) ? followReplyContent.getReplybyname() : followReplyContent.getNickname()));
        } else {
            holder.txt_replyname.setText((checkEmpty(moduleReply.getNickname()) ? moduleReply.getReplybyname() : moduleReply.getNickname()));
        }

        // An empty count or the exact string "0" shows the label "赞", so a zero is never
        // displayed. A count such as "12" is shown as is.
        if (checkEmpty(moduleReply.getUpvotecount()) || moduleReply.getUpvotecount().equals("0")) {
            holder.txt_good_num.setText("赞");
        } else {
            holder.txt_good_num.setText(moduleReply.getUpvotecount());
        }

        holder.txt_timeago.setText(checkEmpty(moduleReply.getTimeago()) ? "" : moduleReply.getTimeago());
        holder.txt_replybase.setText(checkEmpty(moduleReply.getContent()) ? "" : moduleReply.getContent());

        // The request runs off the UI thread and the row's count is not changed here. Only the
        // toast and the broadcast follow a success, and a null or not-ok response does nothing.
        holder.image_reply_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BaseHttpResponse rsp = new TaskFrvoriteInsert().getGoodInsert(moduleReply.getReplyid(),"reply");
                        if (rsp != null && rsp.isOk()) {
                            ToastUtil.showMessage("点赞成功");
                            Intent intent = new Intent(Actions.ActionEnum.ActivityTopicDetail_replygood.name());
                            mContext.sendBroadcast(intent);
                        }
                    }
                }).start();
            }
        });
        return contentView;
    }

    private class Holder {
        private CircleImageView civ_head_reply;
        private TextView txt_replyname;

        private TextView txt_good_num;
        private TextView txt_timeago;
        private TextView txt_replybase;

        private ImageView image_reply_good;

    }
}
