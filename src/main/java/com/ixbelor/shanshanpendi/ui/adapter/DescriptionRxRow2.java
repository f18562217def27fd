/*
 * Renders a received text chat message as a row with clickable links. When a preview has been
 * prepared, the row also shows that link preview with a title and an icon. buildChatView creates
 * the container and holder for each new view, and buildChattingData fills them for every message,
 * keyed by the message's id and message id. A message with no preview yet has its first URL queued
 * in the shared XHashCodeMap singleton together with rowHtmlInfo, at most once per key.
 */
package com.ixbelor.shanshanpendi.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseClassRoomRow;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.core.XHashCodeMap;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Map;

public class DescriptionRxRow2 extends BaseClassRoomRow {

    public DescriptionRxRow2(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(final LayoutInflater inflater, View convertView) {
        // The holder is built only for a new view; recycled views keep the one already in their
        // tag.
        if(convertView == null) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_from);
            convertView.setTag(new DescriptionViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder holder, ECMessage msg, int position) {
        DescriptionViewHolder viewHolder = (DescriptionViewHolder) holder;
        // Preview views are hidden first so a recycled row never shows another message's preview,
        // and this also happens when msg is null.
        viewHolder.div_url.setVisibility(View.GONE);
        viewHolder.txt_url_desc.setVisibility(View.GONE);
        if(msg == null) {
            return;
        }
        // Assumes the body is an ECTextMessageBody; any other body type throws ClassCastException
        // here.
        ECTextMessageBody mb = (ECTextMessageBody) msg.getBody();

        viewHolder.getDescTextView().setText(mb.getMessage());
        try {
            // Replace recognised URL spans with the row's own link span
            SpannableString spannable = (SpannableString) viewHolder.getDescTextView().getText();
            URLSpan[] urlspan = spannable.getSpans(0, spannable.length(), URLSpan.class);
            boolean isExists = false;
            for(URLSpan span : urlspan) {
                String url = span.getURL();
                if(GeneralUtil.isUrl(url)) {
                    isExists = true;
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    // The replacement MyURLSpan reuses the original span's range, and only URLs
                    // that GeneralUtil.isUrl accepts are swapped.
                    spannable.setSpan(new MyURLSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if(isExists) {
                viewHolder.getDescTextView().setText(spannable);
            }
        } catch (Exception e) {}

        // LinkMovementMethod is what makes the link spans respond to taps.
        viewHolder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());

        // Concatenating the two ids forms the key used by both rowHtmlInfo and XHashCodeMap.
        String flag = msg.getId() + msg.getMsgId();
        if(rowHtmlInfo.get(flag) != null) {
            Map<String, String> map = rowHtmlInfo.get(flag);
            viewHolder.div_url.setVisibility(View.VISIBLE);
            viewHolder.txt_url_name.setText(map.get("title"));
            BaseGlide.image(viewHolder.chattingContent.getContext(), viewHolder.img_url_logo, map.get("icon"), false, 32, 32, R.mipmap.ic_undefined);
            return;
        }

        // Queues at most one URL per key: the first span that GeneralUtil.isUrl accepts. Nothing
        // is queued again once an entry exists for that key.
        if(XHashCodeMap.getInstand().mapHashCode.get(flag) == null) {
            // Queue the first URL of the message for preview lookup
            Spannable spannable = (Spannable) viewHolder.getDescTextView().getText();
            URLSpan[] urlspan = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for(URLSpan span : urlspan) {
                String url = span.getURL();
                if(GeneralUtil.isUrl(url)) {
                    XHashCodeMap.getInstand().mapHashCode.put(flag, new Object[]{span.getURL(), rowHtmlInfo});
                    return;
                }
            }
        }
    }

    @Override
    public int getChatViewType() {
        // Reports the ordinal of DESCRIPTION_ROW_RECEIVED as this row's view type.
        return ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, ECMessage msg) {
        return false;
    }

}
