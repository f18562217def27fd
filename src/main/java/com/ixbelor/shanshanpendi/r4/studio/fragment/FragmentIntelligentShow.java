/*
 * Shows one treatment program: its header details and its workout items grouped by session, loaded
 * either from local storage or over HTTP, depending on the "offline" intent extra. onViewCreated
 * reads the intent extras and posts MSG_BACK_ADD_LOADING. handleBackgroundMessage fetches the
 * program into treatmentPrograms and posts a success or fail UI message. handleUiMessage then
 * fills the header and builds the session rows with createView and getView. Tapping an item either
 * opens ActivityBeReadyUsers directly or goes first through checkTime, which compares the item's
 * duration with a daily limit tracked in the local database. The intent extra "id" keys every
 * lookup.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.db.table.UserTreatment;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.ixbelor.shanshanpendi.r4.ui.TipsView;
import com.ixbelor.shanshanpendi.r4.ui.ViewDownload;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGallery;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.ui.activity.ActivityBeReadyUsers;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.ixbelor.framework.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentIntelligentShow extends BaseWorkerFragment implements
	View.OnClickListener {

	private TextView tv_fanan_name;
	private TextView tv_fanan_no;
	private TextView tv_fanan_date;
	private TextView tv_fanan_studio;
	private TextView tv_fanan_studio_user;
	private ImageView iv_download_state;
	private TextView tv_fanan_studio_patintinfo;
	private LinearLayout ll_download;
	private LinearLayout ll_view_content;
	private TextView tv_download_txt;
	/**
	 * Written by handleBackgroundMessage and read by handleUiMessage, checkTime and the row click
	 * listeners; it stays null until a load succeeds.
	 */
	private TreatmentPrograms treatmentPrograms;
	private TipsView view_tips_no_data;
	private TextView tv_fanan_mark;
	private ImageView iv_content_more;
	/**
	 * Taken from the "offline" intent extra (default false). It chooses local or remote loading,
	 * hides the finish icon and skips the download button.
	 */
	private boolean offline;
	private ViewDownload viewDownload;
	/**
	 * Only the value "edit" is tested. It hides the patient info line and, when online, makes item
	 * rows clickable.
	 */
	private String deails;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.e("id:" + getActivity().getIntent().getIntExtra("id", 0));
		deails = getActivity().getIntent().getStringExtra("deails");
		offline = getActivity().getIntent().getBooleanExtra("offline", false);
		// Loading goes through the background handler; handleUiMessage dismisses this dialog
		// whatever the result.
		sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
		showProcessDialog("正在加载...");

		if (!offline) {
			// A reference comparison with Boolean.TRUE, which matches an autoboxed true; a null or
			// false value leaves the title bar without a download button.
			if (Boolean.TRUE == VallaLixApplication.getValue("showDownload")) {
				downloadView();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes are not resolved against the
		// container.
		View main = LayoutInflater.from(getContext()).inflate(
			R.layout.fragment_intelligent_show, null);
		initView(main);
		return main;
	}


	private void downloadView() {

		ProgramTemplateHelper programTemplateHelper = new ProgramTemplateHelper();
		// Per the comment below, a negative result means this id has no downloaded program. The
		// cast below assumes the host activity is a BaseTitleFragmentActivity.
		int offlineDataById = programTemplateHelper.findfangan(""
			+ getActivity().getIntent().getIntExtra("id", 0), 1);
		if (offlineDataById < 0) {// 没有下载过的方案
			viewDownload = new ViewDownload(getActivity());
			viewDownload.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
			((BaseTitleFragmentActivity) getActivity())
				.setRightLayout(viewDownload);
			viewDownload
				.setClickLstener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Handled in handleBackgroundMessage, which passes the same id to
						// downDataIdDiTempale.
						sendEmptyBackgroundMessage(R.id.MSG_BACK_START_SAVE);

					}
				});
		}
	}

	private void initView(View main) {
		tv_fanan_name = (TextView) main.findViewById(R.id.tv_fanan_name);
		tv_fanan_no = (TextView) main.findViewById(R.id.tv_fanan_no);
		tv_fanan_date = (TextView) main.findViewById(R.id.tv_fanan_date);
		tv_fanan_studio = (TextView) main.findViewById(R.id.tv_fanan_studio);
		tv_fanan_studio_user = (TextView) main
			.findViewById(R.id.tv_fanan_studio_user);
		tv_fanan_studio_patintinfo = (TextView) main
			.findViewById(R.id.tv_fanan_studio_patintinfo);
		iv_download_state = (ImageView) main
			.findViewById(R.id.iv_download_state);
		tv_download_txt = (TextView) main.findViewById(R.id.tv_download_txt);
		ll_download = (LinearLayout) main.findViewById(R.id.ll_download);
		iv_content_more = (ImageView) main.findViewById(R.id.iv_content_more);
		view_tips_no_data = (TipsView) main.findViewById(R.id.view_tips_no_data);
		view_tips_no_data.setNoDataText("暂无数据");
		// This listener only switches the icon and label to the finished state; it starts no
		// download itself.
		ll_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_download_state.setImageResource(R.drawable.ic_down_finsh);
				tv_download_txt.setText("下载完成");
			}
		});
		ll_download.setVisibility(View.GONE);
		ll_view_content = (LinearLayout) main
			.findViewById(R.id.ll_view_content);

		iv_content_more.setOnClickListener(this);

		tv_fanan_mark = (TextView) main.findViewById(R.id.tv_fanan_mark);
		// Retry from the no-data view repeats the load that onViewCreated starts.
		view_tips_no_data.setOnLoadListener(new TipsView.OnLoadListener() {

			@Override
			public void startLoad() {
				sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
				showProcessDialog("正在加载...");
			}
		});
	}

	@Override
	public void handleBackgroundMessage(Message message) {
		switch (message.what) {
			case R.id.MSG_BACK_ADD_LOADING:

				ProgramTemplateHelper programTemplateHelper = new ProgramTemplateHelper();
				// Offline mode uses the first locally stored program for the id; a null or empty
				// list counts as failure.
				if (offline) {

					List<TreatmentPrograms> offlineDataById = programTemplateHelper
						.getOfflineDataById(getActivity().getIntent()
							.getIntExtra("id", 0));
					if (offlineDataById != null && offlineDataById.size() > 0) {
						treatmentPrograms = offlineDataById.get(0);
						sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
					} else {
						sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
					}
				} else {
					//在线方式
					BaseHttpResponse<TreatmentPrograms> findByIdDiTempale = programTemplateHelper
						.findByIdDiTempale(""
							+ getActivity().getIntent().getIntExtra("id", 0));
					// Success needs both isOk() and a non-empty list, and only the first element
					// is used.
					if (findByIdDiTempale.isOk()) {
						if (findByIdDiTempale.getList() != null
							&& findByIdDiTempale.getList().size() > 0) {
							treatmentPrograms = findByIdDiTempale.getList()
								.get(0);
							sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
						} else {
							sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
						}
					} else {
						// 加载失败
						sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
					}
				}

				break;
			case R.id.MSG_BACK_START_SAVE: // 保存数据
				ProgramTemplateHelper programTemplateHelper1 = new ProgramTemplateHelper();
				// The helper's result is ignored and no UI message follows, so the screen does not
				// change after a save.
				programTemplateHelper1
					.downDataIdDiTempale(""
						+ getActivity().getIntent().getIntExtra("id", 0));
				break;
		}
	}

	@Override
	public void handleUiMessage(Message message) {
		super.handleUiMessage(message);

		// Dismissed before the switch, so both success and failure close the dialog opened in
		// onViewCreated or startLoad.
		dismissProcessDialog();

		switch (message.what) {
			case R.id.MSG_UI_LOADING_SUCCESS:

				if (treatmentPrograms != null) {
					tv_fanan_name.setText(treatmentPrograms.getRecipename());
					tv_fanan_no.setText(treatmentPrograms.getRecipeno());
					// createdate is parsed and then re-rendered with the year, month and day
					// pattern shown.
					tv_fanan_date.setText(DateUtil.formatDate(
						DateUtil.parseStringToDate(treatmentPrograms
							.getCreatedate()), "yyyy年MM月dd日"));
					// Both branches fill in the studio and user. The "edit" branch hides the
					// patient line instead of filling it.
					if ("edit".equals(deails)) {
						tv_fanan_studio.setText(treatmentPrograms
							.getStudioname());
						tv_fanan_studio_user.setText(treatmentPrograms
							.getProdrealname());
						tv_fanan_studio_patintinfo.setVisibility(View.GONE);
					} else {
						tv_fanan_studio.setText(treatmentPrograms
							.getStudioname());
						tv_fanan_studio_user.setText(treatmentPrograms
							.getProdrealname());
						tv_fanan_studio_patintinfo.setText(treatmentPrograms
							.getUserrealname());
					}

					// The expand arrow appears only when the trimmed mark is longer than 59
					// characters (45 + 14). For example, 60 characters shows it and 59 hides it.
					if (!TextUtils.isEmpty(treatmentPrograms.getMark())
						&& treatmentPrograms.getMark().trim().length() > (45 + 14)) {
						iv_content_more.setVisibility(View.VISIBLE);
					} else {
						iv_content_more.setVisibility(View.GONE);
					}
					tv_fanan_mark.setText(treatmentPrograms.getMark());

					// Cleared first so that a reload through the retry listener does not stack a
					// second copy of the rows.
					ll_view_content.removeAllViews();
					if (treatmentPrograms.getListMap() != null) {
						// 从本地数据库读取已保存的治疗记录
						Map<String, List<WorkoutDetailItemModule>> map = findBySql();
						for (int j = 0; j < treatmentPrograms.getListMap().size(); j++) {
							// Unchecked cast: each getListMap entry is expected to be the list of
							// WorkOutModule items for session j.
							List<WorkOutModule> workOutModules = (List<WorkOutModule>) treatmentPrograms
								.getListMap().get(j);

							// createView advances the index field, which is not reset here, so
							// headers built by a later reload continue from the last number.
							ll_view_content.addView(createView());
							List<WorkoutDetailItemModule> itemList = null;
							if (map != null && !map.isEmpty()) {
								if (map.containsKey("" + j)) {
									itemList = map.get("" + j);
								}
							}
							LogUtil.i("itemlist:" + itemList);
							for (WorkOutModule treatmentItemModule : workOutModules) {
								// Finished only when getFinished is "Y" in any case. A null value
								// gives false, because equalsIgnoreCase(null) returns false.
								boolean isFinsh = false;
								isFinsh = "Y"
									.equalsIgnoreCase(treatmentItemModule
										.getFinished());
								ll_view_content.addView(getView(
									treatmentItemModule, j, isFinsh));
							}

						}
					}
				}
				break;

			case R.id.MSG_UI_LOADING_FAIL:
				view_tips_no_data.setVisibility(View.VISIBLE);
				break;

		}
	}

	/**
	 * A 1-based counter for the session header text, incremented once per createView call.
	 */
	int index = 1;

	public TextView createView() {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			AppUtil.dip2px(getActivity(), 40)));
		// Gives "第1次" for the first header, "第2次" for the next, and so on.
		textView.setText("第" + index + "次");
		textView.setPadding(AppUtil.dip2px(getActivity(), 10), 0, 0, 0);
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setBackgroundResource(R.color.common_gray_e4);
		index++;
		return textView;
	}

	/**
	 * count is the session index j. It is sent to ActivityBeReadyUsers as the "count" extra,
	 * either directly or through checkTime.
	 */
	private View getView(final WorkOutModule module, final int count,
	                     boolean isFinsh) {
		View main = LayoutInflater.from(getContext()).inflate(
			R.layout.item_main, null);
		TextView txt_title = (TextView) main.findViewById(R.id.txt_title);
		TextView txt_time = (TextView) main.findViewById(R.id.txt_time);
		ImageView iv_shouBand = (ImageView) main
			.findViewById(R.id.iv_shouBand);
		ImageView finsh_img = (ImageView) main
			.findViewById(R.id.iv_treatment_finsh);

		TextView txt_mark = (TextView) main.findViewById(R.id.txt_mark);
		View chk_treatment = main
			.findViewById(R.id.chk_treatment);
		chk_treatment.setVisibility(View.GONE);
		// The module is stored as the tag so that click handlers can read it back from the view.
		main.setTag(module);

		if (isFinsh) {
			finsh_img.setVisibility(View.GONE);
			finsh_img.setVisibility(View.VISIBLE);
		}
		// Offline rows never show the finish icon, whatever isFinsh is.
		if (offline) {
			finsh_img.setVisibility(View.GONE);
		}
		txt_title.setText(module.getName());
		txt_mark.setText(module.getDescription());
		iv_shouBand.setVisibility(View.VISIBLE);
		module.intoImg(getActivity(), iv_shouBand);
		iv_shouBand.setTag(module);

		// Image taps go to this fragment's onClick, which opens the module's portraits in the
		// gallery.
		iv_shouBand.setOnClickListener(this);
		// Offline rows open ActivityBeReadyUsers directly with no time check. Online, only "edit"
		// mode attaches listeners: unfinished rows go through checkTime and finished rows show a
		// toast. In any other mode, online rows are not clickable.
		if (offline) {
			// 离线方式治疗
			main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					WorkOutModule workOutModule = (WorkOutModule) v.getTag();

					Intent intent = new Intent(getActivity(),
						ActivityBeReadyUsers.class);
					Bundle bundle = new Bundle();
					// Carries the same extras that checkTime builds: recipeid and studioid as
					// strings, count as an int, and the module as a Serializable.
					bundle.putString("recipeid", ""
						+ treatmentPrograms.getRecipeid());
					bundle.putInt("count", count);
					bundle.putString("studioid", ""
						+ treatmentPrograms.getStudioid());
					bundle.putSerializable("data", workOutModule);
					intent.putExtras(bundle);

					startActivity(intent);
				}
			});
		} else {

			if ("edit".equals(deails)) {

				if (!isFinsh) {
					main.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WorkOutModule workOutModule = (WorkOutModule) v
								.getTag();
							checkTime(module, count);

						}
					});
				} else {
					main.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							showToast("您已经完成了该部分治疗!");

						}
					});
				}
			}
		}
		// The duration is split into minutes and seconds. For example, 150 gives m=2, s=30 and
		// "2分30秒"; 120 gives "2分"; 0 leaves "未知". A non-numeric string makes parseInt throw
		// NumberFormatException.
		txt_time.setText("未知");
		if (module.getDuration() != null) {
			int duration = Integer.parseInt(module.getDuration());

			StringBuffer buffer = new StringBuffer();
			int m = duration / 60;
			if (m > 0) {
				buffer.append(m).append("分");
			}
			int s = duration % 60;
			if (s != 0) {
				buffer.append(s).append("秒");
			}
			if (buffer.length() > 0) {
				txt_time.setText(buffer.toString());
			}
		}

		return main;
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is expected to be an item image whose tag is a WorkOutModule.
		if (v.getId() != R.id.iv_content_more) {
			WorkOutModule workOutModule = (WorkOutModule) v.getTag();
			List<String> qrcodes = new ArrayList<String>();
			// Non-empty portrait URLs are collected in order 1 to 4. The gallery opens even if the
			// list is empty.
			if (!TextUtils.isEmpty(workOutModule.getPortrait1())) {
				qrcodes.add(workOutModule.getPortrait1());
			}
			if (!TextUtils.isEmpty(workOutModule.getPortrait2())) {
				qrcodes.add(workOutModule.getPortrait2());
			}
			if (!TextUtils.isEmpty(workOutModule.getPortrait3())) {
				qrcodes.add(workOutModule.getPortrait3());
			}
			if (!TextUtils.isEmpty(workOutModule.getPortrait4())) {
				qrcodes.add(workOutModule.getPortrait4());
			}
			showQrCode(qrcodes);
		} else {
			// Toggles between 2 lines and 70 lines, rotating the arrow 180 degrees when expanded.
			// If the layout starts at a max other than 2, the first tap collapses the text.
			if (tv_fanan_mark.getMaxLines() == 2) {// 展开
				tv_fanan_mark.setMaxLines(70);
				iv_content_more.setRotation(180);
			} else {

				tv_fanan_mark.setMaxLines(2);
				iv_content_more.setRotation(0);

			}
		}
	}

	private void showQrCode(List<String> qrcodedUrl) {
		List<GalleryModule> modules = new ArrayList<GalleryModule>();
		for (int i = 0; i < qrcodedUrl.size(); i++) {
			GalleryModule module = new GalleryModule();
			module.setPath(qrcodedUrl.get(i));
			modules.add(module);
		}

		Intent intent = new Intent(getActivity(), ActivityGallery.class);
		// The start index is passed as the string "0", so the gallery opens on the first portrait.
		intent.putExtra("moduleListIndex", "0");
		intent.putExtra("moduleListKey", (Serializable) modules);
		intent.putExtra("context", "");
		startActivity(intent);
	}

	@Nullable
	private Map<String, List<WorkoutDetailItemModule>> findBySql() {
		Map<String, String> map = new HashMap<>();
		Gson gson = new GsonBuilder().create();
		map.put("treatmentid", ""
			+ getActivity().getIntent().getIntExtra("id", 0));
		map.put("userid", UserManager.getUserId());
		List<UserTreatment> list = DatabaseHelper.getInstand().getObjectList(
			UserTreatment.class, map);
		if ((list != null) && (list.size() > 0)
			&& !TextUtils.isEmpty(list.get(0).getData())) {

			String data = list.get(0).getData();

			Map<String, List<WorkoutDetailItemModule>> itemlsit = gson
				.fromJson(
					data,
					new TypeToken<Map<String, List<WorkoutDetailItemModule>>>() {
					}.getType());
			return itemlsit;
		}
		return null;
	}

	/**
	 * Compares the item's duration with the daily limit stored under "tran_fiexd_length", minus
	 * the time already recorded in today's TranTimeLong row for this user. It then either refuses,
	 * asks for confirmation, or starts the activity.
	 */
	protected void checkTime(WorkOutModule workOutModule, int count) {
		Intent intent = new Intent(getActivity(), ActivityBeReadyUsers.class);
		Bundle bundle = new Bundle();
		bundle.putString("recipeid", "" + treatmentPrograms.getRecipeid());
		bundle.putInt("count", count);
		bundle.putString("studioid", "" + treatmentPrograms.getStudioid());
		bundle.putSerializable("data", workOutModule);
		intent.putExtras(bundle);

		int duration = Integer.parseInt(workOutModule.getDuration());
		int int_tran_fiexd_length = GlobalInfoHelper.getInstance().getIntValue(
			"tran_fiexd_length");
		Map<String, String> map = new HashMap<String, String>();
		map.put("tranDate",
			DateUtil.formatCurrentDate("yyyy-MM-dd"));
		map.put("userId", UserManager.getUserId());
		List<TranTimeLong> list = DatabaseHelper.getInstand().getObjectList(
			TranTimeLong.class, map);
		if ((list != null) && (list.size() > 0)) {
			TranTimeLong longs = list.get(0);
			// Once the limit is used up, only a toast is shown and the activity is not started.
			int finalTime = int_tran_fiexd_length - longs.getTranTimeLong();
			if (finalTime <= 0) {
				showToast("今日的治疗时长已达到每日限制时长！");
				return;
			} else if (longs.getTranTimeLong() < 60) {
				longs.setTranTimeLong(0);
				DatabaseHelper.getInstand().updateByPrimaryKey(longs);
			} else {
				int time = longs.getTranTimeLong() % 60;
				if (time > 0) {
					longs.setTranTimeLong(longs.getTranTimeLong() - time > 0 ? longs
						.getTranTimeLong() - time
						: 0);
					DatabaseHelper.getInstand().updateByPrimaryKey(longs);
				}
			}
			// Recomputed after rounding. For example, with a limit of 1800, 150 recorded (stored
			// as 120) and a duration of 1800: rest is 1680, which is less than 1800, so a
			// confirmation is shown.
			int rest = int_tran_fiexd_length - longs.getTranTimeLong();
			if (rest < duration) {// 如果剩余的时间少于项目治疗时间
				showConfirm(rest, duration, workOutModule, intent);
			} else {
				startActivity(intent);
			}
		} else {// 如果数据库都没数据了，说明没治疗过
			if (int_tran_fiexd_length - duration < 0) {
				showConfirm(int_tran_fiexd_length, duration, workOutModule,
					intent);
			} else {
				startActivity(intent);
			}
		}
	}

	private void showConfirm(int rest, int duration,
	                         WorkOutModule workOutModule, final Intent intent) {
		// Only the text before the first "分" in each calMutitls result is shown as the minute
		// figure.
		String format = String
			.format(" 您今日的治疗剩余时长为%s分，当前项目的治疗时长为%s分，剩余时长不足将会在中途自动停止治疗。\r\n如果您确定继续，请点击确认 ",
				DateUtil.calMutitls(rest).split("分")[0], DateUtil
					.calMutitls(duration).split("分")[0]);
		// Only the dialog's confirm action starts the activity; dismissing the dialog starts
		// nothing.
		ECAlertDialog.buildAlert(getActivity(), format,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(intent);
				}
			}).show();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// viewDownload exists only if downloadView created it, so the receiver is unregistered
		// only in that case.
		if (viewDownload != null) {
			viewDownload.unregisterReceiver();
		}
	}
}
