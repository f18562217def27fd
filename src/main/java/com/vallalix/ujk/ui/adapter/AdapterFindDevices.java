/*
 * Lists discovered Bluetooth devices, one ItemDeviceModule per row, with a display name, a marker
 * for the last-used device and a battery icon. Each row's views are cached in a Module holder kept
 * as the view tag. The marker comes from comparing the device address with the value stored under
 * LAST_USE_DEVICE_ADDRESS in GlobalInfoHelper. The icon comes from the port's deviceHasPower
 * string.
 */
package com.vallalix.ujk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.vallalix.ujk.entity.ItemDeviceModule;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.preference.GlobalInfoHelper;

public class AdapterFindDevices extends
        BaseListAdapter<ItemDeviceModule> {

    public AdapterFindDevices(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            Module cache = new Module();
            convertView = mInflater.inflate(R.layout.item_find_device, null);
            cache.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            cache.txt_is_link = (TextView) convertView.findViewById(R.id.txt_is_link);
            cache.img_powers = (ImageView) convertView.findViewById(R.id.img_powers);
            convertView.setTag(cache);
        }
        Module cache = (Module) convertView.getTag();
        final ItemDeviceModule module = getItem(position);
        // A non-empty show name takes priority; otherwise the raw device name is shown.
        cache.txt_name.setText(TextUtils.isEmpty(module.getShowName()) ? module.getName() : module.getShowName());
        cache.txt_is_link.setText(module.getSign());

        // Whatever getSign supplied, the label ends up as the last-used text or blank. A missing
        // stored address compares unequal and leaves the label blank. The port's device must be
        // non-null, since getAddress is called on it.
        if (module.getBlePort()._device.getAddress()
                .equals(GlobalInfoHelper.getInstance().getValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName()))) {
            cache.txt_is_link.setText("上次使用");
        } else {
            cache.txt_is_link.setText("");
        }
        // Only a string made entirely of digits is parsed. Null, empty or signed values return
        // early, and the icon keeps whatever this row last showed.
        if (module.getBlePort().deviceHasPower == null || !module.getBlePort().deviceHasPower.matches("\\d+")) {
            return convertView;
        }
        int powers = Integer.parseInt(module.getBlePort().deviceHasPower);
        // Power levels map to icons in bands: below 10, 10 to 20, 21 to 40, 41 to 60, 61 to 80,
        // and above 80. The last two branches use the same icon, so "85" and "95" look alike,
        // while "35" selects ic_power_2.
        if (powers < 10) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_begin);
        } else if (powers >= 10 && powers <= 20) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_1);
        } else if (powers > 20 && powers <= 40) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_2);
        } else if (powers > 40 && powers <= 60) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_3);
        } else if (powers > 60 && powers <= 80) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_4);
        } else if (powers > 80 && powers <= 90) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_5);
        } else if (powers > 90) {
            cache.img_powers.setImageResource(R.mipmap.ic_power_5);
        }
        return convertView;
    }

    private class Module {
        private TextView txt_name;
        private TextView txt_is_link;
        private ImageView img_powers;//电量

    }

}
