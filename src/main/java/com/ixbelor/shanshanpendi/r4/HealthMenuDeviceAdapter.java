/*
 * Renders each HealthMenuDeviceModel as a row with a device image, a name and a one-line summary
 * of its last reading. getView reuses recycled rows through a ViewHolder stored as the row's tag.
 * It loads the image with Glide when a URL is present, and it picks how to parse the model's
 * last-data JSON from the device type.
 */
package com.ixbelor.shanshanpendi.r4;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.framework.utils.StringUtil;

import org.json.JSONObject;

public class HealthMenuDeviceAdapter extends BaseListAdapter<HealthMenuDeviceModel>{

    View.OnClickListener mOnClickListener;
    /**
     * Used to inflate the row layout.
     */
    private Context context;
    public HealthMenuDeviceAdapter(Context context, View.OnClickListener onClickListener){
        super(context);
        this.context = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model must not be null, because its getters are called without a check.
        HealthMenuDeviceModel modle = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The layout is inflated, its child
        // views are looked up once and cached in the tag, and recycled rows reuse those
        // references.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_menu_device_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_backgroud = (ImageView) convertView.findViewById(R.id.iv_background);
            viewHolder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_type);
            viewHolder.tv_last_record = (TextView) convertView.findViewById(R.id.tv_last_record);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }


        // Resets the image before any load so that a recycled row doesn't keep the previous
        // device's picture.
        viewHolder.iv_backgroud.setImageResource(R.mipmap.ic_launcher);
        if (!TextUtils.isEmpty(modle.getDeviceImg())) {
            // If the URL fails to load, Glide shows ic_img_load_bg.
            Glide.with(mContext)
                    .load(modle.getDeviceImg())
                    .error(R.mipmap.ic_img_load_bg)
                    .into(viewHolder.iv_backgroud);
        }else{
            viewHolder.iv_backgroud.setImageResource(R.mipmap.ic_launcher);
        }

        // A null type throws at equalsIgnoreCase. The outer catch logs it, and the summary stays
        // empty.
        String devicetype = modle.getDeviceType();
        // This cast sits outside the try below. A non-String last-data value therefore throws
        // ClassCastException out of getView instead of being logged.
        String lastData = (String) modle.getLastData();

        // Parse failures in the branches below are logged and leave the summary empty, because
        // it is cleared here so a recycled row never shows another device's reading.
        viewHolder.tv_last_record.setText("");
        try {
            // Type names are compared case-insensitively. djz-a, nutritivescale and any unlisted
            // type show no summary.
            if (devicetype.equalsIgnoreCase("djz-a")){
                viewHolder.tv_last_record.setText("");
            } else if (devicetype.equalsIgnoreCase("bodyfatscale")){
                try {
                    JSONObject jsonObject = new JSONObject(lastData);
                    String bodyfatvalues = jsonObject.getString("bodyFatFieldValues");
                    // split takes a regex, so the pipe is escaped. Values are positional: index 0
                    // is weight, 1 is BMI and 2 is fat rate, and any missing position shows "--".
                    // For example, "60.5|22.1|18.3" gives 体重:60.5Kg 体脂率:18.3% BMI:22.1.
                    String[] values = bodyfatvalues.split("\\|");
                    String bodyfatcodes = jsonObject.getString("bodyFatFieldCodes");
                    String[] codes= bodyfatcodes.split("\\|");

                    String weight = values.length > 0 ? values[0] : "--";
                    String fatrate= values.length > 2 ? values[2] : "--";
                    String bmi= values.length > 1 ? values[1] : "--";
                    // %% prints a literal percent sign after the fat rate.
                    viewHolder.tv_last_record.setText(String.format("体重:%sKg  体脂率:%s%%  BMI:%s", weight, fatrate, bmi));

                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (devicetype.equalsIgnoreCase("electrocardio")){
                try {
                    // Null or empty data skips parsing and leaves the cleared summary.
                    if (!TextUtils.isEmpty(lastData)) {
                        JSONObject jsonObject = new JSONObject(lastData);
                        // bmp must be present and convertible to int. For example, 72 shows
                        // 心率:72bpm.
                        int bmp = jsonObject.getInt("bmp");
                        viewHolder.tv_last_record.setText(String.format("心率:%dbpm", bmp));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (devicetype.equalsIgnoreCase("bloodpressure")){//血压
                try {
                    if (!StringUtil.isEmpty(lastData)) {
                        JSONObject jsonObject = new JSONObject(lastData);
                        String lowPressure = jsonObject.getString("lowPressure");
                        String highPressure = jsonObject.getString("highPressure");
                        String bloodSugar = jsonObject.getString("bloodSugar");
                        // Records keep systolic in lowPressure and diastolic in highPressure (see
                        // BloodPressureMeasurementActivity and its manual entry).
                        viewHolder.tv_last_record.setText(String.format("收缩压:%smmHg 舒张压:%smmHg 心率:%s次/分钟", lowPressure, highPressure, bloodSugar));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (devicetype.equalsIgnoreCase("bloodsugar")){//血糖
                try {
                    viewHolder.tv_last_record.setText("");
                    JSONObject jsonObject = new JSONObject(lastData);
                    // optJSONObject returns null when measureType1 is absent, which leaves the
                    // summary blank. Once it is present, measureType2 and measureType3 must also
                    // exist, or getJSONObject throws and nothing is shown.
                    JSONObject jsonType1 = jsonObject.optJSONObject("measureType1");
                    if(jsonType1!=null){
                        String measureValueType1 = jsonType1.getString("measureValue");
                        String measureValueType2 = jsonObject.getJSONObject("measureType2").getString("measureValue");
                        String measureValueType3 = jsonObject.getJSONObject("measureType3").getString("measureValue");

                        // For example, measure values 5.6, 300 and 4.2 give 血糖:5.6mmol/L
                        // 尿酸:300µmol/L 胆固醇:4.2mmol/L.
                        viewHolder.tv_last_record.setText(String.format("血糖:%smmol/L 尿酸:%sµmol/L 胆固醇:%smmol/L", measureValueType1, measureValueType2, measureValueType3));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else if (devicetype.equalsIgnoreCase("nutritivescale")){
                viewHolder.tv_last_record.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.tv_last_record.setTextColor(Color.WHITE);
        viewHolder.tv_device_name.setTextColor(Color.WHITE);

        // The name is set after the parsing block, so it still shows when parsing fails.
        viewHolder.tv_device_name.setText(modle.getDeviceName());

        return convertView;
    }


    /**
     * Caches a row's child views so that findViewById runs only when a row is inflated.
     */
    class ViewHolder{
        ImageView iv_backgroud;
        TextView tv_device_name;
        TextView tv_last_record;
    }
}
