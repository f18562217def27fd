/*
 * Builds the "mine" tab. It shows the logged-in user's avatar, name and phone, and turns each row
 * into a shortcut to the account, profile, order, address, device training, settings and favorite
 * screens. It also tracks the user's shop. A background message fetches the shop detail and stores
 * it in the application object, then a UI message relabels the shop row. isShopActive reads that
 * stored value, so the label and the screen the shop row opens follow the last completed fetch.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopDetail;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityPersonProfile;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityApplyShop;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyAddress;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyFavorite;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyShop;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMySetting;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.pay.ui.activity.ActivityAccountCenter;
import com.vallalix.ujk.ui.activity.DevceTrainingActivity;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

public class MineFragment extends BaseWorkerFragment implements View.OnClickListener {
	private CircleImageView ivhead;
	private TextView tvusername;
	private LinearLayout layoutaccount;
	private LinearLayout ll_layout_order;
	private LinearLayout ll_my_address;
	private LinearLayout ll_layout_device;
	private LinearLayout ll_layout_setting;
	private LinearLayout div_my_favorite;
	private TextView tv_my_phone;

	/** 获取当前Fragment实例 */
	public static MineFragment newInstance() {
		return new MineFragment();
	}

	private LinearLayout layout_info_setting;
	private TextView txt_shop_status;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from the XML are not applied
		// against a container.
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initEvent, because initEvent sets listeners on layouts that
		// initView looks up.
		initView(view);
		initEvent();
		LogUtil.e(ActivityMyOrders.OrderType.ALl.getValue());
	}

	/** 初始化控件 */
	private void initView(final View view) {
		ivhead = (CircleImageView) view.findViewById(R.id.iv_head);
		tvusername = (TextView) view.findViewById(R.id.tv_name);
		layoutaccount = (LinearLayout) view.findViewById(R.id.layout_account);
		ll_layout_order = (LinearLayout) view.findViewById(R.id.ll_my_order);
		ll_my_address = (LinearLayout) view.findViewById(R.id.ll_my_address);
		ll_layout_device = (LinearLayout) view.findViewById(R.id.ll_layout_device);
		ll_layout_setting = (LinearLayout) view.findViewById(R.id.ll_layout_setting);
		div_my_favorite = (LinearLayout) view.findViewById(R.id.div_my_favorite);
		tv_my_phone = (TextView) view.findViewById(R.id.tv_my_phone);
		ll_layout_order.setOnClickListener(this);
		ll_my_address.setOnClickListener(this);
		ll_layout_device.setOnClickListener(this);
		ll_layout_setting.setOnClickListener(this);
		div_my_favorite.setOnClickListener(this);
		
		layout_info_setting = (LinearLayout) view.findViewById(R.id.layout_info_setting);
		txt_shop_status = (TextView) view.findViewById(R.id.txt_shop_status);
		txt_shop_status.setOnClickListener(this);
		// Fills the user fields as soon as the views exist, before any resume.
		this.refreshUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Queued on every resume. This class has no case for it and only passes it on through
		// super.handleBackgroundMessage.
		sendEmptyBackgroundMessage(R.id.MainActivity_unread_count);
		if (getUserVisibleHint()) {
			// the shop row is read again whenever the tab is shown
			sendEmptyBackgroundMessage(R.id.ActivityApplyShop_get_shop_detail);
		}
		refreshUserInfo();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// setUserVisibleHint can be called before onCreateView. The ivhead check keeps
			// refreshUserInfo from touching views that are still null; onResume covers that first
			// showing instead.
			if (ivhead != null) {
				refreshUserInfo();
				sendEmptyBackgroundMessage(R.id.ActivityApplyShop_get_shop_detail);
			}
		}
	}

	/** 事件监听 */
	private void initEvent() {
		layoutaccount.setOnClickListener(this);
		layout_info_setting.setOnClickListener(this);
	}

	/**
	 * 刷新个人信息
	 */
	private void refreshUserInfo() {
		// With no user info the fields keep their old text. With an empty avatar URL the previous
		// image stays; otherwise BaseGlide loads it at 120 by 120, passing the ic_logo3 resource
		// along.
		final UserInfo userInfo = UserManager.getUserInfo();
		if (userInfo != null) {
			final String urlHead = userInfo.getHeadUrl();
			if (!TextUtils.isEmpty(urlHead)) {
				BaseGlide.image(this, ivhead, urlHead, false, 120, 120, R.mipmap.ic_logo3);
			}
			tvusername.setText(userInfo.getRealname());
			tv_my_phone.setText(userInfo.getmPhoneNum());
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.layout_account:
			final Intent i = new Intent(getActivity(), ActivityAccountCenter.class);
			// The account center is opened for a user entity, identified by the current user id.
			i.putExtra("accountType", "user");
			i.putExtra("entityId", UserManager.getUserId());
			startActivity(i);
			break;
		case R.id.layout_info_setting:
			final Intent itent_info_set = new Intent(getActivity(), ActivityPersonProfile.class);
			startActivity(itent_info_set);
			break;
		case R.id.ll_my_order:
			final Intent intent_order = new Intent(getActivity(), ActivityMyOrders.class);
			intent_order.putExtra(ActivityMyOrders.paramName, "");
			startActivity(intent_order);
			break;
		case R.id.ll_my_address:
			final Intent intent_address = new Intent(getActivity(), ActivityMyAddress.class);
			startActivity(intent_address);
			break;
		case R.id.ll_layout_device:
			final Intent intent_device = new Intent(getActivity(), DevceTrainingActivity.class);
			startActivity(intent_device);
			break;
		case R.id.ll_layout_setting:
			final Intent intent_setting = new Intent(getActivity(), ActivityMySetting.class);
			startActivity(intent_setting);
			break;
		case R.id.div_my_favorite:
			final Intent intent_favorite=new Intent(getActivity(),ActivityMyFavorite.class);
			startActivity(intent_favorite);
			break;
		case R.id.txt_shop_status:
			// An approved shop opens the seller hub; no shop, or one still under review, the application form.
			startActivity(new Intent(getActivity(), isShopActive() ? ActivityMyShop.class : ActivityApplyShop.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(final Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.ActivityApplyShop_get_shop_detail:
			// The user's own shop, if any (a user without one gets an empty answer); the seller screens read it from the application.
			final StudioShopModule shop = (StudioShopModule) new TaskShopDetail().getShopDetail(null).getObject();
			// A shop with an empty id is stored as null. isShopActive then returns false, and the
			// shop row opens the application form.
			VallaLixApplication.getInstance().setStudioShopModule(shop != null && !TextUtils.isEmpty(shop.getShopid()) ? shop : null);
			// Posts the same id to the UI handler, so the label is updated on the main thread
			// after the stored shop has changed.
			sendEmptyUiMessage(msg.what);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUiMessage(final Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == R.id.ActivityApplyShop_get_shop_detail) {
			// The first label is shown only for an active shop. The second is shown otherwise,
			// including for a shop still under review.
			txt_shop_status.setText(isShopActive() ? "我的优店" : "免费开优店");
		}
	}

	private static boolean isShopActive() {
		final StudioShopModule shop = VallaLixApplication.getInstance().getStudioShopModule();
		// Only a record status of "active", compared ignoring case, counts. A stored shop with any
		// other status, or no shop at all, gives false.
		return shop != null && "active".equalsIgnoreCase(shop.getRecordstatus());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending OkHttpUtils requests tagged with the host activity. getActivity is still
		// set here because onDetach comes after onDestroy.
		OkHttpUtils.getInstance().cancelTag(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
