/*
 * Binds each JSONObject to an item_menu row and labels it with the nested entity's name;
 * QuestionnaireAdapter reuses this binding unchanged.
 */
package com.ixbelor.shanshanpendi.r4.studio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;

import org.json.JSONObject;

/**
 * Studio activities, by the name of each one's "entity".
 */
public class StudioActAdapter extends BaseListAdapter<JSONObject> {

	public StudioActAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu, null);
		}
		// optJSONObject returns null when "entity" is missing or is not an object, and the row
		// then shows an empty label instead of failing. A missing "name" also shows as empty.
		JSONObject entity = getItem(position).optJSONObject("entity");
		((TextView) convertView.findViewById(R.id.tv_name)).setText(entity == null ? "" : entity.optString("name", ""));
		return convertView;
	}
}
