/*
 * Shows today's step count, distance and calories, and keeps them live while the screen is
 * attached. On view creation it registers with the sensor and location singletons and reads
 * today's Pedometer row for the current user. It shows that row's values and seeds both services
 * with the stored step count and distance, so live counting goes on from those totals. Step
 * callbacks update the step text and, every stepSize steps, ask the location service for distance;
 * the distance callback then recomputes mileage and calories. Tapping the "more" area goes through
 * a background message and then a UI message to open the log activity.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.Pedometer;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityPedometerLog;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.solrovo.LocationServer.BaiduMapServer;
import com.solrovo.LocationServer.OnLocationResponse;
import com.solrovo.sensor.OnSersorChange;
import com.solrovo.sensor.SersorServable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPedometer extends BaseWorkerFragment implements OnSersorChange,OnLocationResponse,View.OnClickListener{

	TextView tv_step,tv_mileage,tv_calorie;
	LinearLayout div_more;
	
	@Override
	@Nullable
	public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState)  
	{
		View contentView = inflater.inflate(R.layout.fragment_pedometer, null);
		this.tv_step = (TextView) contentView.findViewById(R.id.tv_step);
		this.tv_mileage = (TextView) contentView.findViewById(R.id.tv_mileage);
		this.tv_calorie = (TextView) contentView.findViewById(R.id.tv_calorie);
		this.div_more =  (LinearLayout) contentView.findViewById(R.id.div_more);
		this.div_more.setOnClickListener(this);
		//注册监听步数和距离
		SersorServable.getInstand().register(this);
		BaiduMapServer.getInstand().register(this);
		// %tF gives the year-month-day form that is used as the rundate key when the row is stored
		// and read.
		String nowDate = String.format("%tF", new Date());
		Map<String,String> sqlParam = new HashMap<String, String>();
		sqlParam.put("userid", UserManager.getUserId());
		sqlParam.put("rundate", nowDate);
		//读取今天的数据
		tv_calorie.setText("0");
		tv_mileage.setText("0.00");
		tv_step.setText("0");
		// Only the first matching row is used; a null or empty result leaves the zero defaults in
		// place.
		List<Object> pedometerlist = DatabaseHelper.getInstand().getObjectList(Pedometer.class, sqlParam);
		if(pedometerlist != null && pedometerlist.size() > 0){
			Pedometer home =  (Pedometer) pedometerlist.get(0);
			if(home.getCalorie() != null && !home.getCalorie().isEmpty()){
				// The stored calorie value is divided by 1000 and shown with no decimals; for
				// example, "150000" shows as "150".
				tv_calorie.setText(String.format("%.0f",Double.parseDouble(home.getCalorie())/1000));
			}
			if(home.getDistance() != null && !home.getDistance().isEmpty()){
				// The stored distance is divided by 1000 and shown with two decimals; for example,
				// "2345" shows as "2.35".
				tv_mileage.setText(String.format("%.2f",Double.parseDouble(home.getDistance())/1000));
			}
			if(home.getStepcount() != null && !home.getStepcount().isEmpty()){
				tv_step.setText(home.getStepcount());
			}
			
			if(home.getDistance() != null && !home.getDistance().isEmpty()){
				// Seeding the service total means later getTotalDistance reads in getMoveDistance
				// include today's stored distance rather than starting from zero.
				BaiduMapServer.getInstand().setTotalDistance(Double.parseDouble(home.getDistance()));
			}
			if(home.getStepcount() != null  && !home.getStepcount().isEmpty()){
				// The step detector starts from the stored count, so the step values passed to
				// doStep continue from it; a non-numeric string would throw NumberFormatException
				// here.
				SersorServable.getInstand().getStepDetector().setCurrent_step(Integer.parseInt(home.getStepcount()));
			}
		}
		
		return contentView;
	}
	@Override
	public void onDetach() {
		SersorServable.getInstand().unRegister(this);
		BaiduMapServer.getInstand().unRegister(this);// 卸载一下
		super.onDetach();
	}

	@Override
	public void doStep(final int step) {

		// tv_step is null until onCreateView has run, so any steps reported before that are
		// ignored.
		if(this.tv_step != null){
			// The callback thread is not guaranteed to be the UI thread, so the view update is
			// posted there.
			this.getActivity().runOnUiThread(new Runnable() { 
				@Override
				public void run() {
					FragmentPedometer.this.tv_step.setText(String.valueOf(step));
					// Distance is requested only on exact multiples of stepSize; if stepSize were
					// 20, steps 20 and 40 trigger a request, but 39 does not.
					if(step % SersorServable.getInstand().stepSize == 0){
						BaiduMapServer.getInstand().getMoveDistance(VallaLixApplication.getInstance());// 获得距离
					}
				}
			});
		}
		
		
	}
	@Override
	public void getMoveDistance(double dis) {
		// The displayed figure comes from the service's running total, not from the dis argument;
		// a total of 3500 gives "3.50".
		double dis_km = BaiduMapServer.getInstand().getTotalDistance()/1000;
		tv_mileage.setText(String.format("%.2f",dis_km));
		String calorie = GeneralUtil.getCalorie(45, dis_km);
		// The string returned by getCalorie is parsed back to a double and shown with no decimals.
		tv_calorie.setText(String.format("%.0f",Double.parseDouble(calorie)));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_more:{
			//打开记录页
			this.sendEmptyBackgroundMessage(R.id.pedometer_do_save);
			break;
		}
		default:
			break;
		}
		
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.pedometer_do_save:
		{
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
		case R.id.pedometer_do_save: {
			
			startActivity(new Intent(this.getActivity(), ActivityPedometerLog.class));
			break;
		}
		default:
			break;
		}
	}

}
