/*
 * Shows every doctor of the current studio with per-row checkboxes, a select-all toggle and a
 * delete action. Selection lives in each DoctorInfo's integer tag, where odd means selected and
 * even means not, and the select-all image keeps its own counter in its view tag with the same
 * parity rule. Deleting runs on the background handler, which sends the selected ids, excluding
 * the current user's own id, to TaskDoctorList.doDeleteMember. It then posts a UI message that
 * reloads the list. Tapping a row opens ActivityStudioDoctor with the doctor and studio details.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityStudioDoctor;
import com.ixbelor.shanshanpendi.r4.studio.activity.DoctorListActivity;
import com.ixbelor.shanshanpendi.r4.studio.adapter.DoctorAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskDoctorList;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentDoctorList extends BaseListFragment<DoctorInfo> implements View.OnClickListener {

	@InjectView(R.id.div_all_check)
	LinearLayout div_all_check;
	@InjectView(R.id.img_all_check)
	public ImageView img_all_check;
	@InjectView(R.id.div_bottom)
	public LinearLayout div_bottom;
	@InjectView(R.id.div_del)
	LinearLayout div_del;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		div_del.setOnClickListener(this);
		div_all_check.setOnClickListener(this);
		reLoadData();
	}
	
	@Override
	protected BaseListAdapter<DoctorInfo> createAdapter() {
		// The adapter receives the intent's masterId and this fragment as its click listener;
		// onClick expects row radio views tagged with their row position.
		return new DoctorAdapter(getActivity(),getActivity().getIntent().getStringExtra("masterId"),this);
	}

	public BaseListAdapter<DoctorInfo> getAdapter(){
		return mAdapter;
	}

	@Override
	protected List<DoctorInfo> loadDatas() {
		DoctorHelper helper = new DoctorHelper();
		// PAGE_SIZE is raised to 1000 so that a single request normally returns the whole studio.
		PAGE_SIZE=1000;//单页放大到1000
		Bundle bundle=new Bundle();
		bundle.putString("studioId", UserManager.getStudioId());
		bundle.putString("page", String.valueOf(getPageIndex()));
		bundle.putString("size", String.valueOf(PAGE_SIZE));
		// The action type is set through the class, not the helper instance, before the request is
		// made.
		DoctorHelper.setActionType(DoctorHelper.ACTION_TYPE.IFT_GET_DOCTOR_LIST);
		return helper.getDoctorByStudio(bundle).getList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.div_all_check:
				//选择or取消全选
				int tag=Integer.parseInt(img_all_check.getTag().toString());
				if(tag %2 == 0){//选择
					img_all_check.setImageResource(R.mipmap.ic_check_checked);
					// Select-all also tags the current user's row, but the delete step skips that
					// id.
					for(DoctorInfo info:mAdapter.getDatas()){
						info.setTag(1);
					}
				}else{//取消
					img_all_check.setImageResource(R.mipmap.ic_check_normal);
					for(DoctorInfo info:mAdapter.getDatas()){
						info.setTag(0);
					}
				}
				img_all_check.setTag(""+(tag+1));
				mAdapter.notifyDataSetChanged();
			break;
			case R.id.div_del:
				//删除
				showProcessDialog();
				sendEmptyBackgroundMessage(R.id.FragmentDoctorList_del_member);
			break;
			case R.id.img_radio:
				// The radio view's tag is the row index into the adapter's data. Adding one flips
				// parity, so tag 1 becomes 2 (unselected) and 0 becomes 1 (selected).
				DoctorInfo info =mAdapter.getDatas().get(Integer.parseInt(view.getTag().toString()));
				info.setTag(info.getTag()+1);
				boolean allSelect = true;
				// The current user's row is ignored here, so select-all shows checked once every
				// other row is odd. The first even row resets the image tag to "0" and stops the
				// scan.
				for(DoctorInfo item:mAdapter.getDatas()){
					if(!item.getId().equals(UserManager.getUserId())){
						if(item.getTag() % 2 == 0){
							allSelect = false;
							img_all_check.setImageResource(R.mipmap.ic_check_normal);
							img_all_check.setTag("0");
							break;
						}
					}
				}
				if(allSelect){
					img_all_check.setImageResource(R.mipmap.ic_check_checked);
					img_all_check.setTag("1");
				}
				mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what == R.id.FragmentDoctorList_del_member){
			try{
				Thread.sleep(500);
			}catch(Exception e){}
			// Collects odd-tagged rows other than the current user. If there are none, no request
			// is sent and only the dialog is dismissed.
			List<String> delList=new ArrayList<String>();
			for(DoctorInfo item:mAdapter.getDatas()){
				if(item.getTag() %2 == 1 && !item.getId().equals(UserManager.getUserId())){
					delList.add(item.getId());
				}
			}
			if(delList.size()>0){
				// Deletion takes the studio id from the activity intent's studioId extra.
				BaseHttpResponse response = new TaskDoctorList().doDeleteMember(getActivity().getIntent().getStringExtra("studioId"), delList);
				if(response.isOk()){
					// RESULT_OK tells the launching activity that membership changed, and the UI
					// message that follows reloads this list.
					getActivity().setResult(Activity.RESULT_OK);
					sendEmptyUiMessage(msg.what);
				}
			}
			// Runs whether or not a request was sent, closing the dialog opened in onClick.
			dismissProcessDialog();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if(msg.what == R.id.FragmentDoctorList_del_member){
			if(getActivity() instanceof DoctorListActivity){
			}
			reLoadData();
		}
	}

	@Override
	protected void onListItemClick(DoctorInfo info) {
		super.onListItemClick(info);
		Intent intent = new Intent(getActivity(),
				ActivityStudioDoctor.class);
		Bundle bundle = new Bundle();
		// Ids and the whole DoctorInfo travel as serializable extras to the detail screen.
		bundle.putSerializable("doctorId", info.getId());
		bundle.putSerializable("studioId", UserManager.getStudioId());
		bundle.putSerializable("masterId", getActivity().getIntent().getStringExtra("masterId"));
		bundle.putSerializable("info", info);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from ActivityStudioDoctor shows fresh data.
		reLoadData();
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_doctor_list;
	}

	@Override
	protected View getFooterView() {
		return null;
	}

}
