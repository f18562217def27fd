/*
 * Lists users for the current studio, either the full attention list or a keyword search narrowed
 * by a type argument, and can also act as a single-choice picker. The type comes from the fragment
 * arguments set by newInstance, while the picker flag and any preselected user come from the host
 * activity's intent. On each load the preselected user is matched by userId, and the matching list
 * item becomes the selection. In picker mode, a click moves the checked mark to the clicked item.
 * onResume reloads, so the list refreshes whenever the fragment comes back into view.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.adapter.AttentionAdapter;
import com.ixbelor.shanshanpendi.r4.studio.protocol.LikeAttentionHelper;
import com.ixbelor.framework.utils.LogUtil;

import java.util.List;

public class FragmentAttentionList extends BaseListFragment<UserInfo> {

	public static final String TYPE_BUG="buy";
    public static final String TYPE_FAV="fav";
    /** 区分 buy购买_fav收藏_全部为空 */
    private String type="";
    private String keyWord="";
    private boolean checked;//是否可选
    /**
     * Holds the current selection. It starts as the intent's user object and is swapped for the
     * matching list instance once a page loads, so check toggles act on the objects the adapter
     * shows.
     */
    private UserInfo mSelectUsers;

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onResume, which triggers the load, runs after this method, so type is already set before
		// the first request.
		type = getArguments().getString("type");
        checked = getActivity().getIntent().getBooleanExtra("checked", false);
        if(getActivity().getIntent().hasExtra("user"))
        	mSelectUsers = (UserInfo) getActivity().getIntent().getSerializableExtra("user");
        LogUtil.i("tag", mSelectUsers+"  ==  ==  mSelectUsers");
	}

    /**
     * The keyword is only stored here; the next load, such as the one in onResume, sends it when
     * type is non-empty.
     */
    public void setKeyWord(String keyWord){
        this.keyWord=keyWord;
    }
	
	public static FragmentAttentionList newInstance(String type) {
		FragmentAttentionList fragment = new FragmentAttentionList();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	protected BaseListAdapter<UserInfo> createAdapter() {
		return new AttentionAdapter(getActivity());
	}

    public BaseListAdapter<UserInfo> getAdapter(){
        return mAdapter;
    }
	
	@Override
	protected List<UserInfo> loadDatas() {
        LikeAttentionHelper helper = new LikeAttentionHelper();
        BaseHttpResponse response=null;
		//获取远程数据
        if(TextUtils.isEmpty(type)){
        	response = helper.getAttentionList(UserManager.getStudioId(),getPageIndex(),PAGE_SIZE);
        }else{
        	response = helper.getScearhUser(UserManager.getStudioId(),keyWord,type,getPageIndex(),PAGE_SIZE);
        }
        if(null != response && response.isOk()){
        	List<UserInfo> mList = response.getList();
            if(mSelectUsers != null){
            	// For example, if the intent carried a user with id "7" and this page holds id
            	// "7", that item is checked and replaces mSelectUsers, so a later click in another
            	// row can uncheck it.
            	for(UserInfo temp : mList){
            		LogUtil.i("tag", temp.getUserId()+" ===  "+mSelectUsers.getUserId());
            		if(temp.getUserId().equals(mSelectUsers.getUserId())){
            			temp.setChecked(true);
            			mSelectUsers = temp;
            		}
            	}
            }
			return mList;
		}
		return null;
	}
	
	@Override
	protected void onListItemClick(UserInfo selectUser) {
        // Outside picker mode, clicks change nothing.
        if(checked){
            if(mSelectUsers != null){
                // Clears the previous selection first, so only the newly clicked item ends up
                // checked through mSelectUsers.
                mSelectUsers.setChecked(false);
            }
            mSelectUsers = selectUser;
            // Traced for a second click on the same row: the row was cleared just above, so this
            // flips it back to checked. Repeated clicks on one item therefore leave it selected.
            selectUser.setChecked(selectUser.isChecked() ? false: true);
            mAdapter.notifyDataSetChanged();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	}

    public UserInfo getSelecctUser(){
        return mSelectUsers;
    }
	
	@Override
	protected int findLayoutId() {
		return R.layout.common_listview;
	}
	
	@Override
	protected View getFooterView() {
		return null;
	}

}
