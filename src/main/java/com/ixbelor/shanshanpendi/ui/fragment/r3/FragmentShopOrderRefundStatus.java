/*
 * Lists refund requests for the shop held by the application instance and lets the shop agree to
 * or reject each one. A button click posts a background message carrying the row's tag and an
 * action code in arg1. The background handler calls TaskShopOrder and sends a UI message whose
 * arg1 selects the outcome: 1 shows a toast and reloads, and 2 starts the payment or password
 * step. When no pay password is stored, SMS verification leads to ActivitySetPayPwd, after which
 * the account info is fetched again. The list reloads on resume, when the fragment becomes
 * visible, and when the detail or pay screen returns OK.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ShopRefundModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityShopOrderRefundDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterShopOrderRefundStatus;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivitySetPayPwd;

import java.util.List;

/**
 * 我的订单--退款
 * 
 */
public class FragmentShopOrderRefundStatus extends BaseListFragment<ShopRefundModule> implements
		View.OnClickListener {

	public FragmentShopOrderRefundStatus() {
		super();
	}

	@Override
	protected BaseListAdapter<ShopRefundModule> createAdapter() {
		return new AdapterShopOrderRefundStatus(mContext,this);
	}

	@Override
	protected List<ShopRefundModule> loadDatas() {
		TaskShopOrder task = new TaskShopOrder();
		// Assigning the inherited PAGE_SIZE here sets the base class's page size to 10 before
		// every fetch.
		PAGE_SIZE=10;
		List<ShopRefundModule> ls=task.getRefundList(VallaLixApplication
				.getInstance().getStudioShopModule().getShopid(), getPageIndex(),
				PAGE_SIZE).getList();
		return ls;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the fragment becomes visible, in addition to the reload in onResume.
		if (isVisibleToUser)
			reLoadData();
	}

	@Override
	public void onClick(View v) {
		Message msg;
		// arg1 holds the action code: an odd value means reject and an even value means agree. For
		// example, txt_refund_yes sends 2, and 2 % 2 = 0 gives agree; txt_refund_no sends 3, and 3
		// % 2 = 1 gives reject.
		switch (v.getId()) {
		case 1:
			msg = obtainBackgroundMessage();
			msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
			// The tag must be the row's ShopRefundModule, because the background handler casts
			// msg.obj to that type.
			msg.obj = v.getTag();
			msg.arg1 = 0;
			sendBackgroundMessage(msg);
			return;
		case R.id.txt_refund_yes:
			msg = obtainBackgroundMessage();
			msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
			msg.obj = v.getTag();
			msg.arg1 = 0+2;
			sendBackgroundMessage(msg);
			return;
		case R.id.txt_refund_no:
			msg = obtainBackgroundMessage();
			msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
			msg.obj = v.getTag();
			msg.arg1 = 1+2;
			sendBackgroundMessage(msg);
			return;
		case R.id.txt_confirm_refund:
			msg = obtainBackgroundMessage();
			msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost_refund;
			msg.obj = v.getTag();
			sendBackgroundMessage(msg);
			return;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		Message m;
		switch (msg.what) {
		case R.id.FragmentShopOrderRefundStatus_do_dispost:
			showProcessDialog();
			ShopRefundModule refund=(ShopRefundModule)msg.obj;
			TaskShopOrder task = new TaskShopOrder();
			m=obtainBackgroundMessage();
			m.what = msg.what;
			// boo is true for a rejection.
			boolean boo=msg.arg1%2 == 1?true:false;
			boolean boo2=false;
			// The refund type is lowercased before it is compared with the enum names. Any other
			// type leaves boo2 false and arg1 at 0, so the UI only dismisses the dialog.
			if(refund.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())){
				// For a refund-only request, a rejection calls the server directly. Agreeing
				// instead sets arg1 to 2, which sends the UI into the pay-password flow.
				if(boo)
					boo2=task.doDispostRefund(refund.getRefundid(), TaskShopOrder.Dispost.REJECTED,null);
				else
					m.arg1=2;//需要密码
			}else if(refund.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())){
				// For a return, both agreeing and rejecting go straight to doDispostReturn, with
				// no password step.
				if(boo)
					boo2=task.doDispostReturn(refund.getRefundid(), TaskShopOrder.Dispost.REJECTED);
				else
					boo2=task.doDispostReturn(refund.getRefundid(), TaskShopOrder.Dispost.AGREED);//AGREED
			}
			// A successful call replaces arg1 with 1. A failed call keeps 0, or keeps 2 when
			// agreeing to a refund.
			if(boo2)
				m.arg1=1;
			m.obj=refund;
			sendUiMessage(m);
			break;
		case R.id.FragmentShopOrderRefundStatus_do_dispost_refund:
			m=obtainBackgroundMessage();
			// Reuses the dispose message id with arg1 set to 2, so the UI takes the same payment
			// branch as agreeing to a refund, without any server call.
			m.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
			m.arg1=2;
			m.obj=msg.obj;
			sendUiMessage(m);break;
		case R.id.ActivityMyShop_get_account:
			showProcessDialog();
			TaskAccount taskAccount = new TaskAccount();
			BaseHttpResponse baseHttpResponse = taskAccount
					.getAccountInfo(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
			// Caching the fetched account lets the next password check in handleUiMessage see a
			// pay password that was just set.
			VallaLixApplication.getInstance().setStudioShopAccount((AccountModule)baseHttpResponse.getObject());
			m=obtainBackgroundMessage();
			m.what=msg.what;
			m.arg1=1;
			sendUiMessage(m);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	};

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case R.id.ActivityMyShop_get_account:
			dismissProcessDialog();
			break;
		case R.id.FragmentShopOrderRefundStatus_do_dispost:
			dismissProcessDialog();
			if (msg.arg1 == 1) {
				showToast("操作成功");
				reLoadData();
			} else if(msg.arg1 == 2){
				// With a non-empty pay password, opens ActivityBalancePay with the refund id as
				// the order id, the refund amount, and type 101. An OK result for request code 10
				// reloads the list.
				if (VallaLixApplication.getInstance().getStudioShopAccount()!=null
						&& VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword()!=null 
						&& !VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword().isEmpty()) {
					Intent intent = new Intent(getActivity(), ActivityBalancePay.class);
					OrderModule module = new OrderModule();
					ShopRefundModule refund=(ShopRefundModule)msg.obj;
					module.setOrderid(refund.getRefundid());
					module.setDocumentamt(refund.getRefundamt());// 此单金额
					PayModule payModule = new PayModule();
					payModule.setName(refund.getProductname());//商品名字
					intent.putExtra("orderModule", module);
					intent.putExtra("payModule", payModule);
					intent.putExtra("type",101);// 退款的额；
					intent.putExtra("studioId",refund.getVenderid());
					startActivityForResult(intent,10);
					return;
				}
				showToast("未设置密码，请设置");
				// The SMS verifier is created once and reused on later attempts. On success it
				// opens ActivitySetPayPwd with the verification code, using REQUEST_SET_PWD.
				if (generalVerifilySMS == null)
					generalVerifilySMS = new GeneralVerifilySMS(getActivity(),
							1) {
						@Override
						public void showProcessDialog() {
							FragmentShopOrderRefundStatus.this.showProcessDialog();
						}

						@Override
						public void dismissProcessDialog() {
							FragmentShopOrderRefundStatus.this.dismissProcessDialog();
						}

						@Override
						public void success(String code) {
							Intent intent = new Intent(FragmentShopOrderRefundStatus.this.getActivity(),
									ActivitySetPayPwd.class);
							intent.putExtra("code", code);
							FragmentShopOrderRefundStatus.this.startActivityForResult(intent, REQUEST_SET_PWD);
						}
					};
				generalVerifilySMS.showWin();
			}
			break;
		}
	}

	GeneralVerifilySMS generalVerifilySMS;
	private final int REQUEST_SET_PWD = 9001;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; a cancelled screen changes nothing.
		if (getActivity().RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_SET_PWD:
				// Refetches the account so the cached copy includes the new password. The user
				// must then press the button again to pay.
				sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
				break;
			
			// Both the balance pay screen and the refund detail screen use request code 10, so an
			// OK from either one reloads the list.
			case 10:
				reLoadData();
				break;
			
			}
		}
	}

	@Override
	protected void onListItemClick(ShopRefundModule obj) {
		super.onListItemClick(obj);
		Intent intent = new Intent(getActivity(),
				ActivityShopOrderRefundDetail.class);
		// The detail screen receives the refund id under the key "refundid".
		intent.putExtra("refundid", obj.getRefundid());
		startActivityForResult(intent, 10);
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_shop_order_status;
	}

}
