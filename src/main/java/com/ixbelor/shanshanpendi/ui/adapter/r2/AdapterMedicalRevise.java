/*
 * Binds SectionModule rows for revising saved values: the current value appears as the field's
 * hint, and radio rows show the chosen option label as the hint. Recycled row views cannot keep
 * typed text themselves, so it lives in a per-position map in the adapter. getView shows a
 * non-empty entry and copies it into the item; otherwise it empties the field so the hint shows
 * through. Radio rows turn touches on the field into clicks for the supplied listener, with the
 * option string and position as row tags. Unlike AdapterMedical, there is no binding flag, so text
 * set during getView also passes through the watcher.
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

public class AdapterMedicalRevise extends BaseListAdapter<SectionModule> {
    /**
     * Radio row click handler; null when the one-argument constructor is used.
     */
    View.OnClickListener onClickListener;
    public AdapterMedicalRevise(Context context) {
        super(context);
    }

    /***
     * 设置内容项的点击事件
     * @param context
     * @param onClickListener
     */
    public AdapterMedicalRevise(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener=onClickListener;
    }
    /**
     * Maps a position to the last non-empty text typed in that row. Empty edits remove the entry,
     * and getView reads it both to restore the text and to set the item value.
     */
    HashMap<Integer,String> hashMap=new HashMap<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView==null){
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_recordrevise,null);
            holder.tv_recordname=(TextView)convertView.findViewById(R.id.tv_recordname);
            holder.tv_recordnum=(EditText)convertView.findViewById(R.id.tv_recordnum);
            holder.tv_recorddesc=(TextView)convertView.findViewById(R.id.tv_recorddesc);
            holder.imageView_record=(ImageView)convertView.findViewById(R.id.imageView_record);
            holder.ll_item=(RelativeLayout)convertView.findViewById(R.id.ll_item);

            // Registered once per inflated view and keyed by holder.position at edit time, so it
            // follows whichever row the view is currently bound to.
            holder.tv_recordnum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text removes the entry for the position, so a cleared field stays cleared.
                    if(!s.toString().equals("")&&s!=null){
                        hashMap.put(holder.position,s.toString());
                    }else{
                        hashMap.remove(holder.position);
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
            // Set before any setText below, so the watcher calls made while binding use this row's
            // key. They either store the same entry again or drop an absent or empty one.
            holder.position = position;
            holder.tv_recordname.setText(sectionModule.getFieldname());
            if(sectionModule.getMetatype().equals("radio")){
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.imageView_record.setVisibility(View.VISIBLE);
                holder.ll_item.setOnClickListener(onClickListener);
                // The option string is stored under the view id as key and the position as the
                // plain tag; the click listener receives ll_item and can read both.
                holder.ll_item.setTag(holder.ll_item.getId(),sectionModule.getMetatextassemble());
                holder.ll_item.setTag(position);
                holder.tv_recordnum.clearFocus();
                // ACTION_DOWN fires the row click; returning false leaves the touch to the
                // EditText as well.
                holder.tv_recordnum.setOnTouchListener(new View.OnTouchListener(){

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            holder.ll_item.callOnClick();
                        }
                        return false;
                    }

                });
                // Cleared first so a recycled view keeps no older hint when no option index
                // matches. For "A|B|C" with value "3", the hint becomes "C".
                holder.tv_recordnum.setHint("");
                String[] values=sectionModule.getMetatextassemble().split("\\|");
                for (int i = 0; i < values.length; i++) {
                    if(sectionModule.getValue()!=null && sectionModule.getValue()
                            .equals(i+1+"")){
                        holder.tv_recordnum.setHint(values[i]);

                        sectionModule.setValue(i+1+"");

                    }

                }
            }
            else if(sectionModule.getMetatype().equals("text")){
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recordnum.setEnabled(true);
                holder.tv_recordnum.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.tv_recordnum.setHint(sectionModule.getValue());
                sectionModule.setValue(sectionModule.getValue());
                // An empty listener replaces any radio click handler left on a recycled view.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else if(sectionModule.getMetatype().equals("integer")){
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recorddesc.setVisibility(View.VISIBLE);
                // Unit text shown next to the number field.
                holder.tv_recorddesc.setText(sectionModule.getUom());
                holder.tv_recordnum.setEnabled(true);
                holder.tv_recordnum.setHint(sectionModule.getValue());
                sectionModule.setValue(sectionModule.getValue());
                holder.tv_recordnum.setInputType(InputType.TYPE_CLASS_NUMBER);
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            else{
                holder.tv_recorddesc.setVisibility(View.GONE);
                holder.imageView_record.setVisibility(View.GONE);
                holder.tv_recordnum.setEnabled(true);
                holder.tv_recordnum.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.tv_recordnum.setHint(sectionModule.getValue());
                sectionModule.setValue(sectionModule.getValue());
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // An entry of "" counts as none, so only real input overrides the hint and the item's
            // value.
            if(hashMap.get(position)!=null&&!hashMap.get(position).equals("")){
                holder.tv_recordnum.setText(hashMap.get(holder.position));
                sectionModule.setValue(hashMap.get(holder.position));
            }else{
                // Empties text a recycled view may still show from another row, leaving this row's
                // hint visible.
                holder.tv_recordnum.setText("");
            }
        }
        else{
            // A null item hides the row content.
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
         * List index the view is bound to, used by the watcher as the map key.
         */
        int position;
    }
}
