/*
 * Loads a shop's orders one page at a time, filtered by a status string, and lets the shop close
 * an order or mark it shipped. Row buttons from AdapterShopOrderStatus call onClick. A confirmed
 * action goes as a message to handleBackgroundMessage, which calls TaskShopOrder and passes the
 * result to handleUiMessage, where a success reloads the list.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopOrder;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityRefundForm;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityShopOrderDetail;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterShopOrderStatus;

import java.util.List;

public class FragmentShopOrderStatus extends BaseListFragment<OrderModule> implements View.OnClickListener {
	/**
	 * Request code shared by the manual-delivery form and the order detail screen;
	 * onActivityResult reloads the list when either returns RESULT_OK.
	 */
	public static final int REQUEST_SHOUDONG_DELIVER = 9001;
	/**
	 * Status filter sent with every page request; it stays null until setStatus is called, and
	 * onViewCreated already loads with it.
	 */
	private String status;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reLoadData();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_shop_order_status;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

	@Override
	protected BaseListAdapter<OrderModule> createAdapter() {
		return new AdapterShopOrderStatus(mContext, this);
	}

	@Override
	protected List<OrderModule> loadDatas() {
		TaskShopOrder taskShopOrder = new TaskShopOrder();
		return taskShopOrder.getList(VallaLixApplication.getInstance().getStudioShopModule().getShopid(), status,
				getPageIndex(), PAGE_SIZE).getList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the fragment turns visible, so orders changed elsewhere show up.
		if (isVisibleToUser) {
			reLoadData();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case reads the row data from the clicked view's tag: the order id for the two text
		// buttons, and the whole OrderModule for the manual-delivery view.
		switch (v.getId()) {
		case R.id.txt_fahuo_no:// 无需物流发货
			final String orderid = v.getTag().toString();
			showConfirmDialog("发货确认", "确认使用无需物流发货吗？", null, null, null, new Runnable() {

				@Override
				public void run() {
					Message message = obtainBackgroundMessage();
					message.what = R.id.FragmentShopOrderStatus_do_product_deliver_goods;
					message.obj = orderid;
					sendBackgroundMessage(message);

				}
			});
			break;
		case R.id.div_fahuo_yes:// 手动发货
			OrderModule m = (OrderModule) v.getTag();
			// Appending "" makes the extra a String, while onListItemClick passes the id in its
			// own type.
			String productid = m.getOrderid() + "";
			Intent it = new Intent(getActivity(), ActivityRefundForm.class);
			it.putExtra("orderid", productid);
			it.putExtra("name", m.getCustomername());
			it.putExtra("phone", m.getPhonenumber());
			// Province, city and street are joined with no separator, e.g. "Guangdong",
			// "Shenzhen", "Road 1" give "GuangdongShenzhenRoad 1".
			it.putExtra("address", m.getProvincename() + m.getCityname() + m.getAddress());
			startActivityForResult(it, REQUEST_SHOUDONG_DELIVER);
			break;
		case R.id.txt_daifukuan_close:
			final String orderid2 = v.getTag().toString();
			showConfirmDialog(null, "确定关闭此订单吗？", null, null, null, new Runnable() {

				@Override
				public void run() {
					Message message = obtainBackgroundMessage();
					message.what = R.id.FragmentShopOrderStatus_do_close;
					message.obj = orderid2;
					sendBackgroundMessage(message);

				}
			});
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// Both cases make the network call here, then send the same what code to the UI side; arg1
		// is set to 1 only on success.
		switch (msg.what) {
		case R.id.FragmentShopOrderStatus_do_close:
			showProcessDialog();
			TaskShopOrder taskShopOrder = new TaskShopOrder();
			boolean ok = taskShopOrder.doCloseOrder(msg.obj.toString());
			Message message = obtainBackgroundMessage();
			message.what = msg.what;
			if (ok) {
				message.arg1 = 1;
			}
			sendUiMessage(message);
			break;
		case R.id.FragmentShopOrderStatus_do_product_deliver_goods:
			showProcessDialog();
			taskShopOrder = new TaskShopOrder();
			// Ships without a carrier: the four express fields are null and the mode is
			// TaskShopOrder.MODULE_NO_EXPRESS.
			ok = taskShopOrder.doProductDeliverGoods(msg.obj.toString(), null, null, null, null, TaskShopOrder.MODULE_NO_EXPRESS);
			message = obtainBackgroundMessage();
			message.what = msg.what;
			if (ok) {
				message.arg1 = 1;
			}
			sendUiMessage(message);
			break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// The progress dialog is dismissed whatever the outcome, but the toast and reload happen
		// only when arg1 is 1.
		switch (msg.what) {
		case R.id.FragmentShopOrderStatus_do_close:
			dismissProcessDialog();
			if (msg.arg1 == 1) {
				showToast("操作成功");
				reLoadData();
			}
			break;
		case R.id.FragmentShopOrderStatus_do_product_deliver_goods:
			dismissProcessDialog();
			if (msg.arg1 == 1) {
				showToast("提交成功");
				reLoadData();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SHOUDONG_DELIVER: {
				reLoadData();
				break;
			}
			}
		}
	}

	@Override
	protected void onListItemClick(OrderModule orderModule) {
		super.onListItemClick(orderModule);
		// Because it uses the same request code as manual delivery, a RESULT_OK from the detail
		// screen also refreshes this list.
		Intent it = new Intent(getActivity(), ActivityShopOrderDetail.class);
		it.putExtra("orderid", orderModule.getOrderid());
		startActivityForResult(it, REQUEST_SHOUDONG_DELIVER);
	}
}
