/*
 * Feeds a list view with scanned Bluetooth devices, one ExtendedBluetoothDevice per row showing
 * its name, its hardware address and a signal-strength image. Rows are recycled through a
 * ViewHolder kept as the view tag. The signal image gets a level from 0 to 100, derived from the
 * device's rssi, unless the rssi equals the NO_RSSI sentinel.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Sentinel meaning the signal strength is unknown; rows holding this value hide the signal
     * image.
     */
    private static final int NO_RSSI = -1000;
    private final Context context;
    private final List<ExtendedBluetoothDevice> listValues;

    public DeviceListAdapter(final Context context, final List<ExtendedBluetoothDevice> list) {
        this.context = context;
        this.listValues = list;
    }

    @Override
    public int getCount() {
        return listValues.size();
    }

    @Override
    public Object getItem(final int position) {
        return listValues.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not tied to a particular device.
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        // ViewHolder pattern
        ViewHolder holder;
        View rowView = view;
        if (rowView == null) {
            holder = new ViewHolder();
            // inflate new view
            final LayoutInflater inflator = LayoutInflater.from(context);
            rowView = inflator.inflate(R.layout.device_list_row, null);
            holder.name = (TextView) rowView.findViewById(R.id.name);
            holder.address = (TextView) rowView.findViewById(R.id.address);
            holder.rssi = (ImageView) rowView.findViewById(R.id.rssi);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // get data
        final ExtendedBluetoothDevice item = (ExtendedBluetoothDevice) getItem(position);
        final String name = item.name;
        // A device with a null name shows the not_available string resource instead.
        holder.name.setText(name != null ? name : context.getString(R.string.not_available));
        holder.address.setText(item.device.getAddress());
        if (item.rssi != NO_RSSI) {
            // Maps rssi from the range -127..20 onto 0..100 as 100*(127+rssi)/147, truncated
            // toward zero. For example, rssi -60 gives 6700/147 = 45.58, so the level is 45.
            // Values outside that range give levels below 0 or above 100.
            final int level = (int) (100.0f * (127.0f + item.rssi) / (127.0f + 20.0f));
            holder.rssi.setImageLevel(level);
            holder.rssi.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the image from the layout, and a recycled row that showed a level
            // in its previous use is hidden again here.
            holder.rssi.setVisibility(View.GONE);
        }
        return rowView;
    }

    private class ViewHolder {
        private TextView name;
        private TextView address;
        private ImageView rssi;
    }
}
