/*
 * Shows category names as a list of selectable text rows and highlights the row at the index
 * stored by setSelectItem. Each row's text view is clickable and tagged with both its model and
 * its position.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r3;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.TypeListModule;

public class AdapterTypenameList  extends BaseListAdapter<TypeListModule> {
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called; a new value
	 * takes effect on each row's next getView.
	 */
	private int selectItem =-1;
	public void setSelectItem(int selectitme){
		selectItem =selectitme;
	}
	OnClickListener onClickListener;

	public AdapterTypenameList(Context context, OnClickListener onClickListener) {
		super(context);
		this.onClickListener=onClickListener;
	}
	
    class Hodler{
        public TextView txt_typename;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler holder=new Hodler();
        View view;
        if(convertView==null){
            view = mInflater.inflate(R.layout.item_typename, null);
            holder.txt_typename = (TextView) view.findViewById(R.id.txt_typename);
            
            view.setTag(holder);

        }
        else{
        	view= convertView;
        }
        Hodler holder2= (Hodler) view.getTag();
        TypeListModule m = getItem(position);
	    holder2.txt_typename.setText(m.getTypename());
	    holder2.txt_typename.setOnClickListener(onClickListener);
	    // The plain tag carries the TypeListModule and the tag keyed by the view's own id carries
	    // the position, so the shared listener can get both.
	    holder2.txt_typename.setTag(m);
	    holder2.txt_typename.setTag(holder2.txt_typename.getId(),position);
	    // Selection is set on every bind, so a recycled row never keeps a highlight that belongs
	    // to another position.
	    if(position == selectItem){
	    	holder2.txt_typename.setSelected(true);
		}
		else{
			holder2.txt_typename.setSelected(false);
		   }
		return view;
	}

}
