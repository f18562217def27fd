/*
 * Shows one row per FoodElementEntity, each with a name and an editable value, for editing RNI
 * figures. Each user edit writes the new text, under the entity's key, into the shared mData
 * object and into the host activity's updateRNIParams, and assigns mData to the activity's mDatas.
 * setData must be called before any edit, because the watcher writes into mData.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;

import org.json.JSONObject;

import java.util.Locale;

public class FoodLibraryUserRNIAdapter extends BaseListAdapter<FoodElementEntity> {
    Context context;
    public FoodLibraryUserRNIAdapter(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * Shared JSON of RNI values that every row's edits write into. It is set through setData.
     */
    JSONObject mData;

    public void setData(JSONObject mData) {
        this.mData = mData;
    }

    class Holder{
        private TextView tv_name;
        private EditText tv_value;
        public TextWatcher textWatcher;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh Holder is made on every call, but it is replaced by the tagged one when a row
        // view is recycled.
        Holder holder = new Holder();
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.item_food_library_user_rni,null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_value = (EditText) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled row still carries the watcher for its previous position. Removing it stops an
        // edit from writing under the old item's key.
        if (holder.textWatcher != null) {
            holder.tv_value.removeTextChangedListener(holder.textWatcher);
        }
        final FoodElementEntity foodElementEntity = getItem(position);

         holder.textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The item is looked up again by the captured position, so the key written matches
                // the row this watcher was built for.
                FoodElementEntity foodElementEntity = getItem(position);
                try {
                    mData.put(foodElementEntity.getKey(), s.toString());
                    ((FoodLibraryUserRNIEditActivity)context).mDatas = mData;
                    ((FoodLibraryUserRNIEditActivity)context).updateRNIParams.put(foodElementEntity.getKey(), s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The watcher is attached after setText, so only user edits write into
        // mData and updateRNIParams. The context must be FoodLibraryUserRNIEditActivity.
        holder.tv_name.setText(foodElementEntity.getName());
        // The stored value string must parse as a float; it is then shown rounded to two decimals
        // using US formatting.
        Float _value = Float.parseFloat(foodElementEntity.getValue());
        // Shown with two decimals. For example, "12.345" displays as "12.35", and that string is
        // what gets stored once the user edits it.
        holder.tv_value.setText(String.format(Locale.US, "%.2f",_value));
        holder.tv_value.addTextChangedListener(holder.textWatcher);
        return convertView;
    }
}
