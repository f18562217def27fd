/*
 * Builds or edits a treatment plan one step at a time. The user picks programs in
 * ActivityProgramTypeList, a user in ActivityStudioUsers and a count from a dialog, or imports a
 * template; btn_next then checks the plan and opens ActivityElectrodeCreate. Each picker returns
 * through onActivityResult, keyed by its request code, and its result is written into the shared
 * treatmentPrograms before the row labels are refreshed from it. initData and a template import
 * post the recipe id as MSG_BACK_LOADING, and handleBackgroundMessage swaps in the stored
 * template. onCreate must set the shared plan first, because every click handler reads it without
 * a null check.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.ixbelor.shanshanpendi.utils.MorePopWindow;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.ui.activity.ActivityProgramTypeList;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every step edits the one TreatmentPrograms held in VallaLixApplication, not a local copy. Later
 * screens read that shared object, and leaving this screen with back sets it to null.
 */
public class ActivityIntelligentCreate extends BaseTitleFragmentActivity
		implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studio_fanan_create);
		setCommonTitle("创建治疗计划");
		// initView() depends on the type, so read it first
		type = getIntent().getStringExtra("type");
		initView();
		// Edit mode takes the plan from the "data" extra and hides the user row, and btn_next
		// skips the user check in this mode.
		if (TYPE_EDIT.equals(type)) {
			setCommonTitle("编辑模板");
			VallaLixApplication.getInstance().treatmentPrograms = (TreatmentPrograms) getIntent()
					.getSerializableExtra("data");
			initData();
			findViewById(R.id.ll_user_view).setVisibility(View.GONE);
		} else {
			// Add mode starts from a new plan with user, list map and programs set to null, so the
			// null checks in onClick and onActivityResult treat it as empty.
			VallaLixApplication.getInstance().treatmentPrograms = new TreatmentPrograms();
			VallaLixApplication.getInstance().treatmentPrograms.setmUserinfo(
					null);
			VallaLixApplication.getInstance().treatmentPrograms.setListMap(null);
			VallaLixApplication.getInstance().treatmentPrograms
					.setPrograms(null);
			LogUtil.i("tag", VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo() +"  ==  ==  user");
		}
	}

	public static final String TYPE_ADD = "add";

	public static final String TYPE_EDIT = "edit";

	private String type;

	/**
	 * Both modes put "data"; for TYPE_ADD it may be null, and onCreate only reads it in edit mode.
	 */
	public static Intent newIntent(String type, TreatmentPrograms treatmentPrograms) {
		Intent i = new Intent(VallaLixApplication.getContext(),
				ActivityIntelligentCreate.class);
		i.putExtra("type", type);
		i.putExtra("data", treatmentPrograms);
		return i;
	}

	private TextView tv_improt_tempea;

	private LinearLayout ll_layout_fanan, ll_layout_count, ll_layout_users;

	private Button btn_next;

	private UserInfo mSelectUser;

	/**
	 * The three request codes are distinct, so onActivityResult can tell which screen returned.
	 */
	private final int CHOOSEUSER_REQUESTCODE = 1002;

	private final int CHOOSEFANAN_REQUESTCODE = 1003;

	public final int CHOOSTAMPLATE_REQUESTCODE = 1004;
	private List workOutModuleList;

	private void initView() {
		// Only add mode gets the " • • • " title-bar button. It is given no id, so its clicks fall
		// through to the default branch of onClick.
		if (!TYPE_EDIT.equals(type)) {
			TextView right = new TextView(getApplicationContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			right.setLayoutParams(params);
			right.setText(" • • •     ");
			right.setGravity(Gravity.CENTER);
			right.setTextColor(getResources().getColor(R.color.white));
			right.setBackgroundResource(R.drawable.selector_item_bg_transpant);
			setRightLayout(right);
			right.setOnClickListener(this);
		}
		tv_improt_tempea = (TextView) findViewById(R.id.tv_improt_tempea);
		// The link only styles the text; the tap is handled by the view's own click listener, not
		// by the href.
		tv_improt_tempea.setText(Html
				.fromHtml("你可以<a href='#'> 从模板中导入</a>，快速编辑"));
		tv_improt_tempea.setOnClickListener(this);
		ll_layout_fanan = (LinearLayout) findViewById(R.id.ll_layout_fanan);
		ll_layout_users = (LinearLayout) findViewById(R.id.ll_layout_users);
		ll_layout_count = (LinearLayout) findViewById(R.id.ll_layout_count);
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_layout_fanan.setOnClickListener(this);
		ll_layout_users.setOnClickListener(this);
		ll_layout_count.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_layout_fanan:
			Intent selectFanan = new Intent(this,
					ActivityProgramTypeList.class);
			// The current programs are passed as "data" only when the plan already has a list.
			if ((VallaLixApplication.getInstance().treatmentPrograms != null)
					&& (VallaLixApplication.getInstance().treatmentPrograms
							.getPrograms() != null)) {
				selectFanan.putExtra("data",
						(Serializable) VallaLixApplication.getInstance().treatmentPrograms
								.getPrograms());
			}
			startActivityForResult(selectFanan, CHOOSEFANAN_REQUESTCODE);
			break;
		case R.id.ll_layout_users:
			Intent selectUser = new Intent(this, ActivityStudioUsers.class);
			selectUser.putExtra("checked", true);
			// The current user goes out under "user" only when one is set; the "checked" flag is
			// always sent.
			if (VallaLixApplication.getInstance().treatmentPrograms
					.getmUserinfo() != null) {
				LogUtil.i("tag", VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo()+"  ==  ==  user");
				selectUser.putExtra("user", VallaLixApplication.getInstance().treatmentPrograms
						.getmUserinfo());
			}
			LogUtil.i("tag", VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo()+"  ==  ==  user" + selectUser.hasExtra("user"));
			
			startActivityForResult(selectUser, CHOOSEUSER_REQUESTCODE);
			break;
		case R.id.ll_layout_count:
			// The list map is cleared as soon as the count row is tapped, before any number is
			// picked and even if the dialog is closed without a choice.
			VallaLixApplication.getInstance().treatmentPrograms.setListMap(null);
			showDiagList();
			break;
		case R.id.tv_improt_tempea:
			startActivityForResult(new Intent(this,ActivityIntelligentTemplateCreate.class),
					CHOOSTAMPLATE_REQUESTCODE);
			break;
		case R.id.btn_next:
			// The count is the text of the row's first child; empty text means no count has been
			// chosen yet.
			if (TextUtils.isEmpty(((TextView) ll_layout_count.getChildAt(0))
					.getText().toString())) {
				ToastUtil.showMessage("请选择次数");
				return;
			}
			// The count is saved to the plan before the program and user checks, so it is kept
			// even when one of those checks then stops the step.
			VallaLixApplication.getInstance().treatmentPrograms
					.setGroupcount(Integer
							.parseInt(((TextView) ll_layout_count.getChildAt(0))
									.getText().toString()));
			
			if (VallaLixApplication.getInstance().treatmentPrograms
					.getPrograms() == null || VallaLixApplication.getInstance().treatmentPrograms
					.getPrograms().size() == 0) {
				ToastUtil.showMessage("请选择治疗程序!");
				return;
			}
			// A user with a non-empty id is required only when creating, not when editing.
			if (!TYPE_EDIT.equals(type)) {
				if (VallaLixApplication.getInstance().treatmentPrograms
						.getmUserinfo() == null ||TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms
								.getmUserinfo().getUserId())) {
					ToastUtil.showMessage("请选择用户！");
					return;
				}
			}
			Intent electrode = new Intent(this,
					ActivityElectrodeCreate.class);
			startActivity(electrode);
			break;
		default:
			// Reached from the title-bar button: two popup entries are relabelled and shown, and
			// the message-center entry is hidden.
			MorePopWindow morePopWindow = new MorePopWindow(this, this);
			LinearLayout div_add_work = (LinearLayout) morePopWindow.conentView.findViewById(R.id.div_add_work);
			TextView text2 =(TextView)div_add_work.getChildAt(1);
			text2.setText("查看历史");
			div_add_work.setVisibility(View.VISIBLE);
			LinearLayout div_find = (LinearLayout) morePopWindow.conentView.findViewById(R.id.div_find);
			TextView text1 =(TextView)div_find.getChildAt(1);
			text1.setText("模板列表");
			div_find.setVisibility(View.VISIBLE);
			morePopWindow.conentView.findViewById(R.id.div_message_center).setVisibility(View.GONE);
			div_add_work.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "type_list" equals ActivityIntelligent.TYPE_LIST, so this opens the history
					// list.
					startActivity(ActivityIntelligent.newIntent("type_list"));
				}
			});
			div_find.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the import link, this starts the template list without waiting for a
					// result and adds "type" = "1".
					Intent electrode = new Intent(getApplicationContext(),ActivityIntelligentTemplateCreate.class);
					electrode.putExtra("type", "1");
					startActivity(electrode);
				}
			});
			morePopWindow.showPopupWindow(v);
			
			
			break;
		}
	}

	/**
	 * The loop runs i = 1 to 7, so dialog position 0 maps to "1" and position 6 maps to "7".
	 */
	private void showDiagList() {
		final List<String> list = new ArrayList<String>();
		for (int i = 1; i < 8; i++) {
			list.add("" + i);
		}
		ECListDialog dialog = new ECListDialog(this, list);
		dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {

			@Override
			public void onDialogItemClick(Dialog d, int position) {
				d.hide();
				d.dismiss();
				// A plan already marked as edited loses its list map whenever a new count is
				// picked.
				if (VallaLixApplication.getInstance().treatmentPrograms
						.isEdit()) {
					VallaLixApplication.getInstance().treatmentPrograms
							.setListMap(null);
				}
				((TextView) ll_layout_count.getChildAt(0)).setText(list.get(position));
			}
		});
		dialog.show();
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == R.id.MSG_BACK_LOADING) {
			// Runs on the background side. msg.obj is turned into a String (a null id becomes
			// "null"), and the first entry of the found list becomes the new plan. The chosen user
			// is carried over only when it has a non-empty id.
			TreatmentPrograms tpTemp = (TreatmentPrograms) new ProgramTemplateHelper().findByIdDiTempale(msg.obj+"").getList().get(0);
			if (VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo()!= null && !TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms
					.getmUserinfo().getUserId())) {
				tpTemp.setmUserinfo(VallaLixApplication.getInstance().treatmentPrograms
						.getmUserinfo());
			}
			VallaLixApplication.getInstance().treatmentPrograms = tpTemp;
			// The UI message has the same what; handleUiMessage closes the progress dialog that
			// initData opened.
			sendEmptyUiMessage(msg.what);
		}
		
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		dismissProcessDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK leaves the plan and the labels unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHOOSEUSER_REQUESTCODE) {
				// The picker returns a UserInfo under "data", and the user row then shows its real
				// name.
				VallaLixApplication
						.getInstance().treatmentPrograms
						.setmUserinfo((UserInfo) data
								.getSerializableExtra("data"));

				((TextView) ll_layout_users.getChildAt(0))
						.setText(VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo()
								.getRealname());
			} else if (requestCode == CHOOSEFANAN_REQUESTCODE) {
				List<WorkOutModule> listExtra = (List<WorkOutModule>) data
						.getSerializableExtra("data");
				// Merges the new choice with the existing list: a returned module whose workoutid
				// matches one already in the plan is replaced by that existing object, and any
				// other module is added as returned. Order follows the returned list. For example,
				// existing [A', B'] and returned [B, C] give [B', C], and A' is dropped.
				if (listExtra != null
						&& VallaLixApplication.getInstance().treatmentPrograms
								.getPrograms() != null
						&& VallaLixApplication.getInstance().treatmentPrograms
								.getPrograms().size() > 0) {
					int size = VallaLixApplication.getInstance().treatmentPrograms
							.getPrograms().size();
					List<WorkOutModule> workOutModuleTemp = new LinkedList<WorkOutModule>();
					for (int i = 0; i < listExtra.size(); i++) {
						boolean isContan = false;
						WorkOutModule woTemp = null;
						for (int j = 0; j < size; j++) {
							woTemp = VallaLixApplication.getInstance().treatmentPrograms
									.getPrograms().get(j);
							if (woTemp.getWorkoutid().equals(
									listExtra.get(i).getWorkoutid())) {
								isContan = true;
								break;
							}
						}
						if (isContan) {
							workOutModuleTemp.add(woTemp);
						} else {
							workOutModuleTemp.add(listExtra.get(i));
						}
					}
					// The merged result sits in its own LinkedList, so clearing the returned list
					// and the old program list afterwards does not empty it; the list map is reset
					// along with them.
					listExtra.clear();
					VallaLixApplication.getInstance().treatmentPrograms
							.getPrograms().clear();
					VallaLixApplication.getInstance().treatmentPrograms
							.setListMap(null);
					VallaLixApplication.getInstance().treatmentPrograms
							.setPrograms(workOutModuleTemp);
				}else{
					// On a first selection, or when nothing was returned, the returned list is
					// stored as is.
					VallaLixApplication.getInstance().treatmentPrograms
					.setPrograms(listExtra);
				}

				// The label joins the module names with commas, for example "Alpha,Beta", with no
				// comma before the first name.
				TextView childAt = (TextView) ll_layout_fanan.getChildAt(0);
				String s = "";
				for (WorkOutModule module : VallaLixApplication
						.getInstance().treatmentPrograms
						.getPrograms()) {
					if (s.length() > 0) {
						s += ",";
					}
					s += module.getName();
				}
				childAt.setText(s);
			}else if (requestCode == CHOOSTAMPLATE_REQUESTCODE) {
				// An imported template replaces the whole plan. Only a user with a non-empty id is
				// copied onto it before initData refreshes the screen.
				TreatmentPrograms listExtra = (TreatmentPrograms) data
						.getSerializableExtra("data");
				if (VallaLixApplication.getInstance().treatmentPrograms.getmUserinfo()!= null && !TextUtils.isEmpty(VallaLixApplication.getInstance().treatmentPrograms
						.getmUserinfo().getUserId())) {
					listExtra.setmUserinfo(VallaLixApplication.getInstance().treatmentPrograms
							.getmUserinfo());
				}
				VallaLixApplication.getInstance().treatmentPrograms = listExtra;

				if (VallaLixApplication.getInstance().treatmentPrograms != null) {
					initData();
				}
			}
		}
	}

	/**
	 * Opens the progress dialog before the background load is posted, so the later UI message has
	 * a dialog to close. It then fills the count and program labels from the current plan and
	 * marks the plan as edited, which makes a later count choice clear the list map.
	 */
	private void initData() {
		showProcessDialog("正在加载");
		Message msg = new Message();
		msg.obj = VallaLixApplication.getInstance().treatmentPrograms.getRecipeid();
		msg.what = R.id.MSG_BACK_LOADING;
		sendBackgroundMessage(msg);
		((TextView) ll_layout_count.getChildAt(0)).setText("" + VallaLixApplication.getInstance().treatmentPrograms.getGroupcount());
		TextView childAt = (TextView) ll_layout_fanan.getChildAt(0);
		String s = "";
		for (WorkOutModule module : VallaLixApplication.getInstance().treatmentPrograms.getPrograms()) {
			if (s.length() > 0) {
				s += ",";
			}
			s += module.getName();
		}
		childAt.setText(s);
		VallaLixApplication.getInstance().treatmentPrograms.setEdit(true);
	}

	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
		VallaLixApplication.getInstance().treatmentPrograms = null;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The hardware back key goes through the same handler as the title back button.
		onBackBtnClick();
		
	}
}
