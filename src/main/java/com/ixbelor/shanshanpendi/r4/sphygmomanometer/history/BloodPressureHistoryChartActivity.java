/*
 * Shows daily blood pressure averages and daily heart rate averages as two scrollable line charts
 * from a single network request. onCreate sets up the title bar, a button that opens the list
 * view, and the legends, then starts the request. The parsed "mapdata" object is kept in
 * dataSource, and a UI message hands work to handleUiMessage. There the two generate methods build
 * the chart data, and the viewports are set from that data. The date lists filled while generating
 * decide whether each chart opens on a narrow window that the user scrolls.
 */
package com.ixbelor.shanshanpendi.r4.sphygmomanometer.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodPressureHistoryChartActivity extends BaseTitleFragmentActivity {

    private LineChartView lcv_blood_pressure_history_chart;
    private LineChartView lcv_heart_rate_history_chart;
    TextView tv_legend1, tv_legend2;

    /**
     * Created anew by the generate methods; handleUiMessage passes them to the chart views.
     */
    private LineChartData lcd_blood_pressure_data, lcd_heart_rate_data;

    /**
     * Set only when a request succeeds with non-null data, and read by both generate methods.
     */
    JSONObject dataSource;

    /**
     * Date labels of the last build. Their sizes decide whether handleUiMessage narrows each
     * chart's opening window.
     */
    List<String> months1 = new ArrayList<>();
    List<String> months2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_chart_history);
        setCommonTitle("血压趋势");

        TextView tv_right = new TextView(this);
        // 70 dp is turned into pixels for the width; the height fills the title bar.
        tv_right.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_right.setText("血压数据");
        tv_right.setGravity(Gravity.CENTER);
        tv_right.setTextColor(Color.WHITE);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BloodPressureHistoryChartActivity.this, BloodPressureHistoryListActivity.class);
                intent.putExtra("", "");
                startActivity(intent);
            }
        });
        setRightLayout(tv_right);

        lcv_blood_pressure_history_chart = (LineChartView) findViewById(R.id.lcv_blood_pressure_history_chart);
        lcv_heart_rate_history_chart = (LineChartView) findViewById(R.id.lcv_heart_rate_history_chart);

        tv_legend1 = (TextView) findViewById(R.id.tv_legend1);
        // These dot colours use the same hex values as the lines built in the generate methods, so
        // a colour change needs both places.
        tv_legend1.setText(Html.fromHtml(String.format("<font color='#FCC469'>•</font>收缩压\t<font color='#38D3A9'>•</font>舒张压")));

        tv_legend2 = (TextView) findViewById(R.id.tv_legend2);
        tv_legend2.setText(Html.fromHtml(String.format("<font color='#A0D5E7'>•</font>心率")));

        requestHistoryData();
    }

    void requestHistoryData() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("interfacename", "ih.bloodpressure.dailyavgdata");

        // Asks the routing endpoint for daily average data, naming the interface in the posted
        // map.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, dataMap, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject data, ResponseParam responseParam) {
                // With null data no message is sent, so the charts stay empty.
                if (data != null) {
                    dataSource = data;
                    // The charts are built in handleUiMessage, through this message id, rather
                    // than here in the callback.
                    sendEmptyUiMessage(R.id.BloodPressureHistoryChartActivity_get_history);
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String data) throws Exception {
                // getString and getJSONObject throw when a key is missing, and that exception
                // leaves onParseType.
                JSONObject jsResult = new JSONObject(data);
                ResponseParam<JSONObject> responseParamJSON = new ResponseParam<>();
                responseParamJSON.setStatuscode(jsResult.getString("statuscode"));
                responseParamJSON.setStatusmsg(jsResult.getString("statusmsg"));
                responseParamJSON.setData(jsResult.getJSONObject("mapdata"));
                return responseParamJSON;
            }
        });
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.BloodPressureHistoryChartActivity_get_history) {

            // Must run before setLineChartData, because it replaces lcd_blood_pressure_data with a
            // new object.
            generateBloodPressureData();
            lcv_blood_pressure_history_chart.setLineChartData(lcd_blood_pressure_data);
            //禁止缩放
            lcv_blood_pressure_history_chart.setZoomEnabled(false);
            lcv_blood_pressure_history_chart.setScrollEnabled(true);
            //能否交互
            lcv_blood_pressure_history_chart.setInteractive(true);

            // Copies the data-derived maximum viewport and grows its right and top edges by 2% so
            // edge points and labels have room. For 6 dates the right edge is 7 and becomes 7.14;
            // a top of 150 becomes 153.
            Viewport mViewport = new Viewport(lcv_blood_pressure_history_chart.getMaximumViewport());
            mViewport.right = mViewport.right * 1.02f;
            mViewport.top = mViewport.top * 1.02f;
            lcv_blood_pressure_history_chart.setMaximumViewport(mViewport);
            lcv_blood_pressure_history_chart.setCurrentViewport(mViewport);
            // Stops the library from recalculating the viewport, so the windows set by hand stay
            // in place.
            lcv_blood_pressure_history_chart.setViewportCalculationEnabled(false);
            // With 4 or more dates, the chart opens on x from 1 to 5 and y from 0 to 1.25 times
            // the full height; the rest is reached by scrolling. A height of 153 gives a top of
            // 191.25.
            if(months1.size()>=4){
                Viewport curViewport=new Viewport(1,lcv_blood_pressure_history_chart.getMaximumViewport().height()*1.25f , 5, 0);
                //固定xy轴的显示区间
                lcv_blood_pressure_history_chart.setCurrentViewport(curViewport);
            }
            //归零移动
            lcv_blood_pressure_history_chart.moveTo(0,0);

            // Same steps for heart rate, but only the top edge is widened, not the right.
            generateHeartRateData();
            lcv_heart_rate_history_chart.setLineChartData(lcd_heart_rate_data);
            //禁止缩放
            lcv_heart_rate_history_chart.setZoomEnabled(false);
            lcv_heart_rate_history_chart.setScrollEnabled(true);
            lcv_heart_rate_history_chart.setInteractive(true);
            Viewport mViewport2 = new Viewport(lcv_heart_rate_history_chart.getMaximumViewport());
            mViewport2.top = mViewport2.top * 1.02f;
            lcv_heart_rate_history_chart.setMaximumViewport(mViewport2);
            lcv_heart_rate_history_chart.setCurrentViewport(mViewport2);
            lcv_heart_rate_history_chart.setViewportCalculationEnabled(false);
            // The same 4-date rule, counted on the heart rate dates.
            if(months2.size()>=4){
                Viewport curViewport2=new Viewport(1,lcv_heart_rate_history_chart.getMaximumViewport().height()*1.25f , 5, 0);
                //固定xy轴的显示区间
                lcv_heart_rate_history_chart.setCurrentViewport(curViewport2);
            }
            //归零移动
            lcv_heart_rate_history_chart.moveTo(0,0);
        }
    }

    /**
     * Reads "pressList" entries as avgdate, avghp and avglp strings and builds one line for each
     * value set, plus two invisible anchor lines. Any failure, such as a missing key or a value
     * that is not a number, is printed and ends the build early. lcd_blood_pressure_data is then
     * left as it was before.
     */
    private void generateBloodPressureData() {
        try {
            // Replaced on every build, so handleUiMessage reads this response's count.
            months1 = new ArrayList<>();
            List<String> values1 = new ArrayList<>();
            List<String> values2 = new ArrayList<>();

            JSONArray jsons = dataSource.getJSONArray("pressList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject js = (JSONObject) jsons.get(i);
                months1.add(js.getString("avgdate"));
                values1.add(js.getString("avghp"));
                values2.add(js.getString("avglp"));
            }

            List<PointValue> pvs = new ArrayList<>();
            // x is the 1-based position in the response, so with 3 entries the points sit at x =
            // 1, 2 and 3. An entry with an empty date is skipped but keeps its x slot, which
            // leaves a gap.
            for (int i = 1; i < months1.size() + 1; i++) {
                if(months1.get(i - 1).length()>0){
                    pvs.add(new PointValue(i, Float.parseFloat(values1.get(i-1))));
                }
            }
            //折线的颜色
            Line line = new Line(pvs);
            line.setColor(Color.parseColor("#38D3A9"));
            //是否是曲线
            line.setHasPoints(true);
            line.setHasLabels(true);
            line.setCubic(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            // Zero decimal digits, so point labels show whole numbers.
            SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter(0);
            line.setFormatter(formatter);

            List<Line> lines = new ArrayList<>();
            List<PointValue> pvs3 = new ArrayList<>();
            // This transparent point at (0, 0), together with the one at x = size + 1 below,
            // stretches the computed viewport. With 5 dates the x range becomes 0 to 6 and y
            // starts at 0, which leaves room around the real points.
            pvs3.add(new PointValue(0, 0));
            Line line3 = new Line(pvs3);
            line3.setColor(Color.TRANSPARENT);
            line3.setHasPoints(false);
            line3.setHasLabels(false);
            line3.setCubic(true);
            line3.setPointRadius(0);
            line3.setStrokeWidth(0);
            lines.add(line3);

            // Lines are kept in list order: anchor, the avghp line, anchor, then the avglp line.
            lines.add(line);

            List<PointValue> pvs4 = new ArrayList<>();
            pvs4.add(new PointValue(months1.size() + 1, 0));
            Line line4 = new Line(pvs4);
            line4.setColor(Color.TRANSPARENT);
            line4.setHasPoints(false);
            line4.setHasLabels(false);
            line4.setCubic(true);
            line4.setPointRadius(0);
            line4.setStrokeWidth(0);
            lines.add(line4);

            List<PointValue> pvs2 = new ArrayList<>();
            // Same x rule as the first line, so the two pressure values for a date share one x.
            for (int i = 1; i < months1.size() + 1; i++) {
                if(months1.get(i - 1).length()>0){
                    pvs2.add(new PointValue(i, Float.parseFloat(values2.get(i-1))));
                }
            }
            Line line2 = new Line(pvs2);
            line2.setColor(Color.parseColor("#FCC469"));
            line2.setHasPoints(true);
            line2.setHasLabels(true);
            line2.setCubic(true);
            line2.setPointRadius(3);
            line2.setStrokeWidth(1);

            SimpleLineChartValueFormatter formatter2 = new SimpleLineChartValueFormatter(0);
            line2.setFormatter(formatter2);
            lines.add(line2);
            lcd_blood_pressure_data= new LineChartData(lines);
            //坐标轴
            Axis axX = new Axis();//X轴
            List<AxisValue> xvs = new ArrayList<>();
            // Axis labels use the same x = i slots as the points, so label i sits under point i.
            // Empty dates still get a blank label.
            for (int i = 1; i < months1.size() + 1; i++) {
                xvs.add(new AxisValue(i).setLabel(months1.get(i - 1)));
            }
            axX.setValues(xvs);
            axX.setTextColor(Color.GRAY);
            lcd_blood_pressure_data.setAxisXBottom(axX);

            Axis axY = new Axis().setHasLines(true).setName("血压值(mmHg)");
            axY.setTextColor(Color.GRAY);
            lcd_blood_pressure_data.setAxisYLeft(axY);

            lcd_blood_pressure_data.setValueLabelTextSize(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like generateBloodPressureData but reads "rateList" with avgdate and avgrate, and
     * builds one data line between the two invisible anchors.
     */
    private void generateHeartRateData() {
        try {
            // Replaced on every build, so the 4-date check in handleUiMessage reads this response.
            months2 = new ArrayList<>();
            List<String> values1 = new ArrayList<>();

            JSONArray jsons = dataSource.getJSONArray("rateList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject js = (JSONObject) jsons.get(i);
                months2.add(js.getString("avgdate"));
                values1.add(js.getString("avgrate"));
            }

            List<PointValue> pvs = new ArrayList<>();
            for (int i = 1; i < months2.size() + 1; i++) {
                if(months2.get(i - 1).length()>0){
                    pvs.add(new PointValue(i, Float.parseFloat(values1.get(i-1))));
                }
            }
            //折线的颜色
            Line line = new Line(pvs);
            line.setColor(Color.parseColor("#A0D5E7"));
            //是否是曲线
            line.setHasPoints(true);
            line.setHasLabels(true);
            line.setCubic(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter(0);
            line.setFormatter(formatter);

            List<Line> lines = new ArrayList<>();
            List<PointValue> pvs3 = new ArrayList<>();
            pvs3.add(new PointValue(0, 0));
            Line line3 = new Line(pvs3);
            line3.setColor(Color.TRANSPARENT);
            line3.setHasPoints(false);
            line3.setHasLabels(false);
            line3.setCubic(true);
            line3.setPointRadius(0);
            line3.setStrokeWidth(0);
            lines.add(line3);

            lines.add(line);

            List<PointValue> pvs4 = new ArrayList<>();
            // Puts the right anchor one slot past the last date, so the last point does not sit on
            // the edge.
            pvs4.add(new PointValue(months2.size() + 1, 0));
            Line line4 = new Line(pvs4);
            line4.setColor(Color.TRANSPARENT);
            line4.setHasPoints(false);
            line4.setHasLabels(false);
            line4.setCubic(true);
            line4.setPointRadius(0);
            line4.setStrokeWidth(0);
            lines.add(line4);
            lcd_heart_rate_data= new LineChartData(lines);

            //坐标轴
            Axis axX = new Axis();//X轴
            List<AxisValue> xvs = new ArrayList<>();
            // Labels line up with the point x positions, so each date sits under its value.
            for (int i = 1; i < months2.size() + 1; i++) {
                xvs.add(new AxisValue(i).setLabel(months2.get(i - 1)));
            }
            axX.setValues(xvs);
            axX.setTextColor(Color.GRAY);

            Axis axY = new Axis().setHasLines(true).setName("心率(次/Min)");
            axY.setTextColor(Color.GRAY);
            lcd_heart_rate_data.setAxisYLeft(axY);
            lcd_heart_rate_data.setAxisXBottom(axX);

            lcd_heart_rate_data.setValueLabelTextSize(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
