/*
 * Shows one day's pedometer summary (steps, calories, distance, fat) with a histogram of that
 * day's step logs, and lets the user claim an award on yesterday's record. The day is held in
 * nowDate as a %tF string, set through a constructor or setNowDate. initData loads the Pedometer
 * row and its PedometerLog rows, then posts TEXT_DONGHUA so doMakeNumberAnimation counts the
 * figures up on the background thread, posting each frame to the UI. While nowDate is today,
 * sensor and location callbacks overwrite the figures live. An award claim goes from a click,
 * through a background network call, to a UI message that updates the button.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.db.table.PedometerLog;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskPedometerLog;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.ixbelor.shanshanpendi.view.HistogramTimeView;
import com.solrovo.LocationServer.BaiduMapServer;
import com.solrovo.LocationServer.OnLocationResponse;
import com.solrovo.sensor.OnSersorChange;
import com.solrovo.sensor.SersorServable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FragmentPedometerLogCenter extends BaseWorkerFragment implements OnSersorChange,OnLocationResponse,View.OnClickListener{

	HistogramTimeView icv_top;
	LinearLayout div_bitmap,div_award;
	TextView tv_date,tv_fat,tv_calorie,tv_mileage,tv_step;
	Button btn_award;

	/**
	 * This is null until initData finds a row for nowDate, and reset clears it again; it is
	 * replaced by the server's copy after a successful award call.
	 */
	Pedometer pedometer;
	//日期
	String nowDate = String.format("%tF", new Date());
	
	/**
	 * When false, onCreateView skips initData, and the owner has to call initData itself once the
	 * views exist.
	 */
	boolean needOnCreateInitData = true;//需要在onCreate里面进行加载
	
	public FragmentPedometerLogCenter() {
	}

	/**
	 * Values passed through these constructors are not put into the fragment's arguments, so a
	 * fragment re-created by the system through the no-argument constructor falls back to today's
	 * date and true.
	 */
	@SuppressLint("ValidFragment")
	public FragmentPedometerLogCenter(String nowDate) {
		super();
		this.nowDate = nowDate;
	}
	
	@SuppressLint("ValidFragment")
	public FragmentPedometerLogCenter(String nowDate,boolean needOnCreateInitData) {
		super();
		this.nowDate = nowDate;
		this.needOnCreateInitData = needOnCreateInitData;
	}

	@Override
	public void onDetach() {
		SersorServable.getInstand().unRegister(this);
		BaiduMapServer.getInstand().unRegister(this);// 卸载一下
		super.onDetach();
	}
	
	private final int TEXT_DONGHUA  = 1;
	

	/**
	 * The figures count up over 50 frames, each posted to the UI thread with a 10 ms sleep between
	 * them, so this must run on the background thread (it is called from handleBackgroundMessage).
	 * Any exception ends the animation silently.
	 */
	private void doMakeNumberAnimation(){
		
		//计算tv_step
		int TEXT_DONGHUA_HZ = 50;
		
		try {
			
			float all_step = Float.parseFloat(pedometer.getStepcount()!= null && !pedometer.getStepcount().isEmpty()?pedometer.getStepcount():"0");
			// Days with fewer than 50 steps skip the animation and show the final values at once,
			// with fat shown as its raw string.
			if(all_step < TEXT_DONGHUA_HZ) {
				tv_step.setText(pedometer.getStepcount());
				tv_calorie.setText(String.format("%.0f", pedometer.getCalorie() != null && !pedometer.getCalorie().isEmpty()?(Float.parseFloat(pedometer.getCalorie())/1000):0f));
				tv_mileage.setText(String.format("%.2f", pedometer.getDistance() != null && !pedometer.getDistance().isEmpty()?(Float.parseFloat(pedometer.getDistance())/1000):0f));
				tv_fat.setText(pedometer.getFat());
				return;
			}
			
			// The per-frame step increment is one fiftieth of the total; for 1000 steps it is 20,
			// so frame 1 shows 20 and frame 50 shows 1000.
			float s_tv_step =  (all_step/TEXT_DONGHUA_HZ);
		
			// Calorie and mileage steps have floors of 5 and 0.5, so small totals finish early.
			// For example, a stored calorie of "120000" gives 120/50 = 2.4, raised to 5, and the
			// figure reaches 120 at frame 24.
			float m_tv_calorie = Math.max(5f, (pedometer.getCalorie() != null && !pedometer.getCalorie().isEmpty()?(Float.parseFloat(pedometer.getCalorie())/1000):0f)/TEXT_DONGHUA_HZ);
			float m_tv_mileage = Math.max(0.5f, (pedometer.getDistance() != null && !pedometer.getDistance().isEmpty()?(Float.parseFloat(pedometer.getDistance())/1000):0f)/TEXT_DONGHUA_HZ);
			float m_tv_fat = (0.5f);
			
			float tv_step =  0;
			float tv_calorie = 0;
			float tv_mileage = 0;;
			float tv_fat = 0;;
			for(int i=0;i<TEXT_DONGHUA_HZ;i++){
				tv_step += s_tv_step;
				tv_calorie += m_tv_calorie;
				tv_mileage += m_tv_mileage;
				tv_fat += m_tv_fat;
				final float frameStep = tv_step;
				final float frameCalorie = tv_calorie;
				final float frameMileage = tv_mileage;
				final float frameFat = tv_fat;
				
				this.getActivity().runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						try{
							FragmentPedometerLogCenter.this.tv_step.setText(String.format("%.0f",frameStep));
							// Each frame re-reads the final values and clamps to them, so a figure
							// that overshoots because of the minimum increment stops at its real
							// total.
							float calorie = pedometer.getCalorie() != null && !pedometer.getCalorie().isEmpty()?(Float.parseFloat(pedometer.getCalorie())/1000):0f;
							float distance = pedometer.getDistance() != null && !pedometer.getDistance().isEmpty()?(Float.parseFloat(pedometer.getDistance())/1000):0f;
							float fat = pedometer.getFat() != null && !pedometer.getFat().isEmpty()?(Float.parseFloat(pedometer.getFat())):0f;
							if(frameCalorie >= calorie)
							FragmentPedometerLogCenter.this.tv_calorie.setText(String.format("%.0f",calorie));
								else
							FragmentPedometerLogCenter.this.tv_calorie.setText(String.format("%.0f",frameCalorie));
							
							if(frameMileage >= distance)
							FragmentPedometerLogCenter.this.tv_mileage.setText(String.format("%.2f",distance));
								else
							FragmentPedometerLogCenter.this.tv_mileage.setText(String.format("%.2f",frameMileage));
							
							if(frameFat>= fat)
							FragmentPedometerLogCenter.this.tv_fat.setText(String.format("%.0f",fat));
								else
							FragmentPedometerLogCenter.this.tv_fat.setText(String.format("%.0f",frameFat));
						} catch (Exception e) {
						}
						
					}
				});
				// The sleep paces the frames; without it, all 50 runnables would be queued at once
				// and only the last value would be seen.
				Thread.sleep(10);
			}
			
		} catch (Exception e) {
		}
		
	}
	
	@Override
	@Nullable
	public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState)  
	{
		// Views are bound before initData, because initData writes to them straight away.
		View contentView = inflater.inflate(R.layout.fragment_pedometer_log_center, null);
		
		initView(contentView);
		if(needOnCreateInitData){
			// The true argument is passed through as notReload, so the histogram is not reloaded
			// here.
			initData(needOnCreateInitData);
		}
	
		//注册监听步数和距离
		SersorServable.getInstand().register(this);
		BaiduMapServer.getInstand().register(this);
		return contentView;
	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void reset(){
		//是否是今天
		tv_date.setText(nowDate.equalsIgnoreCase(String.format("%tF", new Date())) ? this.getString(R.string.lab_today) : DateUtil.parseStringToDate2(nowDate)+" "+DateUtil.getWeekDesc(nowDate) );

		icv_top.setColor(getResources().getColor(R.color.blue));
		icv_top.setColorSign(getResources().getColor(R.color.common_gray_more_lighter));
		icv_top.setColorFloat(getResources().getColor(R.color.common_white));

		// Clears the chart data and zeroes all four figures without querying the database, then
		// redraws the empty chart.
		icv_top.setDatalist(new ArrayList<Double>());
		tv_fat.setText("0");
		tv_calorie.setText("0");
		tv_mileage.setText("0");
		tv_step.setText("0");
		pedometer = null;
		icv_top.reload();
	}
	/**
	 * Reloads everything for nowDate. When notReload is false, the histogram's reload is also
	 * called at the end; callers that trigger the chart elsewhere pass true.
	 */
	public void initData(boolean notReload){
		//是否是今天
		tv_date.setText(nowDate.equalsIgnoreCase(String.format("%tF", new Date())) ? this.getString(R.string.lab_today) : DateUtil.parseStringToDate2(nowDate)+" "+DateUtil.getWeekDesc(nowDate) );

		icv_top.setColor(getResources().getColor(R.color.blue));
		icv_top.setColorSign(getResources().getColor(R.color.common_gray_more_lighter));
		icv_top.setColorFloat(getResources().getColor(R.color.common_white));

		icv_top.setDatalist(new ArrayList<Double>());
		tv_fat.setText("0");
		tv_calorie.setText("0");
		tv_mileage.setText("0");
		tv_step.setText("0");
		pedometer = null;
		//读取这一天的pedometer和对应的pedometerlog
		Map<String,String> sql = new HashMap<>();
		sql.put("userid", UserManager.getUserId());
		sql.put("rundate", nowDate);
		List<Object> pedometerall = DatabaseHelper.getInstand().getObjectList(Pedometer.class, sql);
		//显示图表
		if(pedometerall != null && pedometerall.size() > 0){
			pedometer = (Pedometer) pedometerall.get(0);
			//读取 pedometerlog的所有数据，其实就是 pedoid = pedometer.id并且 order by id asc 就可以了
			sql.clear();
			sql.put("pedoId", String.valueOf(pedometer.getId()));
			// The log rows are read in ascending id order so the histogram bars follow insertion
			// order; each row's steps string becomes one bar.
			List<Object> pedometerloglist = DatabaseHelper.getInstand().getObjectList(PedometerLog.class, sql," order by id asc ");
			List<Double> datalist = new ArrayList<Double>();
			if(pedometerloglist != null && pedometerloglist.size() > 0){//有些一开始没有也会启动精灵，所以就为空了
				for(int i=0;i<pedometerloglist.size();i++){
					datalist.add(Double.parseDouble(((PedometerLog)pedometerloglist.get(i)).getSteps()));
				}
			}
			icv_top.setDatalist(datalist);
			// The count-up runs on the background handler only when a row exists; otherwise the
			// zeroes set above remain.
			sendEmptyBackgroundMessage(TEXT_DONGHUA);
		}
		
		//只有昨天的数据才显示奖励
		if(nowDate.equals(String.format("%tF", DateUtil.getDateBefore(new Date(), 1)))){
			div_award.setVisibility(View.VISIBLE);
			//如果已经奖励了，就不能再领
			div_award.setEnabled(true);
			// The awarded flag is compared case-insensitively with "Y"; when it is set, the area
			// is disabled and the button shows the award amount.
			if(pedometer != null && pedometer.getIsaward() != null && pedometer.getIsaward().toUpperCase().equals("Y")){
				div_award.setEnabled(false);
				btn_award.setText(pedometer.getAwardamt());
			}
		} else {
			div_award.setVisibility(View.INVISIBLE);
		}
		//有些在finish调用了，就不要再重新加载了
		if(!notReload)
			icv_top.reload();
	}

	private void initView(View contentView){
		icv_top = (HistogramTimeView) contentView.findViewById(R.id.icv_top);
		tv_date = (TextView) contentView.findViewById(R.id.tv_date);
		
		btn_award = (Button) contentView.findViewById(R.id.btn_award);
		
		div_award = (LinearLayout) contentView.findViewById(R.id.div_award);
		tv_fat = (TextView) contentView.findViewById(R.id.tv_fat);
		tv_calorie = (TextView) contentView.findViewById(R.id.tv_calorie);
		tv_mileage = (TextView) contentView.findViewById(R.id.tv_mileage);
		tv_step = (TextView) contentView.findViewById(R.id.tv_step);
		div_bitmap = (LinearLayout) contentView.findViewById(R.id.div_bitmap);
		
		div_award.setOnClickListener(this);
	}

	@Override
	public void getMoveDistance(double arg0) {
		// Live distance updates apply only while the fragment shows today; other days keep their
		// stored figures.
		if(nowDate.equals(String.format("%tF", new Date()))){
			double dis_km = BaiduMapServer.getInstand().getTotalDistance()/1000;
			tv_mileage.setText(String.format("%.2f",dis_km));
			String calorie = GeneralUtil.getCalorie(45, dis_km);
			tv_calorie.setText(String.format("%.0f",Double.parseDouble(calorie)));
		}
	}
	 @Override
	public void doStep(final int step) {
		 if(nowDate.equals(String.format("%tF", new Date()))){
			 this.getActivity().runOnUiThread(new Runnable() { 
					@Override
					public void run() {
						FragmentPedometerLogCenter.this.tv_step.setText(String.valueOf(step));
						// Here distance is requested every 10 steps (10, 20, 30, ...), a fixed
						// interval rather than the sensor's stepSize.
						if(step % 10 == 0){
							BaiduMapServer.getInstand().getMoveDistance(VallaLixApplication.getInstance());// 获得距离
						}
					}
				});
		 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_award:{
			// A claim needs a loaded row with at least 100 steps; a non-numeric step string would
			// throw NumberFormatException here.
			if(pedometer == null || pedometer.getStepcount() == null || pedometer.getStepcount().isEmpty() || Integer.parseInt(pedometer.getStepcount()) < 100){
				this.showToast("运动量太少，领不了奖励哦");
				return;
			}
			// The progress dialog shown here is dismissed only in handleUiMessage, which the
			// background case always sends, whatever the result.
			showProcessDialog();
			//领取奖励
			this.sendEmptyBackgroundMessage(R.id.pedometer_get_award);
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override//领奖钱
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case TEXT_DONGHUA:
			doMakeNumberAnimation();
			break;
		case R.id.pedometer_get_award:{
			TaskPedometerLog tpl = new TaskPedometerLog();
			// The network call runs on the background thread; on success, the returned object
			// replaces pedometer, so the UI step reads the updated award state.
			BaseHttpResponse res = tpl.doAward(pedometer);
			if(res.isOk()){
				pedometer =(Pedometer) res.getObject();
			}
			sendEmptyUiMessage(msg.what);
			break;
		}
		default:
			break;
		}
	}


	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.pedometer_get_award:
			dismissProcessDialog();
			if(pedometer != null && pedometer.getIsaward() != null && pedometer.getIsaward().toUpperCase().equals("Y")){
				div_award.setEnabled(false);
				btn_award.setText(pedometer.getAwardamt());
			}
			break;
		default:
			break;
		}
	}

	public String getNowDate() {
		return nowDate;
	}

	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}



	public Bitmap doCutViewImage() {
		// The old cache is destroyed first, so getDrawingCache rebuilds the bitmap from the view's
		// current content instead of returning an earlier snapshot.
		this.div_bitmap.destroyDrawingCache();
		this.div_bitmap.setDrawingCacheEnabled(true);
		return this.div_bitmap.getDrawingCache();
	}



}
