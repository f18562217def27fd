/*
 * Lists studio activities as a paged list: each page of 15 JSON records is fetched on a new thread
 * through TaskMedicalList and delivered to handleUiMessage as message 1001, which appends it to
 * datas and refreshes the single adapter. Scrolling to the footer while idle or flinging fetches
 * the next page unless mHasLoadAllData is set; a full page of 15 advances currPage, and anything
 * shorter marks the end. Tapping a row opens ProtocolViewActivity with that record's
 * entity.activityUrl.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskMedicalList;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作室动态网页
 */
public class StudioDongActivity extends BaseTitleFragmentActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView lv;
	private View mFooterView;
	private TipsLayout tips;
	private MyApdata data;
	/**
	 * All loaded records in display order; the adapter holds this same list, so appending plus
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<JSONObject> datas = new ArrayList<JSONObject>();
	/**
	 * Starts at 0 and advances only after a full page arrives, so the next fetch asks for the
	 * following page.
	 */
	private int currPage;
	private boolean mHasLoadAllData;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_dong);
		setCommonTitle("我的活动");
		initView();
		initData();
	}

	private void initData() {
		// The request runs off the UI thread; its result list, which may be null, travels to
		// handleUiMessage in msg.obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page size of 15 must match the 15 tested in handleUiMessage to detect the
				// last page.
				BaseHttpResponse resp = new TaskMedicalList().getStudioActiveList(currPage, 15);
				Message message = obtainUiMessage();
				message.obj = resp.getList();
				message.what = 1001;
				sendUiMessage(message);
			}
		}).start();
	}

	private void addFlooterView() {
		mFooterView = LayoutInflater.from(StudioDongActivity.this).inflate(R.layout.view_footer_loading, null);
		mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == 1001) {
			List<JSONObject> listdata = (ArrayList<JSONObject>) msg.obj;
			// The empty-state view appears only when nothing has loaded yet and this page is also
			// empty; a later empty page keeps the rows already shown.
			if (datas.size() == 0 && (listdata == null || listdata.size() == 0)) {
				View  noDataView = getLayoutInflater().inflate(R.layout.view_nodata, null);
				tips.setCustomView(noDataView);
			}else {
				tips.hide();
			}

			// Example: 15 records on page 0 move currPage to 1 and allow more loading; 7 records
			// mark the end and leave currPage unchanged.
			if (listdata != null && listdata.size() == 15) {
				mHasLoadAllData = false;
				currPage+=1;
			}else {
				mHasLoadAllData = true;
			}

			setFooterViewState();
			if (listdata != null) {
				datas.addAll(listdata);
			}
			// The adapter is created on the first result and then reused, since it wraps datas by
			// reference.
			if (data == null) {
				data = new MyApdata(datas);
				lv.setAdapter(data);
			}
			data.notifyDataSetChanged();
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_list);
		tips = (TipsLayout) findViewById(R.id.custom_tipslayout);
		addFlooterView();
		lv.addFooterView(mFooterView);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row's position equals the data count, so this guard ignores taps on the
		// footer.
		if (data == null || position >= data.getCount()) {
			return;
		}
		// The entity's activityUrl, or an empty string when absent, becomes the "protocolcode"
		// extra.
		String activityUrl = data.getItem(position).optJSONObject("entity").optString("activityUrl","");
		Intent intent = new Intent(this,ProtocolViewActivity.class);
		intent.putExtra("protocolcode", activityUrl);
		intent.putExtra("title", "工作室活动");
		startActivity(intent);
	}

	private class MyApdata extends BaseAdapter {
		private List<JSONObject> list;

		public MyApdata(List<JSONObject> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(StudioDongActivity.this)
						.inflate(R.layout.item_patient, null);
				h = new Holder();
				h.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				h.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
				h.tv_visitcontent = (TextView) convertView.findViewById(R.id.tv_visitcontent);
				h.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
				h.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
				h.iv_patient = (ImageView) convertView.findViewById(R.id.btn_patient_detail);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			LogUtil.e(getItem(position).toString());
			JSONObject obj =  getItem(position);
			h.tv_realname.setText(obj.optJSONObject("entity").optString("name",""));
			// Start and end times arrive as "yyyy-MM-dd HH:mm:ss" and are shown with day precision
			// as "start 至 end".
			String sdttime = obj.optJSONObject("entity").optString("starttime", "");
			String stetime = obj.optJSONObject("entity").optString("endtime", "");
			String startTime =  DateUtil.formatDate(DateUtil.parseStringToDate(sdttime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
			String endTime = DateUtil.formatDate(DateUtil.parseStringToDate(stetime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
			h.tv_visitcontent.setText(startTime+ " 至 " +endTime);
			
			DateUtil.parseStringToDate(obj.optJSONObject("entity").optString("endTime", ""));
			h.tv_gender.setText("参与人数："+obj.optJSONObject("entity").optString("joinNum","0"));
			// Only recordstatus "finished" shows the ended label in gray; any other value,
			// including a missing one, shows in progress.
			String state = obj.optJSONObject("entity").optString("recordstatus", "");
			h.tv_age.setText(state.equals("finished") ? "已结束" : "进行中");
			h.tv_age.setTextColor(state.equals("finished")?getResources().getColor(R.color.common_gray_middle_lighter):getResources().getColor(R.color.system_deep_bg));
			String cover  = obj.optJSONObject("entity").optString("cover");
			// The cover loads at 180x180, center-cropped, with the same drawable used as
			// placeholder and error image.
			Glide.with(getApplicationContext())
	        .load(cover)
	        .override(180, 180)
	        .centerCrop()
	        .placeholder(R.drawable.img_camera_no_pictures)
	        .error(R.drawable.img_camera_no_pictures)
	        .into(h.iv_logo);
			
			return convertView;
		}

		private class Holder {
			public ImageView iv_logo;
			public ImageView iv_patient;
			public TextView tv_realname;
			public TextView tv_visitcontent;
			public TextView tv_gender;
			public TextView tv_age;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// React only once scrolling stops or flings, and only when the footer contains its loading
		// layout.
		if (mFooterView.findViewById(R.id.loading_layout) == null
				|| (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
			return;
		}
		// The last visible index reaching count minus one means the footer row is on screen.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			if (mHasLoadAllData ) {
				((TextView) mFooterView.findViewById(R.id.tv_loading_tips)).setText("全部加载完毕");
				mFooterView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
				return;
			}
			final View customLoadingView = mFooterView.findViewById(R.id.custom_loading_view);
			// A visible spinner means a fetch is already running, so a second request for the same
			// page is not started.
			if (customLoadingView.getVisibility() == View.VISIBLE) {
				return;
			}
			customLoadingView.setVisibility(View.VISIBLE);
			initData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Called for each result: it hides the spinner, which lets the scroll handler start the next
	 * fetch, and once everything is loaded it hides the whole footer.
	 */
	private void setFooterViewState() {
		TextView tv = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
		LoadingView loadingView = (LoadingView) mFooterView.findViewById(R.id.custom_loading_view);
		if (tv == null || loadingView == null) {
			return;
		}
		if (mHasLoadAllData) {
			tv.setText("全部加载完毕");
			loadingView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);//全部加载完毕隐藏footerview其他状态显示fotterview
		} else {
			tv.setText("正在加载...");
			loadingView.setVisibility(View.GONE);
		}
	}
	
}
