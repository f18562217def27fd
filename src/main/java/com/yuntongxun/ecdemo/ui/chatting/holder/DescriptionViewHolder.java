package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

/**
 * A text row: the text, and a link preview (title, icon, description) under it.
 */
public class DescriptionViewHolder extends BaseHolder {
    public View chattingContent;
    public View div_url;
    public TextView txt_url_name;
    public TextView txt_url_desc;
    public ImageView img_url_logo;
    private TextView descTextView;

    public DescriptionViewHolder(int type) {
        super(type);
    }

    /** Finds the row's views (a received and a sent row have the same ones). */
    public BaseHolder initBaseHolder(View baseView, boolean receive) {
        initBaseView(baseView);
        descTextView = (TextView) baseView.findViewById(R.id.chatting_content_itv);
        chattingContent = descTextView;
        div_url = baseView.findViewById(R.id.div_url);
        txt_url_name = (TextView) baseView.findViewById(R.id.txt_url_name);
        txt_url_desc = (TextView) baseView.findViewById(R.id.txt_url_desc);
        img_url_logo = (ImageView) baseView.findViewById(R.id.img_url_logo);
        return this;
    }

    public TextView getDescTextView() {
        return descTextView;
    }
}
