/*
 * Binds each SectionModule to an editable form row whose look depends on its metatype: radio rows
 * send taps to the supplied click listener and show a chosen option label, text and integer rows
 * take typed input, and integer rows also show the unit. Row views are recycled, so the EditText
 * alone cannot hold a row's input; a per-position map in the adapter keeps what was typed or
 * picked instead. getView marks the holder as binding while it fills the row, so the shared
 * TextWatcher records only the user's edits. It then applies any stored entry last and writes it
 * back into the item.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r2;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.SectionModule;

import java.util.HashMap;

public class AdapterMedical extends BaseListAdapter<SectionModule> {
    /**
     * Click handler for radio rows; it stays null when the one-argument constructor is used, so
     * radio rows then get no click handling.
     */
    View.OnClickListener onClickListener;
    public AdapterMedical(Context context) {
        super(context);
    }

    /***
     * 设置内容项的点击事件
     * @param context
     * @param onClickListener
     */
    public AdapterMedical(Context context,View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener=onClickListener;
    }
    /**
     * Maps a list position to the last text typed in that row, or to a radio row's chosen label.
     * getView reads it back.
     */
    HashMap<Integer,String> hashMap=new HashMap<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView==null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_record,null);
            holder.tv_recordname=(TextView)convertView.findViewById(R.id.tv_recordname);
            holder.tv_recordnum=(EditText)convertView.findViewById(R.id.tv_recordnum);
            holder.tv_recorddesc=(TextView)convertView.findViewById(R.id.tv_recorddesc);
            holder.imageView_record=(ImageView)convertView.findViewById(R.id.imageView_record);
            holder.ll_item=(RelativeLayout)convertView.findViewById(R.id.ll_item);

            // Added once per inflated view. The watcher reads holder.position at edit time, so
            // after recycling it files text under whichever row the view now shows.
            holder.tv_recordnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text set by getView while binding is skipped. Empty text is stored too, so a
                    // cleared field stays cleared.
                    if(!holder.binding&&s!=null){
                        hashMap.put(holder.position,s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        }
        else{
            holder=(Holder)convertView.getTag();
        }
        SectionModule sectionModule=getItem(position);
        if(sectionModule!=null){
            // The watcher files what the user types under holder.position.
            holder.position = position;
            holder.binding = true;
            holder.tv_recordname.setText(sectionModule.getFieldname());
            if(sectionModule.getMetatype().equals("radio")){
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.imageView_record.setVisibility(View.VISIBLE);
                holder.ll_item.setOnClickListener(onClickListener);
                // The option string goes under the row's view id as key and the position into the
                // plain tag, so the click listener, which receives ll_item, can read both to offer
                // the options and know which row to update.
                holder.ll_item.setTag(holder.ll_item.getId(),sectionModule.getMetatextassemble());
                holder.ll_item.setTag(position);
                holder.tv_recordnum.clearFocus();
                // ACTION_DOWN fires the row click; returning false lets the EditText still handle
                // the touch itself.
                holder.tv_recordnum.setOnTouchListener(new View.OnTouchListener(){

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            holder.ll_item.callOnClick();
                        }
                        return false;
                    }

                });
                // Options are '|' separated and the value is a 1-based index. For "A|B|C" with
                // value "2", the field shows "B" and the value becomes "B", the label that
                // ActivityMedicalFinish turns back into its index.
                holder.tv_recordnum.setText("");
                String[] values=sectionModule.getMetatextassemble().split("\\|");
                for (int i = 0; i < values.length; i++) {
                    // i+1+"" adds first and then joins, so i = 1 compares against "2".
                    if(sectionModule.getValue()!=null && sectionModule.getValue().equals(i+1+"")){
                        hashMap.put(position,values[i]);
                    }
                }
            }
            else if(sectionModule.getMetatype().equals("text")){
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.tv_recordnum.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recordnum.setEnabled(true);
                // An empty listener replaces the radio click handler a recycled view may still
                // carry, so tapping a text row never opens the option choice.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else if(sectionModule.getMetatype().equals("integer")){
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recorddesc.setVisibility(View.VISIBLE);
                holder.tv_recorddesc.setText(sectionModule.getUom());
                holder.tv_recordnum.setEnabled(true);
                holder.tv_recordnum.setInputType(InputType.TYPE_CLASS_NUMBER);
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else{
                // Any other metatype gets a plain enabled field with no unit and no option icon.
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recordnum.setEnabled(true);
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Runs after every type branch. A stored entry replaces what the branch set and is
            // copied into the item. Without one, a non-radio field shows the item's value.
            if(hashMap.get(position)!=null){
                holder.tv_recordnum.setText(hashMap.get(holder.position));
                sectionModule.setValue(hashMap.get(holder.position));
            }else if(!sectionModule.getMetatype().equals("radio")){
                holder.tv_recordnum.setText(sectionModule.getValue()!=null?sectionModule.getValue():"");
            }
            // Cleared only after the last setText, so edits from here on are the user's and reach
            // the map.
            holder.binding = false;
        }
        else{
            // A null item hides the row's content layout instead of returning a different view.
            holder.ll_item.setVisibility(View.GONE);
        }
        return convertView;
    }
    static class Holder{
        TextView tv_recordname;
        EditText tv_recordnum;
        TextView tv_recorddesc;
        ImageView imageView_record;
        RelativeLayout ll_item;
        /**
         * List index the view is currently bound to; the watcher uses it as the map key.
         */
        int position;
        /**
         * True while getView fills the row, telling the watcher to ignore those text changes.
         */
        boolean binding;
    }
}
