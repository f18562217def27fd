/*
 * Shows one doctor's profile with up to four priced medical services, and takes the user from
 * choosing a service to paying for it or going back to a visit already under way. Work alternates
 * between handleBackgroundMessage, which makes the network calls, and handleUiMessage, which
 * updates views. Both are keyed by the same message ids, so each background result comes back to
 * the UI under its own id. The loaded doctor u, the chosen service number type, the checked order,
 * the visit and the account are fields shared across these steps, and most steps read u, so the
 * info load has to finish first. Choosing a service first checks for an existing order. Depending
 * on that order it opens a consultation, resumes a chat, or shows a bottom dialog whose confirm
 * button saves an order, optionally reduced by a coin discount, and opens the payment screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoctorInfo;
import com.ixbelor.shanshanpendi.protocol.r2.TaskVisitInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentDoctorComment;
import com.pay.module.AccountModule;
import com.pay.module.OrderDetailModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.protocol.TaskOrder;
import com.pay.ui.activity.ActivityCommonPay;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class ActivityDoctorInfo extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	@InjectView(R.id.div_doctor_consultation)
	LinearLayout div_doctor_consultation;// 图文咨询
	@InjectView(R.id.doctor_consultation)
	TextView doctor_consultation;// 图文咨询文字布局
	@InjectView(R.id.iv_doctor_consultation)
	ImageView iv_doctor_consultation;
	@InjectView(R.id.div_doctor_phone)
	LinearLayout div_doctor_phone;// 电话咨询
	@InjectView(R.id.doctor_phone)
	TextView doctor_phone;// 电话咨询文字布局
	@InjectView(R.id.iv_doctor_phone)
	ImageView iv_doctor_phone;
	@InjectView(R.id.div_doctor_guide)
	LinearLayout div_doctor_guide;// 医生指南
	@InjectView(R.id.doctor_guide)
	TextView doctor_guide;// 医生指南文字布局
	@InjectView(R.id.iv_doctor_guide)
	ImageView iv_doctor_guide;
	@InjectView(R.id.div_doctor_fam)
	LinearLayout div_doctor_fam;// 私人医生
	@InjectView(R.id.doctor_fam)
	TextView doctor_fam;// 私人医生文字布局
	@InjectView(R.id.iv_doctor_fam)
	ImageView iv_doctor_fam;
	/**
	 * Selected service: 1 text consultation, 2 phone, 3 guide, 4 private doctor. These are matched
	 * to type codes 001001001, 001001002, 001001004 and 001001003 in the service loops below, and
	 * onClick sets the value before the service check.
	 */
	int type = 1;
	@InjectView(R.id.txt_name)
	TextView txt_name;// 姓名
	@InjectView(R.id.txt_position)
	TextView txt_position;// 职位
	@InjectView(R.id.txt_hospitalname)
	TextView txt_hospitory;// 医院
	@InjectView(R.id.txt_cnRecordstatus)
	TextView txt_cnRecordstatus;// 状态
	@InjectView(R.id.txt_isfavorite)
	TextView txt_isfavorite;// 收藏
	@InjectView(R.id.txt_good_person)
	TextView txt_good_person;// 好评人数
	@InjectView(R.id.txt_give_secound)
	TextView txt_give_secound;// 赠送时间
	@InjectView(R.id.img_logo)
	ImageView img_logo;// 头像
	@InjectView(R.id.common_title_bar)
	View title_bar;
	/**
	 * Doctor loaded by the info request; the service check, favourite toggle, purchase dialog and
	 * discount all read it, so they expect it to be set.
	 */
	UserModule u;
	/**
	 * Holds only the name of the service shown in the dialog, later given to the payment screen as
	 * the pay module's name.
	 */
	CourseInfo mCourseInfo = new CourseInfo();
	/**
	 * Purchase dialog built in showDialog; the account and save-order handlers look up its coin
	 * text and radio button by id.
	 */
	AbsDialog alertDialog;
	/**
	 * Result of the last service check; the visit lookup reads its refrecordid.
	 */
	OrderModule module;
	/**
	 * Visit fetched for an ongoing conversation, read on the UI thread to open the chat.
	 */
	VisitModule visitModule;
	Double pay = null;
	/**
	 * Current user's account, loaded each time the dialog opens and passed to the payment screen;
	 * it keeps its earlier value when a lookup returns nothing.
	 */
	AccountModule accountModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Both loads start together: the summary does not depend on the doctor, but the service
		// rows become clickable only once the doctor info has arrived.
		sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_load_info);
		sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_load_summary);
	}

	/**
	 * Only the favourite label gets its listener here; the four service rows get theirs when the
	 * doctor data marks them as available.
	 */
	private void initView() {
		setContentView(R.layout.activity_doctor_info);
		setCommonTitle("个人信息");
		txt_isfavorite.setOnClickListener(this);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Fills the profile from the loaded doctor; the name falls back to the username when
		// realname is null or empty.
		case R.id.ActivityDoctorInfo_load_info:
			u = (UserModule) msg.obj;
			BaseGlide.image(ActivityDoctorInfo.this, img_logo, u.getHeadportrait(), false, 140, 140, R.mipmap.ic_logo3);
			txt_name.setText(u.getRealname() == null
					|| u.getRealname().isEmpty() ? u.getUsername() : u
					.getRealname());
			txt_position.setText(u.getJobtitle());
			txt_hospitory.setText(u.getHospitalName());
			txt_good_person.setText(u.getGoodReputation());
			txt_give_secound.setText(u.getTotalReputation());
			txt_cnRecordstatus.setText(u.getRecordstatusdesc());
			// Makes the title bar's background fully transparent.
			title_bar.getBackground().setAlpha(0);
			// The favourite flag is a string: any value other than "true" shows the follow label,
			// and null leaves the label as laid out.
			if (u.getUser_isfavorite() != null) {
				if (u.getUser_isfavorite().equals("true")) {
					txt_isfavorite.setText("已关注");
				} else {
					txt_isfavorite.setText("+ 关注");
				}
			}
			// Each service type has its own row. Its price is always shown with two decimals and a
			// unit (per time, per minute, per day, per week), but the row becomes clickable and
			// gets the green icon only when isshelves is "Y". For unitprice "30" the consultation
			// row reads ￥30.00元/次. If a type code appears twice in the list, the later entry
			// overwrites the earlier text.
			if (u.getMedicalservices() != null) {
				ArrayList<MedicalservicesInfo> medicalservices = u
						.getMedicalservices();
				for (int i = 0; i < medicalservices.size(); i++) {
					if (medicalservices.get(i).getTypecode()
							.equals("001001001")) {
						doctor_consultation
								.setText(String.format("￥%.2f元/次", Double.parseDouble(medicalservices.get(i).getUnitprice())));
						if(medicalservices.get(i).getIsshelves().equals("Y")) {
							div_doctor_consultation.setOnClickListener(this);
							iv_doctor_consultation
									.setImageDrawable(getResources().getDrawable(
											R.mipmap.img_doctor_consultation_s_green));
						}				
					}
					if (medicalservices.get(i).getTypecode()
							.equals("001001002")) {
						doctor_phone
								.setText(String.format("￥%.2f元/分钟", Double.parseDouble(medicalservices.get(i).getUnitprice())));
						if(medicalservices.get(i).getIsshelves().equals("Y")) {
							div_doctor_phone.setOnClickListener(this);
							iv_doctor_phone
									.setImageDrawable(getResources().getDrawable(
											R.mipmap.img_doctor_phone_s_green));
						}
					}
					if (medicalservices.get(i).getTypecode()
							.equals("001001004")) {
						doctor_guide.setText(String.format("￥%.2f元/天", Double.parseDouble(medicalservices.get(i).getUnitprice())));
						if(medicalservices.get(i).getIsshelves().equals("Y")) {
							div_doctor_guide.setOnClickListener(this);
							iv_doctor_guide
									.setImageDrawable(getResources().getDrawable(
											R.mipmap.img_doctor_guide_s_green));
						}
					}
					if (medicalservices.get(i).getTypecode()
							.equals("001001003")) {
						doctor_fam.setText(String.format("￥%.2f元/周", Double.parseDouble(medicalservices.get(i).getUnitprice())));
						if(medicalservices.get(i).getIsshelves().equals("Y")) {
							div_doctor_fam.setOnClickListener(this);
							iv_doctor_fam
									.setImageDrawable(getResources().getDrawable(
											R.mipmap.img_doctor_fam_s_green));
						}
					}
				}
			}
			getIntent().putExtra("doctorInfo", u);//将医生信息放入该Activity中，供下个Fragment使用
			// Replacing rather than adding means a repeated info load swaps the comment fragment
			// instead of stacking a second one.
			getSupportFragmentManager(). beginTransaction().replace(R.id.div_some_doctor_commen, new FragmentDoctorComment()).commit();
			break;
		// Picks the next step from the order found for the chosen service. A paid order whose
		// recordstatus is "new" opens the consultation screen with the doctor's studiodocid and
		// the order's refrecordid. Recordstatus "talking" fetches the visit so the chat can
		// resume. An unpaid "new" order, any other status, or no order at all shows the purchase
		// dialog.
		case R.id.ActivityDoctorInfo_checkservice:
			if (msg.obj != null) {
				module = (OrderModule) msg.obj;
				if (module.getOrderstatus() != null
						&& module.getRecordstatus().equals("new")) {
					if (module.getOrderstatus().equals("paid")) {
						Intent intent = new Intent(this,
								ActivityConsultation.class);
						intent.putExtra("studioId", u.getStudiodocid());
						intent.putExtra("visitid", module.getRefrecordid());
						startActivity(intent);
					} else {
						showDialog();
					}
				} else if (module.getOrderstatus() != null
						&& module.getRecordstatus().equals("talking")) {
					sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_visit);
				} else 
					showDialog();
			} else {
				showDialog();
			}
			break;
		// Opens the chat with the visit's receiver as the other party, using a UserModule that
		// carries only its id and real name.
		case R.id.ActivityDoctorInfo_get_visit:
			UserModule d = new UserModule();
			d.setId(visitModule.getReceiverid());
			d.setRealname(visitModule.getReceivername());
			CCPAppManager.startChattingAction(ActivityDoctorInfo.this, d,
					visitModule);
			break;
		// Runs after the account load and refreshes the dialog's coin line for the current
		// service. Nothing changes when the account is null or the dialog was never built.
		case R.id.ActivityDoctorInfo_get_account:
			if(accountModule != null){
				if(alertDialog != null){
					TextView txt_ubit_num = (TextView) alertDialog.findViewById( R.id.txt_ubit_num);
					getZheKou(txt_ubit_num);				
				}
			}
			break;
		// A null obj means the save failed, and the user stays on this screen. Otherwise the
		// payment screen gets the service name, the account, the saved order, type 2 and the
		// doctor's studiodocid under "studioId".
		case R.id.ActivityDoctorInfo_save_order:
			if (msg.obj != null) {
				PayModule payModule = new PayModule();
				payModule.setName(mCourseInfo.getCourseName());
				Intent intent = new Intent(this, ActivityCommonPay.class);
				intent.putExtra("payModule", payModule);
				intent.putExtra("accountModule", accountModule);
				intent.putExtra("orderModule", (OrderModule)msg.obj);
				intent.putExtra("type", 2);
				intent.putExtra("studioId", u.getStudiodocid());
				startActivity(intent);
			}
			break;
		// An arg1 of 1 means the doctor is now followed and 2 means no longer followed; the
		// broadcast asks receivers of bbs_reLoadData to refresh.
		case R.id.ActivityDoctorInfo_isfavorite:
			if (msg.arg1 == 1) {
				txt_isfavorite.setText("已关注");
			} else {
				txt_isfavorite.setText("+ 关注");
			}
			sendBroadcast(new Intent(Actions.ActionEnum.bbs_reLoadData.name()));
			break;
		case R.id.ActivityDoctorInfo_load_summary:
			// Stored under "summaryEntity" in VallaLixApplication, where other screens can read
			// it.
			summaryEntity = (SummaryEntity) msg.obj;
			VallaLixApplication.putValue("summaryEntity", summaryEntity);
			break;
		default:
			break;
		}
	}

	/**
	 * Last summary loaded; it is also shared through VallaLixApplication.
	 */
	SummaryEntity summaryEntity;

	@Override
	public void handleBackgroundMessage(Message inMsg) {
		super.handleBackgroundMessage(inMsg);
		switch (inMsg.what) {
		case R.id.ActivityDoctorInfo_load_info:
			showProcessDialog();
			TaskDoctorInfo doctorInfo = new TaskDoctorInfo();
			TaskDoctorInfo.MyData myData = null;
			// The doctor id comes from the "id" extra, or from "doctorId" when that is missing,
			// and a missing studioId is sent as an empty string. The progress dialog is dismissed
			// whether or not a doctor came back; on failure no UI message is sent, so the views
			// keep their layout defaults.
			myData = doctorInfo.getDoctorInfo(
					getIntent().getStringExtra("id") != null ? getIntent()
							.getStringExtra("id") : getIntent().getStringExtra(
							"doctorId"),
					getIntent().getStringExtra("studioId") == null ? "" : getIntent()
							.getStringExtra("studioId"));
			// The result is posted only when a user module was loaded.
			if (myData != null && myData.getUserModule() != null) {
				Message m = obtainBackgroundMessage();
				m.obj = myData.getUserModule();
				m.what = inMsg.what;
				sendUiMessage(m);
			}
			dismissProcessDialog();
			break;
		case R.id.ActivityDoctorInfo_load_summary:
			// Unlike the info load, studioId and id are passed exactly as the intent holds them,
			// even when null. Nothing is posted unless the response is ok and carries an object.
			BaseHttpResponse result = new TaskOrderList().getSummaryList(
					getIntent().getStringExtra("studioId"), 
					getIntent().getStringExtra("id"), "0",
					"100");
			if (result.isOk() && result.getObject()!=null) {
				Message msg = obtainUiMessage();
				msg.what = R.id.ActivityDoctorInfo_load_summary;
				msg.obj = result.getObject();
				sendUiMessage(msg);
			}
			break;
		// Toggles following from u's current flag: "false" inserts a favourite and any other value
		// deletes it. The flag changes only after the server confirms, so a failed call leaves
		// both the label and u unchanged.
		case R.id.ActivityDoctorInfo_isfavorite:
			if (u.getUser_isfavorite().equals("false")) {
				BaseHttpResponse response = new TaskFrvoriteInsert()
						.getFavoriteInsert(u.getId(), "user");
				if (response != null && response.isOk()) {
					ToastUtil.showMessage("收藏成功");
					u.setUser_isfavorite("true");
					Message msgSendChat = obtainBackgroundMessage();
					msgSendChat.arg1 = 1;
					msgSendChat.what = inMsg.what;
					sendUiMessage(msgSendChat);
				}
			} else {
				BaseHttpResponse response = new TaskFrvoriteInsert()
						.getFavoriteDelete(u.getId(), "user");
				if (response != null && response.isOk()) {
					ToastUtil.showMessage("取消成功");
					u.setUser_isfavorite("false");
					Message msgSendChat = obtainBackgroundMessage();
					msgSendChat.arg1 = 2;
					msgSendChat.what = inMsg.what;
					sendUiMessage(msgSendChat);
				}
			}
			break;
		// Finds the keepingid of the service that matches type; it stays 0 if none matches, and
		// the last matching entry wins.
		case R.id.ActivityDoctorInfo_checkservice:
			int keepingid = 0;
			if (u.getMedicalservices() != null) {
				ArrayList<MedicalservicesInfo> medicalservices = u
						.getMedicalservices();
				for (int i = 0; i < medicalservices.size(); i++) {
					if (medicalservices.get(i).getTypecode()
							.equals("001001001") && type == 1) {
						keepingid = Integer.parseInt(medicalservices.get(i)
								.getKeepingid());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001002") && type == 2) {
						keepingid = Integer.parseInt(medicalservices.get(i)
								.getKeepingid());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001004") && type == 3) {
						keepingid = Integer.parseInt(medicalservices.get(i)
								.getKeepingid());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001003") && type == 4) {
						keepingid = Integer.parseInt(medicalservices.get(i)
								.getKeepingid());
					}
				}
			}
			BaseHttpResponse result1 = new TaskShopProduct().checkService(
					getIntent().getStringExtra("studioId"), u.getStudiodocid(),
					keepingid);
			// A failed check posts nothing, so the tap has no visible effect. An ok response with
			// a null object still reaches the UI handler, which then shows the dialog.
			if(result1.isOk()) {
				Message msg1 = obtainUiMessage();
				msg1.what = R.id.ActivityDoctorInfo_checkservice;
				msg1.obj = result1.getObject();
				sendUiMessage(msg1);
			}
			break;
		// Uses the order from the last check, so this step has to follow a check whose
		// recordstatus was "talking".
		case R.id.ActivityDoctorInfo_get_visit:
			BaseHttpResponse<VisitModule> result2 = new TaskVisitInfo()
					.getVisitInfo(module.getRefrecordid());

			if (result2.isOk()) {
				if(result2.getObject()!=null) {
					visitModule = result2.getObject();
					sendEmptyUiMessage(inMsg.what);
				}
			}
			break;
		case R.id.ActivityDoctorInfo_get_account:
			BaseHttpResponse result3 = new TaskAccount()
					.getAccountInfo(UserManager.getUserId());
			if(result3.getObject()!=null){
				accountModule = (AccountModule) result3.getObject();
			}
			// The UI message is sent even when no account came back, leaving it to the UI
			// handler's null check to decide whether the coin line is refreshed.
			sendEmptyUiMessage(inMsg.what);
			break;
		case R.id.ActivityDoctorInfo_save_order:
			// Reads the coin radio from the dialog by id, so this step relies on showDialog having
			// built alertDialog.
			RadioButton rb_doctor_ubit = (RadioButton) alertDialog.findViewById( R.id.rb_doctor_ubit);
			String skuId = null;
			Double Allocprice = null;
			Double price = null;
			if (u.getMedicalservices() != null) {
				ArrayList<MedicalservicesInfo> medicalservices = u
						.getMedicalservices();
				// Takes the unit price, the sku id (keepingid) and the exchange rate of the
				// service that matches type.
				for (int i = 0; i < medicalservices.size(); i++) {
					if (medicalservices.get(i).getTypecode()
							.equals("001001001") && type == 1) {
						price = Double.parseDouble(medicalservices.get(i).getUnitprice());
						pay = Double.parseDouble(medicalservices.get(i).getUnitprice());
						skuId = medicalservices.get(i).getKeepingid();
						Allocprice = Double.parseDouble(medicalservices.get(i).getCurrencyexrate());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001002") && type == 2) {
						price = Double.parseDouble(medicalservices.get(i).getUnitprice());
						pay = Double.parseDouble(medicalservices.get(i).getUnitprice());
						skuId = medicalservices.get(i).getKeepingid();
						Allocprice = Double.parseDouble(medicalservices.get(i).getCurrencyexrate());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001004") && type == 3) {
						price = Double.parseDouble(medicalservices.get(i).getUnitprice());
						pay = Double.parseDouble(medicalservices.get(i).getUnitprice());
						skuId = medicalservices.get(i).getKeepingid();
						Allocprice = Double.parseDouble(medicalservices.get(i).getCurrencyexrate());
					} else if (medicalservices.get(i).getTypecode()
							.equals("001001003") && type == 4) {
						price = Double.parseDouble(medicalservices.get(i).getUnitprice());
						pay = Double.parseDouble(medicalservices.get(i).getUnitprice());
						skuId = medicalservices.get(i).getKeepingid();
						Allocprice = Double.parseDouble(medicalservices.get(i).getCurrencyexrate());
					}
				}
			}
			
			/*******************优币折扣计算******************************/
			double zhekou = 0.0;
			// With coins chosen, the discount is taken off the price. For example, unit price 30,
			// uchargecount 250 and currencyexrate 100 give a discount of 2.50 and a document
			// amount of "27.50".
			if(rb_doctor_ubit.isChecked()){
				zhekou = getZheKou(null);
				price = price - zhekou;
			}
			OrderModule orderModule = new OrderModule();
			orderModule.setOrdertype(GlobalEnum.ORDER_TYPE_MEDICAL.getName());
			orderModule.setVenderid(getIntent().getStringExtra("studioId"));
			orderModule.setDocumentamt(String.format("%.2f",price));
			// The coin amount is the discount converted back at the exchange rate, so 2.50 × 100
			// gives "250.00"; without coins it is "0.00".
			orderModule.setUamount(String.format("%.2f",zhekou * Allocprice));
			ArrayList<OrderDetailModule> orderDetail = new ArrayList<>();
			OrderDetailModule orderDetailModule = new OrderDetailModule();
			// The order has a single line with quantity 1, whose amount and unit price both equal
			// the discounted document amount.
			orderDetailModule.setSeqno("1");
			orderDetailModule.setSkuid(skuId);
			orderDetailModule.setQuantity("1");
			orderDetailModule.setAmount(orderModule.getDocumentamt());
			orderDetailModule.setUnitprice(orderModule.getDocumentamt());
			orderDetail.add(orderDetailModule);
			orderModule.setOrderdetail(orderDetail);
			// The message is posted even when the save fails, with a null obj, so the UI handler
			// can skip opening the payment screen.
			Message message = obtainBackgroundMessage();
			BaseHttpResponse<OrderModule> result5 = new TaskOrder().doSaveOrder(orderModule);
			if(result5.isOk()) {
				message.obj = result5.getObject();
			}
			message.what = inMsg.what;
			sendUiMessage(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Each service row sets type before the check, because the background check, the dialog
		// and the discount all read it.
		switch (v.getId()) {
		case R.id.div_doctor_consultation:
			type = 1;
			sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_checkservice);
			break;
		case R.id.div_doctor_phone:
			type = 2;
			sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_checkservice);
			break;
		case R.id.div_doctor_guide:
			type = 3;
			sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_checkservice);
			break;
		case R.id.div_doctor_fam:
			type = 4;
			sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_checkservice);
			break;
		case R.id.txt_isfavorite:
			sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_isfavorite);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the bottom purchase dialog for the service matching type. The coin radio starts
	 * unchecked and the total starts at the full unit price.
	 */
	private void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_doctor_service, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img_logo);
		TextView tv_medicalname = (TextView) view.findViewById(R.id.tv_medicalname);
		TextView tv_medicalmoney = (TextView) view.findViewById(R.id.tv_medicalmoney);
		TextView tv_medicaldetial = (TextView) view.findViewById(R.id.tv_medicaldetial);
		TextView tv_medicalnum = (TextView) view.findViewById(R.id.tv_medicalnum);
		TextView tv_medicalfinish = (TextView) view
				.findViewById(R.id.tv_medicalfinish);
		LinearLayout div_ubit_doctor = (LinearLayout) view.findViewById(R.id.div_ubit_doctor);
		final RadioButton rb_doctor_ubit = (RadioButton) view.findViewById(R.id.rb_doctor_ubit);
		rb_doctor_ubit.setChecked(false);//进来先默认不选优币
		final TextView txt_pay_total = (TextView) view.findViewById(R.id.txt_pay_total);
		if (u.getMedicalservices() != null) {
			final ArrayList<MedicalservicesInfo> medicalservices = u
					.getMedicalservices();
			for (int i = 0; i < medicalservices.size(); i++) {
				if (medicalservices.get(i).getTypecode().equals("001001001")
						&& type == 1) {
					tv_medicalname
							.setText(medicalservices.get(i).getTypename() == null ? ""
									: medicalservices.get(i).getTypename());
					tv_medicalmoney
							.setText(String.format("￥%.2f元/次", Double.parseDouble(medicalservices.get(i).getUnitprice())));
					imageView
							.setImageDrawable(getResources()
									.getDrawable(
											R.mipmap.img_doctor_consultation_s_green));
					final int position = i;
					// A tap anywhere on the coin row toggles the radio, and the total is chosen
					// from the state before the toggle. Unchecked means it is about to become
					// checked, so the discounted price is shown; checked restores the full price.
					// With price 30 and a discount of 2.50, the first tap shows ￥27.50元.
					div_ubit_doctor.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//这里处理是否使用优币
							double zhekouPrice = getZheKou(null);
							if(rb_doctor_ubit.isChecked()){
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())
										));
							} else {
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice()) - zhekouPrice));
								
							}
							rb_doctor_ubit.setChecked(!rb_doctor_ubit.isChecked());
						}
					});
					txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
				}
				if (medicalservices.get(i).getTypecode().equals("001001002")
						&& type == 2) {
					tv_medicalname
							.setText(medicalservices.get(i).getTypename() == null ? ""
									: medicalservices.get(i).getTypename());
					tv_medicalmoney
							.setText(String.format("￥%.2f元/分钟", Double.parseDouble(medicalservices.get(i).getUnitprice())));
					imageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_phone_s_green));
					final int position = i;
					div_ubit_doctor.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//这里处理是否使用优币
							if(rb_doctor_ubit.isChecked()){
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
							}else{
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())-getZheKou(null)));
							}
							
							rb_doctor_ubit.setChecked(!rb_doctor_ubit.isChecked());
						}
					});
					txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
				}
				if (medicalservices.get(i).getTypecode().equals("001001004")
						&& type == 3) {
					tv_medicalname
							.setText(medicalservices.get(i).getTypename() == null ? ""
									: medicalservices.get(i).getTypename());
					tv_medicalmoney
							.setText(String.format("￥%.2f元/天", Double.parseDouble(medicalservices.get(i).getUnitprice())));
					imageView
							.setImageDrawable(getResources()
									.getDrawable(
											R.mipmap.img_doctor_guide_s_green));
					final int position = i;
					div_ubit_doctor.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//这里处理是否使用优币
							if(rb_doctor_ubit.isChecked()){
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
							}else{
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())-getZheKou(null)));
							}
							rb_doctor_ubit.setChecked(!rb_doctor_ubit.isChecked());
						}
					});
					txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
				}
				if (medicalservices.get(i).getTypecode().equals("001001003")
						&& type == 4) {
					tv_medicalname
							.setText(medicalservices.get(i).getTypename() == null ? ""
									: medicalservices.get(i).getTypename());
					tv_medicalmoney
							.setText(String.format("￥%.2f元/周", Double.parseDouble(medicalservices.get(i).getUnitprice())));
					imageView
							.setImageDrawable(getResources().getDrawable(
									R.mipmap.img_doctor_fam_s_green));
					final int position = i;
					div_ubit_doctor.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//这里处理是否使用优币
							if(rb_doctor_ubit.isChecked()){
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
							}else{
								txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())-getZheKou(null)));
							}
							rb_doctor_ubit.setChecked(!rb_doctor_ubit.isChecked());
						}
					});
					txt_pay_total.setText(String.format("￥%.2f元", Double.parseDouble(medicalservices.get(position).getUnitprice())));
				}
				// Runs for each entry, so the name kept is whatever the label holds after the last
				// entry: the matched service's type name, or the layout text if nothing matched.
				mCourseInfo.setCourseName(tv_medicalname.getText().toString());
			}
		}

		// Confirming starts the order save in the background and closes the dialog; the background
		// step then reads the radio state from this dialog.
		tv_medicalfinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_save_order);
				alertDialog.dismiss();
			}
		});
		// The window's content is replaced below with the view filled above, so the texts and
		// listeners set earlier are the ones the user sees.
		alertDialog = new AbsDialog(this) {
			@Override
			protected View createContentView() {
				return getLayoutInflater().inflate(R.layout.item_doctor_service,
						null);
			}
		};
		alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		// Placed at the bottom of the screen. The account load requested next has to come after
		// alertDialog is assigned, because its UI step finds the coin text inside this dialog.
		alertDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		/**************更新金额区域**********************/
		sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);		
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
	 * 定精度，以后的数字四舍五入。
	 *
	 * @param scale
	 *            表示需要精确到小数点以后几位。
	 * @return 两个参数的商
	 */
	private double div(double v1, double v2, int scale) {
		// Each double goes through Double.toString, so the BigDecimal holds its short decimal form
		// rather than the exact binary value. The quotient is rounded half up to scale digits, so
		// div(250, 100, 2) is 2.5 and div(2, 3, 2) is 0.67. A zero v2 makes divide throw
		// ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 获取折扣
	 */
	private double getZheKou(TextView txt_ubit_num) {
		// Discount in currency for the current service: uchargecount divided by currencyexrate, to
		// two decimals. It is 0 when that service has no uchargecount or no service matches. When
		// a TextView is passed, it also shows the coin count and the discount, such as 250 coins
		// and 2.50; callers pass null to get only the number.
		double zhekouPrice = 0;
		if (u.getMedicalservices() != null) {
			ArrayList<MedicalservicesInfo> medicalservices = u
					.getMedicalservices();
			for (int i = 0; i < medicalservices.size(); i++) {
				if (medicalservices.get(i).getTypecode().equals("001001001") && type == 1) {
					if(medicalservices.get(i).getUchargecount()==null){
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble("0"), zhekouPrice));
					}else{
						zhekouPrice = div(Double.parseDouble(medicalservices.get(i).getUchargecount()), Double.parseDouble(medicalservices.get(i).getCurrencyexrate()), 2);
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble(medicalservices.get(i).getUchargecount()), zhekouPrice));
					}
				} else if (medicalservices.get(i).getTypecode().equals("001001002") && type == 2) {
					if(medicalservices.get(i).getUchargecount()==null){
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble("0"), zhekouPrice));
					}else{
						zhekouPrice = div(Double.parseDouble(medicalservices.get(i).getUchargecount()), Double.parseDouble(medicalservices.get(i).getCurrencyexrate()), 2);
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble(medicalservices.get(i).getUchargecount()), zhekouPrice));
					}
				} else if (medicalservices.get(i).getTypecode().equals("001001004") && type == 3) {
					if(medicalservices.get(i).getUchargecount()==null){
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble("0"), zhekouPrice));
					}else{
						zhekouPrice = div(Double.parseDouble(medicalservices.get(i).getUchargecount()), Double.parseDouble(medicalservices.get(i).getCurrencyexrate()), 2);
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble(medicalservices.get(i).getUchargecount()), zhekouPrice));
					}
				} else if (medicalservices.get(i).getTypecode().equals("001001003") && type == 4) {
					if(medicalservices.get(i).getUchargecount()==null){
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble("0"), zhekouPrice));
					}else{
						zhekouPrice = div(Double.parseDouble(medicalservices.get(i).getUchargecount()), Double.parseDouble(medicalservices.get(i).getCurrencyexrate()), 2);
						if(txt_ubit_num!=null)
							txt_ubit_num.setText(String.format("可用%.2f个优币抵扣%.2f元", Double.parseDouble(medicalservices.get(i).getUchargecount()), zhekouPrice));
					}
				}
			}
		}
		// If several entries match the current type, the value from the last one is returned.
		return zhekouPrice;
	}
}
