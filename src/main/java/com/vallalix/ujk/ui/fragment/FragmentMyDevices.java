/*
 * Shows the user's bound devices and lets them delete one, edit one, or connect to one over BLE.
 * Fetching and deleting run in handleBackgroundMessage, which stores results in the list field and
 * posts a UI message. handleUiMessage then reloads the adapter and broadcasts
 * FRAGMENT_MAIN_RELOAD. The fragment registers as a DeviceIO listener with DeviceService in
 * onResume and unregisters in onDetach, so scan and port callbacks arrive here. Confirming a
 * connection sets isRectConnection, and the next heartbeat that finds an adapter clears it and
 * finishes the host activity.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.Actions;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceModule;
import com.vallalix.ujk.preference.GlobalEnum;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.protocol.TaskDeviceTypeList;
import com.vallalix.ujk.protocol.TaskMyDeviceList;
import com.vallalix.ujk.ui.activity.ActivityModifilyDevice;
import com.vallalix.ujk.ui.adapter.AdapterMyDevices;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyDevices extends BaseListFragment<DeviceModule> implements  DeviceIO,View.OnClickListener {
	/**
	 * Request code for the edit screen; onActivityResult refetches the list only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int	request_modifily_device	= 1;
	/**
	 * Replaced as a whole by the get_list background message and read by loadDatas, so it always
	 * holds the last fetched server list.
	 */
	List<DeviceModule>	list	= new ArrayList<DeviceModule>();
	/**
	 * Set when the user confirms a connection and cleared in doHeartbeating, so only the first
	 * heartbeat after a confirmed connection closes the screen; later heartbeats just redraw rows.
	 */
	boolean isRectConnection = false;
	@Override
	public void foundPort(ACSUtility.blePort port) {
		// Every port reported during a scan is passed to DeviceService.connectSavedDevice.
		DeviceService.getInstand().connectSavedDevice(port);
	}

	@Override
	public void portClose(ACSUtility.blePort port) {
		// Reloads the list, which loadDatas serves from the cached list field rather than a new
		// request.
		reLoadData();
	}

	@Override
	public void protOpend(ACSUtility.blePort port, String info, Boolean bok) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Swaps in a failure layout whose message says no device has been bound yet, shown when
		// the list is empty.
		mViewNoData =  getActivity().getLayoutInflater().inflate(
				R.layout.view_loading_faile, null);
		TextView txt=(TextView)mViewNoData.findViewById(R.id.tv_loading_wrong);
		txt.setText("您还没有绑定过设备");
		// The first fetch runs on the background handler; the list is drawn when its UI message
		// arrives.
		sendEmptyBackgroundMessage(R.id.FragmentMyDevices_get_list);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration repeats on every resume, but removal happens only on detach, so callbacks
		// keep arriving while paused.
		DeviceService.getInstand().registerService(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		DeviceService.getInstand().unRegisterService(this);
		super.onDetach();
	}
	
	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}
	
	@Override
	protected BaseListAdapter<DeviceModule> createAdapter() {
		return new AdapterMyDevices(getActivity(),this);
	}

	@Override
	protected View getFooterView() {
		return null;
	}
	
	@Override
	protected List<DeviceModule> loadDatas() {
		// The whole cached list is served as page 0 and later pages get an empty list, so rows are
		// not repeated once per page.
		if(this.getPageIndex()>0)
		{
			return new ArrayList<DeviceModule>();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_del:
			// Each row tags its delete and edit buttons with its position as text, which is parsed
			// back to find the item.
			final DeviceModule deviceModule=mAdapter.getItem(Integer.parseInt(v.getTag().toString()));
			showConfirmDialog(null, String.format("确定删除设备【%s】吗？", deviceModule.getAliasname()), null, null, null,
					new Runnable() {
						@Override
						public void run() {
							// If the device being deleted is the connected one (its UUID equals
							// the current port's address, its id matches UserManager's device and
							// the port is connected), the scan stops, the port closes, and the
							// saved last-used address and current device are cleared before the
							// delete request.
							if(DeviceService.getInstand().getItemDeviceModule()!=null&&
									DeviceService.getInstand().getItemDeviceModule().getBlePort()!=null&&
									DeviceService.getInstand().getItemDeviceModule().getBlePort()._device!=null&&
									deviceModule.getUuid().equals(DeviceService.getInstand().getItemDeviceModule().getBlePort()._device.getAddress())
									&&UserManager.getDeviceModule()!=null&&
									deviceModule.getDeviceid().equals(UserManager.getDeviceModule().getDeviceid())&&
									DeviceService.getInstand().getItemDeviceModule().getBlePort().isConnectioned){
								DeviceService.getInstand().bleUtil.stopEnum();
								DeviceService.getInstand().bleUtil.closePort();
								GlobalInfoHelper.getInstance().putValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), "");
								UserManager.setDeviceModule(null);
							}
							 
							// The progress dialog opened here is dismissed by handleUiMessage,
							// whichever UI message the delete ends in.
							showProcessDialog();
							Message msg=obtainBackgroundMessage();
							msg.what=R.id.FragmentMyDevices_delete;
							msg.obj=deviceModule.getDeviceid();
							sendBackgroundMessage(msg);
							
						};
					});
			break;
       case R.id.txt_edit:
    	   Intent intent=new Intent(getActivity(),ActivityModifilyDevice.class);
    	   // The whole DeviceModule travels as an extra; a RESULT_OK return triggers a refetch in
    	   // onActivityResult.
    	   intent.putExtra("deviceModule", mAdapter.getItem(Integer.parseInt(v.getTag().toString())));
    	   startActivityForResult(intent, request_modifily_device);
			break;

		default:
			break;
		}
	}
	 
	@Override
	protected void onListItemClick(final DeviceModule obj) {
		super.onListItemClick(obj);
		String modelno=obj.getModelno();
		TaskDeviceTypeList taskDeviceTypeList = new TaskDeviceTypeList();
		// Models that TaskDeviceTypeList.checkCurrDevice rejects get a toast meaning "unrecognized
		// device", and no dialog opens.
		boolean isCurrDeviec  = taskDeviceTypeList.checkCurrDevice(modelno);
		if (!isCurrDeviec) {
			showToast("无法识别的设备");
			return ;
		}
		showConfirmDialog(null, "是否连接该设备？", null, null,null, new Runnable() {
			
			@Override
			public void run() {
				// On confirm, the chosen device becomes both the saved last-used address and
				// UserManager's current device, and the open port is closed before a new scan
				// starts.
				GlobalInfoHelper.getInstance().putValue(GlobalEnum.LAST_USE_DEVICE_ADDRESS.getName(), obj.getUuid());
				UserManager.setDeviceModule(obj);
				DeviceService.getInstand().bleUtil.closePort();
				showProcessDialog(getString(R.string.device_connection_message));
				isRectConnection = true;
					// scan for the device and give up after about 15 seconds without a connection
					new Thread   (new  Runnable () {
						@Override
						public void run () {
							try{
								// Waits 1000 ms after the close, scans, then waits 14000 ms more
								// (15 s in all); the attempt counts as failed only if
								// DeviceService still has no current device module by then.
								Thread.sleep(1000);
								DeviceService.getInstand().bleUtil.enumAllPorts();
								Thread.sleep(14000);
								if(DeviceService.getInstand().getItemDeviceModule()==null)
								{
									dismissProcessDialog();
									DeviceService.getInstand().bleUtil.stopEnum();
									DeviceService.getInstand().bleUtil.closePort();
									showToast("连接失败，请确保设备处于开启状态");
								}
							}catch (Exception e) {
							}
						}
					}).start();
				
			}
		});
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case R.id.FragmentMyDevices_delete:
			// The delete runs synchronously on this background thread. Whatever the outcome, the
			// id is cleared from UserManager if it was the current device. On success a full
			// refetch follows, and its UI message does the refresh; on failure the delete UI
			// message redraws the cached list.
			boolean bok=new TaskMyDeviceList().doDel(msg.obj.toString()).isOk();
			
			if(UserManager.getDeviceModule()!=null&&msg.obj.toString().equals(UserManager.getDeviceModule().getDeviceid())){
				UserManager.setDeviceModule(null);	
			}
			
			if(bok){
			sendEmptyBackgroundMessage(R.id.FragmentMyDevices_get_list);
			}else{
			sendEmptyUiMessage(msg.what);
			}
			break;
			
		case R.id.FragmentMyDevices_get_list:
			// The response's list replaces the field wholesale before the UI side reloads.
			list= new TaskMyDeviceList().getList().getList();
			sendEmptyUiMessage(msg.what);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Every UI message closes the progress dialog first, which ends the delete flow in both
		// its success and failure paths.
		dismissProcessDialog();
		switch (msg.what) {
		case R.id.FragmentMyDevices_delete:
			reLoadData();
			
			Intent intent = new Intent(Actions.ActionEnum.FRAGMENT_MAIN_RELOAD.name());
			getActivity().sendBroadcast(intent);
			
			
			break;
		case R.id.FragmentMyDevices_get_list:
			reLoadData();
			 // Reuses the intent variable declared in the delete case; both cases send the same
			 // FRAGMENT_MAIN_RELOAD broadcast.
			 intent = new Intent(Actions.ActionEnum.FRAGMENT_MAIN_RELOAD.name());
			getActivity().sendBroadcast(intent);
			break;
		default:
			
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==getActivity().RESULT_OK&&requestCode==request_modifily_device)
		{
			// A successful edit refetches from the server, because the cached list would still
			// show the old values.
			sendEmptyBackgroundMessage(R.id.FragmentMyDevices_get_list);
		}
	}
	@Override
	public void searchingPort(BluetoothDevice bluetoothDevice) {
		LogUtil.e("ACSUtility", "searchingPort"+bluetoothDevice);
	}

	@Override
	public void doHeartbeating(ACSUtility.blePort port, byte[] payload, BTSResponseModule resp) {
		// Ends the connecting dialog and redraws rows. After a user-confirmed connection it also
		// broadcasts GETBACK_FIRST and finishes the host activity. With a null adapter the flag
		// stays set.
		dismissProcessDialog();
		
		
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
			if(isRectConnection){
				isRectConnection=false;
				getActivity().sendBroadcast(new Intent(Actions.ActionEnum.GETBACK_FIRST.name()));
				getActivity().finish();
			}
		}
	}
}
