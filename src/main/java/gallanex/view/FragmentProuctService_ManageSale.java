/*
 * Manages a studio's list of services: it loads them by status, lets a manager select rows and
 * take them off sale, put them on sale or delete them, and opens the editor for a tapped row.
 * Selection is stored in each entity's checked counter, where an odd value means selected. Taps
 * post background messages that call TaskProduct and then send a UI message, which closes the
 * progress dialog and reloads, directly or through the reload broadcast. The same load also reads
 * the studio summary, and only when it reports "YES" (isok) are publishing and putting items on
 * sale allowed; non-managers get no bottom bars.
 */
package gallanex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioSummaryInfo;
import com.ixbelor.shanshanpendi.r4.studio.fragment.WorkRoomFragment;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import gallanex.adapter.AdapterProductManageSale;
import gallanex.dataSource.TaskProduct;
import gallanex.dataSource.TaskProductManage;
import gallanex.model.ProductInfoEntity;

public class FragmentProuctService_ManageSale extends BaseListFragment<ProductInfoEntity> implements View.OnClickListener
{
	/**
	 * div_bottom holds the normal and edit bars and is used for live status; div_bottom_up is the
	 * bar shown for any other status.
	 */
	LinearLayout div_bottom;
	LinearLayout div_bottom_normal;
	LinearLayout div_bottom_modifily;
	LinearLayout div_bottom_up;
	
	ImageView img_box;
	ImageView img_modifily_all;
	/**
	 * 0-->normal,1-->modifily
	 */
	int module = 0;
	
	/**
	 * 商铺id
	 */
	String shopid = "";
	/**
	 * 状态
	 */
	String status="";
	/**
	 * 分类id
	 */
	String typecode="";
	/**
	 * 搜索key
	 */
	String key="";
	
	/**
	 * 第一次视图可见
	 */
	boolean isFirst = true;
	
	/**
	 * Request code used to tell that the editor opened from a row has returned, so the list is
	 * reloaded.
	 */
	private final static int REQUEST_MODIFILY_PRODUCT = 0X2329;
	
	/**
	 * Set to true only by loadDatas when the studio summary's canBusiness equals "YES"; once true
	 * it is never reset here.
	 */
	boolean isok = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Overrides the base page size before any load runs.
		PAGE_SIZE =10;
		div_bottom = (LinearLayout) view.findViewById(R.id.div_bottom);
		div_bottom_normal = (LinearLayout) view.findViewById(R.id.div_bottom_normal);
		div_bottom_modifily = (LinearLayout) view.findViewById(R.id.div_bottom_modifily);
		div_bottom_up = (LinearLayout) view.findViewById(R.id.div_bottom_up);
		
		img_box = (ImageView) view.findViewById(R.id.img_box);
		img_modifily_all = (ImageView) view.findViewById(R.id.img_modifily_all);
		img_modifily_all.setVisibility(View.GONE);
		
		div_bottom_up.setVisibility(View.GONE);
		view.findViewById(R.id.div_publish_product).setOnClickListener(this);
		view.findViewById(R.id.div_modifily).setOnClickListener(this);
		view.findViewById(R.id.div_modifily_cancel).setOnClickListener(this);
		view.findViewById(R.id.div_up_check).setOnClickListener(this);
		view.findViewById(R.id.div_up_done).setOnClickListener(this);
		view.findViewById(R.id.div_modifily_done).setOnClickListener(this);
		view.findViewById(R.id.div_modifily_all).setOnClickListener(this);
		view.findViewById(R.id.div_modifily_del).setOnClickListener(this);
		view.findViewById(R.id.div_up_del).setOnClickListener(this);
		((TextView)view.findViewById(R.id.tv_prod_create)).setText("发布服务");
		
		// Which bar is shown depends on the status set through setStatus, so the caller must set
		// it before the view is created.
		if(!getStatus().contains(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName())) {
			div_bottom.setVisibility(View.GONE);
			div_bottom_up.setVisibility(View.VISIBLE);
			img_box.setVisibility(View.GONE);
		}else {
			div_bottom_normal.setVisibility(View.VISIBLE);
			div_bottom_up.setVisibility(View.GONE);
			div_bottom_modifily.setVisibility(View.GONE);
		}
		// reLoadData simulates a click on the cancel button, so it must run after the views above
		// are bound.
		reLoadData();
		// Applied after loading, so for non-managers it overrides whichever bar the status branch
		// made visible.
		if(!WorkRoomFragment.isManger) {
			div_bottom.setVisibility(View.GONE);
			div_bottom_up.setVisibility(View.GONE);
			img_box.setVisibility(View.GONE);
			showToast("您不是工作室的管理者无法编辑数据");
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			if(isFirst) {
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also resets any edit mode and selection, through reLoadData.
		reLoadData();
	}
	
	@Override
	protected BaseListAdapter<ProductInfoEntity> createAdapter()
	{
		return new AdapterProductManageSale(getActivity(),this);
	}
	
	
	@Override
	protected List<ProductInfoEntity> loadDatas() {
		TaskProductManage taskProductService = new TaskProductManage();
		// Filters by the status field and the fixed type code "006"; the key and typecode fields
		// are not sent here.
		BaseHttpResponse response = taskProductService.doSelfList(UserManager.getStudioId(), 
				status, "006",
				"",getPageIndex()+"",PAGE_SIZE+"");
		List<ProductInfoEntity> retList = response.getList();
		// For a non-live status the rows come back already in editing mode, since that bar acts on
		// selected rows.
		if(!getStatus().contains(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName())) {
			for(int i = 0 ;i< retList.size();i++){
				retList.get(i).setModifilying(1);
			}
		}
		
		
		// Runs on the same background load, so the summary is fetched again on every page load.
		final StudioHelper helper = new StudioHelper();
		Bundle bd = new Bundle();
		bd.putString("studioid", UserManager.getStudioId());;
		helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_GET_SUTDIO_SUMMARY);
		BaseHttpResponse res =helper.getStudioSummary(bd);
		if(res!=null&&res.isOk()){
			StudioInfo studioInfo=(StudioInfo) res.getObject();
			if (studioInfo!=null) {
				StudioSummaryInfo summary=studioInfo.getStudioSummary();
				if (summary!=null) {
					if (summary.getCanBusiness().equals("YES")) {//判断是否缴纳过了
						isok = true;
	               }else{
	            	   // When the studio cannot do business, the UI thread is told to grey out the
	            	   // publish button; isok is left as it was.
	            	   Message message = obtainBackgroundMessage();
		    			message.what = R.id.FragmentProuctManageSale_do_false;
		    			sendUiMessage(message);
	               }
				}
			}
		}
		
		return response.getList();
	}
	
	/**
	 * @return 商铺id.
	 */
	public String getShopid()
	{
		return shopid;
	}
	
	/**
	 * @param shopid The shopid to set.
	 */
	public void setShopid(String shopid)
	{
		this.shopid = shopid;
	}
	
	/**
	 * @return 状态.
	 */
	public String getStatus()
	{
		return status;
	}
	
	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	boolean liveModule = true;
	
	public void setLiveModule(boolean liveModule)
	{
		this.liveModule = liveModule;
	}
	
	/**
	 * @return 分类id.
	 */
	public String getTypecode()
	{
		return typecode;
	}
	
	/**
	 * @param typecode The typecode to set.
	 */
	public void setTypecode(String typecode)
	{
		this.typecode = typecode;
	}
	
	/**
	 * @return 搜索关键字.
	 */
	public String getKey()
	{
		return key;
	}
	
	/**
	 * @param key The key to set.
	 */
	public void setKey(String key)
	{
		this.key = key;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.div_publish_product://发布
			if(isok){
				startActivity(new Intent(getActivity(),ActivityGallaNex.class));
			}else{
				showToast("请缴纳工作室管理费");
			}
			break;
		// The view's tag must hold the row's entity; e.g. checked 0 becomes 1 and shows the box, 1
		// becomes 2 and hides it.
		case R.id.frame_box://选择box
			ProductInfoEntity entity = (ProductInfoEntity) v.getTag();
			entity.setChecked(entity.getChecked() +1);
			if(entity.getChecked() % 2 == 0) {
				v.findViewById(R.id.img_box).setVisibility(View.GONE);
			}else {
				v.findViewById(R.id.img_box).setVisibility(View.VISIBLE);
			}
			break;
			
		// Entering edit mode clears all selections and broadcasts module 1 so the activity shows
		// its select-all box.
		case R.id.div_modifily://编辑
			div_bottom_normal.setVisibility(View.GONE);
			div_bottom_modifily.setVisibility(View.VISIBLE);
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				mAdapter.getDatas().get(i).setModifilying(1);
				mAdapter.getDatas().get(i).setChecked(0);
			}
			mAdapter.notifyDataSetChanged();
			this.module = 1;
			Intent intent = new Intent(Actions.ActionEnum.ActivityProductManage_show_box.name());
			intent.putExtra("module", module);
			getActivity().sendBroadcast(intent);
			break;
			
		// Leaves edit mode and broadcasts module 0; reLoadData also fires this, so every reload
		// clears the selection.
		case R.id.div_modifily_cancel://取消
			div_bottom_modifily.setVisibility(View.GONE);
			img_modifily_all.setVisibility(View.GONE);
			div_bottom_normal.setVisibility(View.VISIBLE);
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				mAdapter.getDatas().get(i).setModifilying(0);
				mAdapter.getDatas().get(i).setChecked(0);
			}
			mAdapter.notifyDataSetChanged();
			this.module = 0;
			Intent intent1 = new Intent(Actions.ActionEnum.ActivityProductManage_show_box.name());
			intent1.putExtra("module", module);
			getActivity().sendBroadcast(intent1);
			break;
			
		// Select-all flips with the marker's visibility and sets every row's counter to 1 or 0,
		// replacing any odd or even count.
		case R.id.div_modifily_all://全选
			int isChecked = 0;
			if(img_modifily_all.getVisibility() == View.GONE) {
				img_modifily_all.setVisibility(View.VISIBLE);
				isChecked = 1;
			}else {
				img_modifily_all.setVisibility(View.GONE);
				isChecked = 0;
			}
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				mAdapter.getDatas().get(i).setChecked(isChecked );
			}
			mAdapter.notifyDataSetChanged();
			break;
			
		case R.id.div_modifily_done: //下架
			sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_down);
			break;
			
		// Both delete buttons share one confirmation, and deletion runs only from the confirm
		// callback.
		case R.id.div_modifily_del://删除
		case R.id.div_up_del:
			this.showConfirmDialog(null, "确定删除选中的商品吗？", null, null, null, new Runnable()
			{
				
				@Override
				public void run()
				{
					sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_dels);
				}
			});
			break;
			
		// The direction comes from img_box's visibility: if hidden, all rows become checked and
		// the box is shown. With no rows, option stays GONE and the box is hidden.
		case R.id.div_up_check: //全选
			int option = View.GONE;
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				if(img_box.getVisibility() == View.GONE) {
					option = View.VISIBLE;
					mAdapter.getDatas().get(i).setChecked(1);
				}else if(img_box.getVisibility() == View.VISIBLE) {
					option= View.GONE;
					mAdapter.getDatas().get(i).setChecked(0);
				}
			}
			if(option == View.GONE) {
				img_box.setVisibility(View.GONE);
			}else if (option ==  View.VISIBLE) {
				img_box.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.div_up_done://上架
			if(isok){
				sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_up);
			}else{
				showToast("请缴纳工作室管理费");
			}
			break;
		}
	}
	
	
	/**
	 * @Description: 打开服务编辑页
	 * @param shopInfoEntity
	 * @return void
	 */
	@Override
	protected void onListItemClick(ProductInfoEntity shopInfoEntity)
	{
		// Non-managers get a message and no editor; others open the editor with the product id and
		// wait for a result.
		super.onListItemClick(shopInfoEntity);
		if(!WorkRoomFragment.isManger){
			ToastUtil.showMessage("您不是工作室的管理者,没有权限操作");
			return;
		}
		Intent intent = new Intent(getActivity(), ActivityGallaNex.class);
		intent.putExtra("productid",shopInfoEntity.getProductid());
		startActivityForResult(intent, REQUEST_MODIFILY_PRODUCT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_MODIFILY_PRODUCT) {
			reLoadData();
		}
	}
	

	/**
	 * The all-check action is registered only for live status, so other status pages ignore it.
	 */
	@Override
	public void setupActions(List<String> actions) {
		actions.add(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
		if(getStatus().contains(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName())) {
			actions.add(Actions.ActionEnum.FragmentProuctManageSale_all_check.name());
		}
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		// Uses the module extra's parity: even clears every row, and odd checks every row.
		if(intent.getAction().equals(Actions.ActionEnum.FragmentProuctManageSale_all_check.name())){
			int option = intent.getIntExtra("module", 0);
			if(option % 2 == 0) {
				for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
					mAdapter.getDatas().get(i).setChecked(0);
				}
			}else {
				for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
					mAdapter.getDatas().get(i).setChecked(1);
				}
			}
			mAdapter.notifyDataSetChanged();
		}else if(intent.getAction().equals(Actions.ActionEnum.FragmentProuctManageSale_reload.name())){
			reLoadData();
		}
	}
	

	@Override
	public void reLoadData() {
		// Requires getView() to be non-null, so it can only be called once the view exists.
		getView().findViewById(R.id.div_modifily_cancel).callOnClick();
		img_box.setVisibility(View.GONE);
		super.reLoadData();
		if(isFirst) {
			isFirst = false;
		}
	}
	
	

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// 奇数为下架,偶数为上架
		int posterOption = 1;
		switch (msg.what)
		{
		case R.id.FragmentProuctManageSale_do_product_up://上架
			posterOption = 0;
		case R.id.FragmentProuctManageSale_do_product_down://下架
			if(posterOption == 0) {
				posterOption = 2;
			}else {
				posterOption = 3;
			}
			this.showProcessDialog();
			// The reply keeps the request's what, so the UI handler can tell up from down; arg1
			// becomes 1 once any ids are sent.
			Message message = this.obtainBackgroundMessage();
			message.what = msg.what;
			List<String> productids = new ArrayList<String>();
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				if(mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
					productids.add(mAdapter.getDatas().get(i).getProductid()+ "");
				}
			}
			// With nothing selected, the UI message is still sent with arg1 0, so the progress
			// dialog is dismissed without a reload.
			if(productids.size() ==0) {
				showToast("请选择商品");
			}else {
				message.arg1 =1;
				TaskProduct taskProduct = new TaskProduct();
				String option =  posterOption%2==1?"down":"up";
				taskProduct.doUpOrDown(productids,option);
			}
			this.sendUiMessage(message);
			break;
		case R.id.FragmentProuctManageSale_do_dels://删除
			List<String> productIds = new ArrayList<String>();
			for(int i =0 ;i< mAdapter.getDatas().size(); i++) {
				if(mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
					productIds.add(mAdapter.getDatas().get(i).getProductid()+ "");
				}
			}
			// Returns before the dialog is shown, so no UI message is needed when nothing is
			// selected.
			if(productIds.size() ==0) {
				showToast("请选择商品");
				return;
			}
			this.showProcessDialog();
			Message message2 = new Message();
			message2.what = msg.what;
			TaskProduct taskProduct = new TaskProduct();
			// arg1 is 1 only when doDelete reports success, and only then does the UI thread
			// reload.
			boolean isDel = taskProduct.doDelete(productIds);
			if(isDel) {
				message2.arg1 = 1;
			}
			this.sendUiMessage(message2);
			break;
		default:
			break;
		}
	}
	
	
	

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what)
		{
		// Greys out the publish button that sits in the activity's layout.
		case R.id.FragmentProuctManageSale_do_false:
			((LinearLayout)getActivity().findViewById(R.id.div_publish_product))
			.setBackgroundColor(getResources().getColor(R.color.common_gray_more_than_more_lighter));
			((TextView)getActivity().findViewById(R.id.tv_prod_create))
			.setTextColor(getResources().getColor(R.color.common_white));
			break;
		case R.id.FragmentProuctManageSale_do_product_down:
		case R.id.FragmentProuctManageSale_do_product_up:
			this.dismissProcessDialog();
			if(msg.arg1 == 1) {
				// Reload goes out as a broadcast, which this fragment handles through
				// handleBroadcast like any other registered receiver.
				Intent intent = new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
				getActivity().sendBroadcast(intent);
			}
			break;
		case R.id.FragmentProuctManageSale_do_dels:
			this.dismissProcessDialog();
			if(msg.arg1 == 1) {
				showToast("删除成功");
				reLoadData();
			}
			break;
		// After a failed or empty load, the normal bar is shown again so publishing stays
		// reachable.
		case MSG_UI_LOAD_FAILE:
		case MSG_UI_NO_DATA:{
			div_bottom_normal.setVisibility(View.VISIBLE);
			break;
		}
		}
	}
	@Override
	protected int findLayoutId()
	{
		return R.layout.fragment_service_shop_sale;
	}
	
	
	/**
	 * @Description: 底部
	 */
	@Override
	protected View getFooterView() {
		return null;
	}
	
}
