/*
 * Shows each saved invoice's title and taxpayer code in a list row, reusing inflated rows through
 * a holder kept in the row tag.
 */
package com.ixbelor.shanshanpendi.ui.adapter.r4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;

public class AdapterInvoiceHistory extends BaseListAdapter<InvoiceModle> {


    public AdapterInvoiceHistory(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Hodler hodler;


        if (null == convertView) {

            convertView = mInflater.inflate(R.layout.item_invoce_history, null);

            hodler = new Hodler(convertView);

            convertView.setTag(hodler);

        }

        // Read back from the tag on every call, so a new row and a recycled one take the same
        // path.
        hodler = (Hodler) convertView.getTag();

        InvoiceModle invoiceModle = getItem(position);

        hodler.txt_title.setText(invoiceModle.getInvoicetitle());

        hodler.txt_code.setText(invoiceModle.getTaxpayercode());

        return convertView;

    }


    /**
     * Looks up the two text views once for each inflated row.
     */
    class Hodler {

        TextView txt_title;
        TextView txt_code;

        Hodler(View view) {

            txt_title = view.findViewById(R.id.txt_title);
            txt_code = view.findViewById(R.id.txt_code);


        }


    }

}
