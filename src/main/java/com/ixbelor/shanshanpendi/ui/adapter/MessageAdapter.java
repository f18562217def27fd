/*
 * List adapter for Message entries that fills a recycled item_message row with title, content,
 * date, sender name and avatar. The aggre button forwards its row's message to the owning
 * MessageFragment through sendBg with what MessageFragment_do_aggre, so the fragment handles the
 * action rather than the adapter.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.ui.fragment.MessageFragment;

/**
 * 消息
 */
public class MessageAdapter extends BaseListAdapter<Message> {

    /**
     * Receiver of the aggre click messages, set once in the constructor.
     */
    private MessageFragment fragment;

    public MessageAdapter(Context mContext, MessageFragment fragment) {
        super(mContext);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Views views = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            views = new Views();
            views.title = (TextView) convertView.findViewById(R.id.txt_title);
            views.name = (TextView) convertView.findViewById(R.id.txt_name);
            views.time = (TextView) convertView.findViewById(R.id.txt_time);
            views.context = (TextView) convertView.findViewById(R.id.txt_context);
            views.aggre = (TextView) convertView.findViewById(R.id.txt_aggre);
            views.ico = (ImageView) convertView.findViewById(R.id.img_ico);
            convertView.setTag(views);
        } else {
            views = (Views) convertView.getTag();
        }
        final Message message = getItem(position);
        views.title.setText(message.getTitle());
        views.context.setText(message.getContent());
        // Shows only the first ten characters of modifytime, so the value must be at least ten
        // characters long.
        views.time.setText(message.getModifytime().substring(0, 10));
        // Prefers the sender's real name and falls back to the username when the real name is null
        // or empty.
        views.name.setText(message.getRealnameFrom() != null && !message.getRealnameFrom().isEmpty() ? message.getRealnameFrom() : message.getUsernameFrom());

        // Rows without a portrait URL get ic_logo3 directly; otherwise BaseGlide loads the URL
        // with ic_logo3 passed as its fallback image.
        if(message.getHeadportraitFrom()!=null && !message.getHeadportraitFrom().isEmpty()){
            BaseGlide.image(mContext, views.ico,  message.getHeadportraitFrom(),false, 120, 120, R.mipmap.ic_logo3);
        } else {
            views.ico.setImageResource(R.mipmap.ic_logo3);
        }

        // The listener is replaced on every bind, so a recycled row always forwards its current
        // message. Any exception thrown while building or sending the message is caught and
        // dropped.
        views.aggre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    android.os.Message msg = new android.os.Message();
                    msg.what = R.id.MessageFragment_do_aggre;
                    msg.obj = message;
                    fragment.sendBg(msg);
                } catch (Exception e) {
                }
            }
        });
        // The aggre button appears only for active messages of type apply or joinworkroom. Both
        // branches set visibility, so a recycled row does not keep an old state.
        if ((message.getMessagetype().equals("apply") || message.getMessagetype().equals("joinworkroom")) && message.getRecordstatus().equals("active")) {
            views.aggre.setVisibility(View.VISIBLE);
        } else {
            views.aggre.setVisibility(View.GONE);
        }

        // Titles of unread messages (isread "n", in any case) are black; all others are gray.
        if (message.getIsread().toLowerCase().equals("n")) {
            views.title.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            views.title.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        return convertView;
    }

    static class Views {
        public TextView title;
        public TextView context;
        public TextView time;
        public TextView name;
        public TextView aggre;
        private ImageView ico;
    }
}
