/*
 * Draws a weight chart against upper and lower standard curves. onCreate builds the title bar,
 * whose right-hand "详情" text opens BabyModeHistoryListActivity, sets the legend, hides the plot
 * and calls requestBabyWeightStd. That request posts one interface name; onParseType turns the
 * reply into a ResponseParam whose data is the "mapdata" object. onSuccess stores that object in
 * dataSource, shows the plot and sends a UI message. handleUiMessage then calls
 * generateDefaultData, which parses dataSource into lines stored in data, and fits the chart
 * viewport. generateDefaultData must therefore run only after dataSource is set.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.babyMode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

/**
 * 体重曲线
 */
public class BabyModeHistoryActivity extends BaseTitleFragmentActivity{
    private LineChartView chart;

    /**
     * Built by generateDefaultData; if parsing throws, it keeps its previous value, which is null
     * on the first load.
     */
    private LineChartData data;

    private LineChartData previewData;
    RelativeLayout rl_plot;
    TextView tv_legend;
    /**
     * The "mapdata" object; generateDefaultData reads months, hightLimitWeight, lowLimitWeight and
     * the optional avgWeightList from it.
     */
    JSONObject dataSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_mode_history);
        setCommonTitle("体重记录");
        TextView tv_right_menu = new TextView(BabyModeHistoryActivity.this);
        // 70dp is converted to pixels for the width, and the height fills the title bar.
        tv_right_menu.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_right_menu.setText("详情");
        tv_right_menu.setGravity(Gravity.CENTER);
        tv_right_menu.setTextColor(Color.WHITE);
        tv_right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BabyModeHistoryActivity.this, BabyModeHistoryListActivity.class);
                startActivity(intent);
            }
        });
        setRightLayout(tv_right_menu);
        tv_legend = (TextView) findViewById(R.id.tv_legend);
        // The dots use the same colours as the record and lower-limit lines that
        // generateDefaultData draws.
        tv_legend.setText(Html.fromHtml(
                String.format("<font color='#ff0000'>•</font>%s\t\t" +
                                "<font color='#2BD4A8'>•</font>%s\t\t" +
                                "<font color='#52C1F4'>•</font>%s",
                        "最高标准值","体重记录","最低标准值")
        ));
        rl_plot= (RelativeLayout) findViewById(R.id.rl_plot);
        // The plot stays hidden until a non-null response arrives.
        rl_plot.setVisibility(View.GONE);
        chart = (LineChartView) findViewById(R.id.baby_mode_history_chart);
        requestBabyWeightStd();
    }

    void requestBabyWeightStd(){
        HashMap<String,Object> map=new HashMap<>();
        map.put("interfacename", "4.2.3.ih.bodyfat.babyWeightStd");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map,
                new HttpUtils.CommonCallBack<JSONObject>(this,false,"请稍后...") {
            @Override
            public void onSuccess(JSONObject response, ResponseParam param) {
                // A null response leaves the plot hidden and the chart untouched.
                if (response != null) {
                    dataSource= response;
                    rl_plot.setVisibility(View.VISIBLE);
                    // Clears any earlier chart before the redraw that the message below triggers.
                    chart.setLineChartData(null);
                    sendEmptyUiMessage(R.id.BabyModeHistoryActivity_get_history);
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String result) throws Exception {
                // org.json getString and getJSONObject throw if a key is missing, so a reply
                // without statuscode, statusmsg or mapdata fails to parse.
                JSONObject oj = new JSONObject(result);
                ResponseParam<JSONObject> pram = new ResponseParam<>();
                pram.setStatuscode(oj.getString("statuscode"));
                pram.setStatusmsg(oj.getString("statusmsg"));
                pram.setData(oj.getJSONObject("mapdata"));
                return pram;
            }
        });
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
       // Other message ids are left to the superclass.
       if(msg.what == R.id.BabyModeHistoryActivity_get_history){
           generateDefaultData();

           chart.setLineChartData(data);
           chart.setZoomEnabled(false);
           chart.setScrollEnabled(true);
           // Viewport(left, top, right, bottom) shows x from 0 to 5 and y from 0 to 1.25 times the
           // data height, leaving room for labels; for example, a height of 20 gives a top of 25.
           // With zoom off and scroll on, the user pans sideways through the months.
           Viewport tempViewport = new Viewport(0, chart.getMaximumViewport().height()*1.25f, 5, 0);
           chart.setCurrentViewport(tempViewport);
           chart.moveTo(0,0);
       }
    }

    /**
     * Builds the chart lines for the upper and lower standard weights and the recorded weights.
     */
    private void generateDefaultData() {
        try {
            // getString on a JSON array yields its text, so the brackets are stripped and the rest
            // is split on commas; "[3.3,4.5]" becomes ["3.3","4.5"], and "[]" becomes [""].
            String[] months = dataSource.getString("months").replace("[", "").replace("]","").split(",");
            String[] hightLimitWeight = dataSource.getString("hightLimitWeight").replace("[", "").replace("]","").split(",");
            List<PointValue> values = new ArrayList<PointValue>();

            // The offset puts the first month at x=1, which leaves x=0 for the hidden anchor
            // point.
            int count = 1;
            // For 3 months, i runs over 1, 2 and 3 and reads elements 0 to 2; hightLimitWeight
            // needs at least as many entries as months.
            for (int i = 1; i < months.length+count; ++i) {
                // Skips the single empty token that an empty "[]" array produces.
                if(months[i - 1].length() > 0){
                    values.add(new PointValue(i, Float.parseFloat(hightLimitWeight[i - 1])));
                }
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_RED);
            line.setHasPoints(true);
            line.setHasLabels(true);
            line.setCubic(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            // Point labels show two decimal places.
            line.setFormatter(new SimpleLineChartValueFormatter(2));

            List<Line> lines = new ArrayList<Line>();

            List<PointValue> v = new ArrayList<>();
            v.add(new PointValue(0,0));
            Line l = new Line(v);
            l.setColor(Color.TRANSPARENT);
            l.setHasPoints(false);
            l.setHasLabels(false);
            l.setCubic(true);
            l.setPointRadius(0);
            l.setStrokeWidth(0);
            lines.add(l);
            lines.add(line);

            String[] lowLimitWeight = dataSource.getString("lowLimitWeight").replace("[", "").replace("]","").split(",");
            List<PointValue> lowValues = new ArrayList<PointValue>();

            for (int i = 1; i < months.length+count; ++i) {
                if(months[i - 1].length() > 0){
                    lowValues.add(new PointValue(i, Float.parseFloat(lowLimitWeight[i - 1])));
                }

            }

            Line l_low = new Line(lowValues);
            l_low.setColor(Color.parseColor("#52C1F4"));
            l_low.setHasPoints(true);
            l_low.setHasLabels(true);
            l_low.setCubic(true);
            l_low.setPointRadius(3);
            l_low.setStrokeWidth(1);
            l_low.setFormatter(new SimpleLineChartValueFormatter(2));
            lines.add(l_low);

            // isNull is true both when the key is missing and when it holds JSON null, so the
            // record line is then left out.
            if(!dataSource.isNull("avgWeightList")){
                String[] AvgWeightList = dataSource.getString("avgWeightList").replace("[", "").replace("]", "").split(",");
                List<PointValue> lowValues2 = new ArrayList<PointValue>();
                List<String> lst = new ArrayList<>();
                for (int i=0; i<AvgWeightList.length; i++){
                    lst.add(AvgWeightList[i]);
                }

                // Drops trailing values that are not positive, stopping at the first positive one;
                // index 0 is never removed. For example, ["3.1","0","4.2","0","0"] becomes
                // ["3.1","0","4.2"].
                for(int i=lst.size()-1; i>0; i--){
                    if(Float.parseFloat(lst.get(i)) <= 0){
                        lst.remove(i);
                    }else{
                        break;
                    }
                }
                // Zero or empty entries inside the list are skipped, but x stays tied to the
                // index, so the example above plots (1,3.1) and (3,4.2), leaving a gap at month 2.
                for (int i = 1; i < lst.size()+count; ++i) {
                    if(lst.get(i - 1).length() > 0 && Float.parseFloat(lst.get(i - 1)) != 0){
                        lowValues2.add(new PointValue(i, Float.parseFloat(lst.get(i - 1))));
                    }

                }

                Line l_Avg = new Line(lowValues2);
                l_Avg.setColor(Color.parseColor("#2BD4A8"));
                l_Avg.setHasPoints(true);
                l_Avg.setHasLabels(true);
                l_Avg.setCubic(true);
                l_Avg.setPointRadius(3);
                l_Avg.setStrokeWidth(1);
                l_Avg.setFormatter(new SimpleLineChartValueFormatter(2));
                lines.add(l_Avg);
            }


            data = new LineChartData(lines);

            Axis axisX = new Axis();

            List<AxisValue> xValues = new ArrayList<AxisValue>();
            // Label positions match the point x values: x=1 is "出生", and for 3 months, x=2 to 4
            // read 1月, 2月 and 3月, one more label than there are points.
            xValues.add(new AxisValue(1).setLabel("出生"));

            for (int i = 2; i < months.length+1+count; ++i) {
                xValues.add(new AxisValue(i).setLabel((i-1)+"月"));
            }
            axisX.setValues(xValues);
            data.setAxisXBottom(axisX);
            Axis axisY = new Axis().setHasLines(true);
            data.setAxisYLeft(axisY);
            data.setValueLabelTextSize(10);
            previewData = new LineChartData(data);
            previewData.getLines().get(0).setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies a changed viewport to the chart.
     */
    private class ViewportListener implements ViewportChangeListener {

        @Override
        public void onViewportChanged(Viewport newViewport) {
            chart.setCurrentViewport(newViewport);
        }

    }
}
