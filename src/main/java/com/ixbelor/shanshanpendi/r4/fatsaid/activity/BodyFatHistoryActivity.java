/*
 * Shows a user's weight trend for a chosen day, week, month or year. A segmented control sets
 * segmentedIndex and queues a background report request for that period's date range. The reply's
 * summary values go into datas, and its per-bucket list goes into reportArray. A UI message with
 * the same report id then redraws the bar chart from reportArray and the average, maximum and
 * minimum labels from datas. A request is sent at the end of onCreate and again on every later
 * period change.
 */
package com.ixbelor.shanshanpendi.r4.fatsaid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.bodyFat.BodyFatHistoryModel;
import com.ixbelor.shanshanpendi.r4.fatsaid.XYMarkerView;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.ixbelor.framework.utils.StringUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyFatHistoryActivity extends BaseTitleFragmentActivity {
	private SegmentedGroup segmented4;
	private BarChart mChart;
	
	private TextView tv_avg_weight;
	private TextView tv_max_weight;
	private TextView tv_min_weight;
	private TextView tv_avg_tip;
	
	private static final int MSG_BACK_GET_BODY_FAT_HISTORY_LIST = 17;
	private static final int MSG_UI_GET_BODY_FAT_HISTORY_LIST_SUCCESS = 1;
	private static final int MSG_UI_GET_BODY_FAT_HISTORY_LIST_FAILED = 2;
	private List<BodyFatHistoryModel> dataSource = new ArrayList<BodyFatHistoryModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_fat_history);
		
		setCommonTitle("体重趋势");
		
		// Gives datas a placeholder before any reply arrives; each successful reply replaces the
		// whole object in onSuccess.
		datas = new WeightData();
		datas.setAvgwetght("0" + "Kg");
		datas.setMaxval("0" + "Kg");
		datas.setMinval("0" + "Kg");

		tv_avg_tip = (TextView) findViewById(R.id.tv_avg_tip);
		tv_avg_weight = (TextView) findViewById(R.id.tv_avg_weight);
		tv_max_weight = (TextView) findViewById(R.id.tv_max_weight);
		tv_min_weight = (TextView) findViewById(R.id.tv_min_weight);

		segmented4 = (SegmentedGroup) findViewById(R.id.segmented4);
		
		segmented4.setTintColor(Color.parseColor("#FF7B8382"));
		segmented4.setBackgroundColor(Color.TRANSPARENT);
		
		// The day button is toggled before the listener is attached, so this toggle fires no
		// request. The call at the end of onCreate loads the day report, with segmentedIndex still
		// at its default 0.
		RadioButton button21 = (RadioButton) segmented4.findViewById(R.id.button21);  
		button21.toggle();
		button21.setBackgroundColor(Color.TRANSPARENT);  
		
		RadioButton button22 = (RadioButton) segmented4.findViewById(R.id.button22);  
		button22.setBackgroundColor(Color.TRANSPARENT);  
		
		RadioButton button23 = (RadioButton) segmented4.findViewById(R.id.button23);  
		button23.setBackgroundColor(Color.TRANSPARENT);
		
		RadioButton button24 = (RadioButton) segmented4.findViewById(R.id.button24);  
		button24.setBackgroundColor(Color.TRANSPARENT);
		
		segmented4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取当前选中的项
		        RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());				
		        // Matches on the button's label text, not its id, so the labels must read 日, 周, 月
		        // or 年. Any other text leaves segmentedIndex and the tip unchanged, but the report
		        // is still requested again.
		        String select = rb.getText().toString();
		        if (select.equalsIgnoreCase("日")) {
		        	segmentedIndex = 0;
		        	tv_avg_tip.setText("本日平均");
				} else if (select.equalsIgnoreCase("周")) {
					segmentedIndex = 1;
					tv_avg_tip.setText("本周平均");
				} else if (select.equalsIgnoreCase("月")) {
					segmentedIndex = 2;
					tv_avg_tip.setText("本月平均");
				} else if (select.equalsIgnoreCase("年")) {
					segmentedIndex = 3;
					tv_avg_tip.setText("本年平均");
				}
		        sendEmptyBackgroundMessage(R.id.BodyFatHistoryActivity_historyRecordReport);
			}
		});
		mChart = (BarChart) findViewById(R.id.chart1);
		mChart.getDescription().setEnabled(false);
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);
		mChart.setNoDataText("暂无数据");
		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);
		
		XAxis xAsix = mChart.getXAxis();
		xAsix.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAsix.setDrawGridLines(false);
		xAsix.setTextColor(Color.WHITE);
		// Granularity 1 keeps x labels on whole bar indexes, which the formatter set in
		// refreshReport maps to each entry's times string.
		xAsix.setGranularity(1f);
		xAsix.setLabelCount(12);
		xAsix.setAxisLineColor(Color.WHITE);
		mChart.getAxisLeft().setDrawGridLines(false);
		mChart.getLegend().setEnabled(false);
		mChart.getAxisRight().setDrawGridLines(false);
		mChart.getAxisLeft().setDrawGridLines(false);
		mChart.getAxisRight().setDrawLabels(false);
		mChart.getAxisRight().setDrawAxisLine(false);
		mChart.getAxisLeft().setDrawLabels(false);
		mChart.getAxisLeft().setDrawAxisLine(false);
		// Anchors bars at zero, so the zero-valued padding entries added in onSuccess draw as
		// empty slots.
		mChart.getAxisLeft().setAxisMinimum(0f);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setDragEnabled(true);
		mChart.setDrawValueAboveBar(true);
		IAxisValueFormatter fomart = new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return "";
			}
		};
		XYMarkerView marker = new XYMarkerView(this, fomart);
		marker.setChartView(mChart);
		mChart.setMarker(marker);
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			public void onValueSelected(Entry entry, Highlight h) {
			}

			public void onNothingSelected() {
			}
		});
		sendEmptyBackgroundMessage(R.id.BodyFatHistoryActivity_historyRecordReport);
	}
	
	/**
	 * Summary strings read by refresh; set to a placeholder in onCreate and replaced by each
	 * successful report reply.
	 */
	private WeightData datas;

	/**
	 * Holds the period's average, maximum and minimum as raw strings. refresh parses any non-empty
	 * value with Float.valueOf, so such values must be numeric.
	 */
	public class WeightData {
		
		public String avgwetght;
		public String maxval;
		public String minval;
		
		public List getDatalist() {
			return datalist;
		}

		public void setDatalist(List datalist) {
			this.datalist = datalist;
		}

		public String getAvgwetght() {
			return avgwetght;
		}

		public void setAvgwetght(String avgwetght) {
			this.avgwetght = avgwetght;
		}

		public String getMaxval() {
			return maxval;
		}

		public void setMaxval(String maxval) {
			this.maxval = maxval;
		}

		public String getMinval() {
			return minval;
		}

		public void setMinval(String minval) {
			this.minval = minval;
		}

		public List datalist;
	}
	
	/**
	 * Per-bucket list from the last reply, possibly padded to five entries. The x-axis formatter
	 * reads this field when labels are drawn rather than keeping its own copy, so labels follow
	 * whichever array is current.
	 */
	private JSONArray reportArray;

	/**
	 * 0 day, 1 week, 2 month, 3 year; written by the segmented listener and read only when the
	 * request parameters are built.
	 */
	private int segmentedIndex;

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_BACK_GET_BODY_FAT_HISTORY_LIST:
				break;
			case R.id.BodyFatHistoryActivity_historyRecordReport:
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userid",UserManager.getUserId());
				String startDay = "";
				String endDay = "";
				// Takes the range for week, month and year from DateUtil. Index 0 and any unlisted
				// index fall to the day case, where start and end are both today's date in
				// yyyy-MM-dd.
				if (segmentedIndex == 1){
					startDay = DateUtil.weekBeginDay();
					endDay = DateUtil.weekEndDay();
					params.put("type","week");
				}else if(segmentedIndex==2){
					startDay = DateUtil.monthBeginDay();
					endDay = DateUtil.monthEndDay();
					params.put("type","month");
				}else if (segmentedIndex==3){
					startDay = DateUtil.yearBeginDay2();
					endDay = DateUtil.yearEndDay2();
					params.put("type","year");
				}else{
					startDay = DateUtil.formatCurrentDate("yyyy-MM-dd");
					params.put("type","day");
					endDay = startDay;
				}
				
				params.put("startDay",startDay);
				params.put("endDay",endDay);
				params.put("interfacename", "ih.bodyfat.historyRecordReport");
				params.put("access_token", UserManager.getToken());

				// Posts the parameters to the routing endpoint. The reply text goes through
				// onParseType first, and the WeightData it builds arrives in onSuccess as t.
				HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<WeightData>(this,false , "请稍后..."){

					@Override
					public void onSuccess(WeightData t, ResponseParam responseParam) {
						// A reply without a data object yields null here. Empty strings make
						// refresh show 0Kg for all three labels instead of failing on a null
						// value.
						if (t == null) {
							t = new WeightData();
							t.setAvgwetght("");
							t.setMaxval("");
							t.setMinval("");
						}
						datas = t;
						
						reportArray = responseParam.getDatalist();

						// pad short reports up to five bars
						if (reportArray.length() < 5 && reportArray.length() > 0) {
							try {
								JSONObject lObject = new JSONObject();

								lObject.put("times", "");
								lObject.put("avgwetght", "0");

								reportArray.put(lObject);

								if (reportArray.length() < 5) {
									JSONObject lObject1 = new JSONObject();
									lObject1.put("times", "");
									lObject1.put("avgwetght", "0");
									reportArray.put(lObject1);
								}

								if (reportArray.length() < 5) {
									JSONObject lObject1 = new JSONObject();
									lObject1.put("times", "");
									lObject1.put("avgwetght", "0");
									reportArray.put(lObject1);
								}

								if (reportArray.length() < 5) {
									JSONObject lObject1 = new JSONObject();
									lObject1.put("times", "");
									lObject1.put("avgwetght", "0");
									reportArray.put(lObject1);
								}

								if (reportArray.length() < 5) {
									JSONObject lObject1 = new JSONObject();
									lObject1.put("times", "");
									lObject1.put("avgwetght", "0");
									reportArray.put(lObject1);
								}

							} catch (Exception e) {

							}
						}
						// Hands drawing to the UI side with the same id, where refreshReport and
						// then refresh run against the fields just set.
						sendEmptyUiMessage(R.id.BodyFatHistoryActivity_historyRecordReport);							
					}

					@Override
					public ResponseParam<WeightData> onParseType(String responseInfo) throws Exception {
						JSONObject jsonObject = new JSONObject(responseInfo) ;
						ResponseParam<WeightData> dataModel = new ResponseParam<WeightData>();

						// getString and getJSONArray throw if statuscode, statusmsg or datalist is
						// absent, failing the parse; only the data object is optional.
						dataModel.setStatuscode(jsonObject.getString("statuscode")) ;
						dataModel.setStatusmsg(jsonObject.getString("statusmsg")) ;


						if(jsonObject.has("data")){
							JSONObject cdata  = jsonObject.getJSONObject ("data") ;
							WeightData cdatas = new WeightData();
							// getString turns numeric JSON values into text, which refresh later
							// parses back into floats.
							cdatas.setMinval(cdata.getString("minval"));
							cdatas.setMaxval(cdata.getString("maxval"));
							cdatas.setAvgwetght(cdata.getString("avgwetght"));
							dataModel.setData(cdatas);
						}

						JSONArray datalistJsonArray = jsonObject.getJSONArray("datalist");

						dataModel.setDatalist(datalistJsonArray) ;

						return dataModel;
					}
				});
	          break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			case MSG_UI_GET_BODY_FAT_HISTORY_LIST_SUCCESS:
				refresh();
				break;
			case MSG_UI_GET_BODY_FAT_HISTORY_LIST_FAILED:
				showToast("获取历史数据失败");
				break;
			// Draws the chart first, then the labels; both read the fields set in onSuccess.
			case R.id.BodyFatHistoryActivity_historyRecordReport:
				refreshReport();
				refresh();
				break;
		}
	}

	/**
	 * Formats each non-empty summary value to one decimal with a Kg suffix; for example "61.24"
	 * becomes "61.2Kg". An empty string shows 0Kg, and a null datas leaves the labels untouched.
	 */
	private void refresh(){
		if (datas != null){
			if (datas.getAvgwetght().length() > 0)
				tv_avg_weight.setText(String.format("%.1fKg", Float.valueOf(datas.getAvgwetght())));
			else
				tv_avg_weight.setText("0Kg");

			if (datas.getMaxval().length() > 0)
				tv_max_weight.setText(String.format("%.1fKg", Float.valueOf(datas.getMaxval())));
			else
				tv_max_weight.setText("0Kg");

			if (datas.getMinval().length() > 0)
				tv_min_weight.setText(String.format("%.1fKg", Float.valueOf(datas.getMinval())));
			else
				tv_min_weight.setText("0Kg");
		}
	}
	
	private void refreshReport(){
		// Clearing the data makes the chart show its no-data text. It also leaves getData null, so
		// the next report builds a fresh data set below.
		if (reportArray == null || reportArray.length() == 0) {
			mChart.setData(null);
			return;
		}
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();
		JSONObject lObject;
		int highlightX = -1;
		boolean allzero = true;
		float lValue;
		try {
			for (int i = 0; i < reportArray.length(); i++) {
				lObject = (JSONObject) reportArray.get(i);
				// Blank weights, including the padding entries, become 0 rather than failing the
				// parse.
				lValue = Float.parseFloat(StringUtil.isBlank(lObject.getString("avgwetght")) ? "0"
						: lObject.getString("avgwetght"));
				// highlightX ends as the last non-zero index. For weights "60", "", "0", the
				// entries are (0,60), (1,0) and (2,0), and highlightX is 0.
				if (lValue != 0.0f) {
					highlightX = i;
					allzero = false;
				}
				values.add(new BarEntry(i, lValue));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		BarDataSet set1;

		// Reuses the existing data set when one exists and swaps in the new entries; otherwise it
		// creates a white bar set with bars 0.8 wide.
		if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
			set1 = (BarDataSet) mChart.getData().getDataSetByIndex(0);
			set1.setValues(values);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();

		} else {
			set1 = new BarDataSet(values, "");

			set1.setHighlightEnabled(false);
			set1.setColor(Color.rgb(255, 255, 255));
			set1.setValueTextColor(Color.WHITE);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);

			BarData data = new BarData(dataSets);
			data.setBarWidth(0.8f);
			data.setValueTextSize(10);
			mChart.setData(data);
			mChart.setFitBars(true);
		}
		// Applied on both paths, so highlighting is enabled even though a new set is created with
		// it off.
		set1.setDrawValues(false);
		set1.setHighlightEnabled(true);
		set1.setHighLightColor(Color.WHITE);
		set1.setValueFormatter(Utils.getDefaultValueFormatter());
		mChart.setExtraOffsets(10f, 10, 10, 10);
		// Labels each bar with the times field of the matching reportArray entry, so padding
		// entries get empty labels. A lookup that throws JSONException also yields an empty label.
		IAxisValueFormatter xaxisformate = new IAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				try {
					return ((JSONObject) reportArray.get((int) value)).getString("times");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return "";
			}
		};
		mChart.getXAxis().setValueFormatter(xaxisformate);

		// Highlights the latest non-zero bar so the marker appears on it. When every value is
		// zero, nothing is highlighted.
		if (!allzero && highlightX != -1) {
			Highlight lHighlight = new Highlight(highlightX, 0, 0);
			mChart.highlightValues(new Highlight[] { lHighlight });
		}
		
		mChart.animateY(1000);
        mChart.invalidate();
	}
	
	/**
	 * Builds x labels for a period index. Indexes 0 to 2 give seven labels ordered oldest first,
	 * with the newest in the last slot. Index 3 gives the first report entry's times value. Any
	 * other index gives an empty array.
	 */
	private String[] xValuesProcess(int index){
		String[] lNames = new String[] { "周日","周一", "周二", "周三", "周四", "周五", "周六" };
    	String[] lValues = new String[7];
    	
    	if (index == 0) {
        	long lStartDate = System.currentTimeMillis();
        	// 3 hours is 10,800,000 ms, so the seven labels cover the last 18 hours in 3-hour
        	// steps.
        	long lIntervalDate = 3 * 60 * 60 * 1000;
        	long lDate = lStartDate;
        	for (int i = lValues.length - 1; i >= 0; i--) {
            	lValues[i] = DateUtil.dateToString(lDate, DateUtil.dateFormat_day);
            	lDate -= lIntervalDate;
    	    }
		} else if (index == 1) {
			Calendar lCalendar = Calendar.getInstance();
	    	// Calendar counts Sunday as 1, matching lNames' order, and the loop walks backwards
	    	// and wraps from 1 to 7. On a Wednesday (4), the last slot gets 周三, then 周二, 周一, 周日
	    	// and 周六, and the first slot gets 周四.
	    	int lStartIndex = lCalendar.get(Calendar.DAY_OF_WEEK);
        	for (int i = lValues.length - 1; i >= 0; i--) {
            	lValues[i] = lNames[lStartIndex - 1];
            	if (lStartIndex == 1) {
            		lStartIndex = 7;
            	} else {
            		lStartIndex--;
            	}
    	    }
		} else if (index == 2) {
        	long lStartDate = System.currentTimeMillis();
        	// 4 days is 345,600,000 ms, which still fits in an int, so the seven labels span 24
        	// days.
        	long lIntervalDate = 4 * 24 * 60 * 60 * 1000;
        	long lDate = lStartDate;
        	for (int i = lValues.length - 1; i >= 0; i--) {
            	lValues[i] = DateUtil.dateToString(lDate, DateUtil.dateFormat_month);
            	lDate -= lIntervalDate;
    	    }
		}else if (index == 3){
			try {
				JSONObject lObject;
				// A JSONException while reading the first entry returns an empty array instead of
				// a one-element one.
				lObject = (JSONObject) reportArray.get(0);
				
				lValues = new String[1];
				
				lValues[0] = lObject.getString("times") ;
				
			 } catch (JSONException e) {
	    	     e.printStackTrace();
	    	     lValues = new String[0];
	    	 }			
		} else {
			lValues = new String[0];
		}
    	
    	return lValues;
	}
}
