/*
 * Lists the user's saved devices, binding each DeviceModule's alias, device name, description and
 * portrait, and marks the one that is currently connected. The edit and delete labels in every row
 * share one click listener supplied by the caller. Each label's tag holds the row position as a
 * string, so that listener can find the item. Connection status is checked on every bind against
 * the DeviceService singleton and UserManager's current device module.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.DeviceModule;

public class AdapterMyDevices extends
        BaseListAdapter<DeviceModule> {

    /**
     * Supplied by the caller and attached to both the edit and delete labels of every row.
     */
    View.OnClickListener onClickListener;

    public AdapterMyDevices(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View conVertView, ViewGroup parent) {
        Views views = new Views();
        if (conVertView == null) {
            conVertView = mInflater.inflate(R.layout.item_my_devices, null);
            views.txt_desc1 = (TextView) conVertView.findViewById(R.id.txt_desc1);
            views.txt_desc2 = (TextView) conVertView.findViewById(R.id.txt_desc2);
            views.txt_desc3 = (TextView) conVertView.findViewById(R.id.txt_desc3);
            views.txt_desc4 = (TextView) conVertView.findViewById(R.id.txt_desc4);
            views.img_ico = (ImageView) conVertView.findViewById(R.id.img_ico);
            views.txt_del = (TextView) conVertView.findViewById(R.id.txt_del);
            views.txt_edit = (TextView) conVertView.findViewById(R.id.txt_edit);
            conVertView.setTag(views);
        }
        views = (com.vallalix.ujk.ui.adapter.AdapterMyDevices.Views) conVertView.getTag();
        final DeviceModule module = getItem(position);
        views.txt_desc1.setText(module.getAliasname());
        views.txt_desc2.setText(module.getDevicename());
        views.txt_desc3.setText(module.getDevicedesc());
        // Cleared first so that a recycled row which showed the connected label loses it when this
        // item is not the connected one.
        views.txt_desc4.setText("");
        // The position is stored as a string, for example "3" for the fourth row, and the listener
        // must parse it back.
        views.txt_edit.setTag(String.valueOf(position));
        views.txt_del.setTag(String.valueOf(position));
        views.txt_edit.setOnClickListener(this.onClickListener);
        views.txt_del.setOnClickListener(this.onClickListener);
        BaseGlide.image(mContext, views.img_ico, module.getPortrait());
        DeviceService serveice = DeviceService.getInstand();
        // Every condition must hold. The service must have a current device with a BLE port and
        // device, this item's uuid must equal that device's address, its device id must equal the
        // user's current device module id, and the port must report a connection. The null checks
        // come first, so the later calls never run on a missing object.
        if (serveice.getItemDeviceModule() != null && serveice.getItemDeviceModule().getBlePort() != null
                && serveice.getItemDeviceModule().getBlePort()._device != null
                && module.getUuid().equals(serveice.getItemDeviceModule().getBlePort()._device.getAddress())
                && UserManager.getDeviceModule() != null && module.getDeviceid().equals(UserManager.getDeviceModule().getDeviceid())
                && serveice.getItemDeviceModule().getBlePort().isConnectioned) {
            views.txt_desc4.setText("已连接");
        }
        return conVertView;
    }

    class Views {
        TextView txt_desc1;
        TextView txt_desc2;
        TextView txt_desc3;
        TextView txt_desc4;
        ImageView img_ico;
        TextView txt_del;
        TextView txt_edit;
    }


}
