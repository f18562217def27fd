/*
 * Binds each TypeElement into a list row that shows its element code and element name. Row views
 * are recycled, and a holder stored in each view's tag keeps the two text views so they are looked
 * up only once per inflated row.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.db.table.TypeElement;

public class ElementAdapter extends BaseListAdapter<TypeElement>
{
	public ElementAdapter(Context context)
	{
		super(context);
	}

	/**
	 * Caches the two text views of one row so a recycled row needs no further findViewById calls.
	 */
	private class Holder
	{
		public TextView tvElementCode;
		public TextView tvElementName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its holder is attached as the tag; otherwise the holder saved earlier is reused.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_element, null);
			holder = new Holder();
			holder.tvElementCode = ((TextView) convertView.findViewById(R.id.tv_elementcode));
			holder.tvElementName = ((TextView) convertView.findViewById(R.id.tv_elementname));
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		TypeElement entity = getItem(position);

		// For a null item the row is returned as it is, so a recycled row keeps the text it showed
		// before.
		if (entity != null)
		{
			holder.tvElementCode.setText(entity.getElementcode());
			holder.tvElementName.setText(entity.getElementname());
		}

		return convertView;
	}

}
