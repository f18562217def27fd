/*
 * Lists treatment-program templates. Each row has a name, a group count, a nested grid of its
 * programs, and edit and delete buttons. One click listener from the caller serves the whole row.
 * The grid and both buttons carry the row position as their tag, so the listener can tell which
 * item was touched and through which view. The edit and delete buttons are enabled only for
 * templates whose producer is the current user, and are greyed out otherwise.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;

/**
 * 方案模板
 */
public class ProgramTempAdapter extends BaseListAdapter<TreatmentPrograms> {

    View.OnClickListener onClickListener;
    public ProgramTempAdapter(Context ctx,View.OnClickListener onClickListener) {
        super(ctx);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_program_template, null);
            holder = new ViewHolder(convertView);
            // The white grid background is set once per inflated row, because every row needs it
            // and it never changes during binding.
            holder.dragGridView.setBackgroundResource(R.color.white);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TreatmentPrograms item = getItem(position);

        // A fresh ProgramsAdapter is built on every bind, so the grid always shows the programs of
        // the item now at this position.
        ProgramsAdapter pas = new ProgramsAdapter(mContext, true,item.getPrograms());
        holder.dragGridView.setAdapter(pas);
        holder.dragGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                    onClickListener.onClick(v);
                return true;
            }
        });
        // The position tags let the shared listener find the item. They must be reset on every
        // bind because recycled rows keep the old position.
        holder.dragGridView.setTag(position);
        holder.btn_tmape_del.setTag(position);
        holder.btn_tmape_edit.setTag(position);
        holder.tv_fanan_count.setText("共 " + item.getGroupcount() + "  次 ");
        holder.tv_fanan_name.setText(item.getRecipename());
        holder.btn_tmape_del.setOnClickListener(onClickListener);
        holder.btn_tmape_edit.setOnClickListener(onClickListener);
        // Templates made by another user get disabled buttons with a translucent background. The
        // else branch re-enables the buttons and restores their own drawables, because a recycled
        // row may have been greyed out for an earlier item.
        if( !item.getProducerid().equals(UserManager.getUserId())){
            holder.btn_tmape_del.setEnabled(false);
            holder.btn_tmape_edit.setEnabled(false);
            holder.btn_tmape_del.setBackgroundResource(R.color.common_lowup_translucence);
            holder.btn_tmape_edit.setBackgroundResource(R.color.common_lowup_translucence);
        } else {
            holder.btn_tmape_del.setEnabled(true);
            holder.btn_tmape_edit.setEnabled(true);
            holder.btn_tmape_del.setBackgroundDrawable(holder.delBackground);
            holder.btn_tmape_edit.setBackgroundDrawable(holder.editBackground);
        }
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_fanan_name;
        public TextView tv_fanan_count;
        public Button btn_tmape_edit;
        public Button btn_tmape_del;
        public GridView dragGridView;
        /**
         * The buttons' original backgrounds are captured when the holder is built. getView can
         * then put them back after a recycled row used the translucent color.
         */
        public Drawable editBackground;
        public Drawable delBackground;
        public ViewHolder(View view) {
            this.rootView = view;
            tv_fanan_name=(TextView)rootView.findViewById(R.id.tv_fanan_name);
            tv_fanan_count=(TextView)rootView.findViewById(R.id.tv_fanan_count);
            dragGridView=(GridView)rootView.findViewById(R.id.dragGridView);
            btn_tmape_edit=(Button)rootView.findViewById(R.id.btn_tmape_edit);
            btn_tmape_del=(Button)rootView.findViewById(R.id.btn_tmape_del);
            editBackground = btn_tmape_edit.getBackground();
            delBackground = btn_tmape_del.getBackground();
        }
    }

}
