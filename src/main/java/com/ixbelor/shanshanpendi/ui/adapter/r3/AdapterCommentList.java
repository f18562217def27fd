/*
 * Shows comment choices as single-TextView rows and marks a row selected when its comment id is in
 * the list stored in the application under "commentid". The caller's click listener is attached to
 * each TextView, and the row's CommentModule is put in that view's tag, so the listener can tell
 * which comment was tapped.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.CommentModule;

import java.util.ArrayList;
import java.util.List;

public class AdapterCommentList extends BaseListAdapter {


    View.OnClickListener onClickListener;
    /**
     * Ids of the chosen comments. The stored list replaces it on each bind, and when the stored
     * value is null the earlier contents are kept.
     */
    List oldid = new ArrayList();

    public AdapterCommentList(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(VallaLixApplication.getValue("commentid") != null && VallaLixApplication.getValue("commentid") != ""){
            oldid = (List) VallaLixApplication.getValue("commentid");
        }

        Hodler hodler = new Hodler();
        // Only a newly inflated row looks up its TextView. A recycled row gets its holder back
        // from its tag, so the Hodler created above is thrown away in that case.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_commentname, null);
            hodler.tv_commentname = (TextView) convertView.findViewById(R.id.tv_commentname);
            convertView.setTag(hodler);
        }
        hodler = (Hodler) convertView.getTag();
        CommentModule commentModule = (CommentModule) getItem(position);
        hodler.tv_commentname.setText(commentModule.getComment());
        hodler.tv_commentname.setOnClickListener(onClickListener);
        hodler.tv_commentname.setTag(commentModule);
        // The selected state is set in both branches because a recycled view may still carry the
        // state of the comment it showed before. For example, a selected row that scrolls off and
        // is reused for an unchosen comment is cleared here.
        if(oldid != null){
            if(oldid.contains(commentModule.getCommentid())){
                hodler.tv_commentname.setSelected(true);
            }else{
                hodler.tv_commentname.setSelected(false);
            }
        }
        return convertView;
    }

    class Hodler {
        public TextView tv_commentname;
    }
}
