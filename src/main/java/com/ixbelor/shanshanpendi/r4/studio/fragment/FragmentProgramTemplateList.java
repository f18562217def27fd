/*
 * Lists the studio's treatment-program templates page by page and lets the user edit, delete or
 * pick one. The "type" extra is read from the host activity's intent, and when it is empty,
 * tapping a row returns that template to the caller and finishes the activity. Edit and delete
 * first check that the template's producer id matches the current user. A confirmed delete sends
 * the recipe id to the background handler, which calls DelDiTempale. On success the UI handler
 * shows a toast and reloads the list.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityIntelligentCreate;
import com.ixbelor.shanshanpendi.r4.studio.adapter.ProgramTempAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

public class FragmentProgramTemplateList extends BaseListFragment<TreatmentPrograms> implements View.OnClickListener {

    /**
     * Read from the host intent's "type" extra. When it is null or empty, a row tap selects the
     * template and returns it to the caller.
     */
    private String type;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getActivity().getIntent().getStringExtra("type");
        mTipsLayout.show(TipsLayout.TYPE_LOADING);
        reLoadData();
    }

    @Override
    protected BaseListAdapter<TreatmentPrograms> createAdapter() {
        // This fragment is passed in as the click target. onClick expects each clicked view to
        // carry its row position as an Integer tag.
        return new ProgramTempAdapter(getContext(),this);
    }


    public BaseListAdapter<TreatmentPrograms> getAdapter(){
        return mAdapter;
    }

    @Override
    protected List<TreatmentPrograms> loadDatas() {
        ProgramTemplateHelper helper=new ProgramTemplateHelper();
        // The fixed filter strings are sent with the current page and PAGE_SIZE, and the last two
        // arguments are sent empty.
        BaseHttpResponse response = helper.sreachDiTempale("studio", getPageIndex(),PAGE_SIZE,"template","","");
        if(response!= null && response.isOk()){
            return response.getList();
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so changes made in the screen opened by the edit
        // button show up on return. On first display this adds a second load after the one in
        // onViewCreated.
        reLoadData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tmape_edit: {
                // The tag is the row position, used as an index into the adapter's current data
                // list.
                Integer index = (Integer) v.getTag();
                TreatmentPrograms items = mAdapter.getDatas().get(index);
                // Templates made by other users are rejected with a toast before the editor opens.
                if(!items.getProducerid().equals(UserManager.getUserId())){
                    ToastUtil.showMessage("只能编辑自己创建的模板！");
                    return;
                }
                startActivity(ActivityIntelligentCreate.newIntent("edit",items));
                break;
            }
            case R.id.btn_tmape_del: {
                // Declared final so the confirmation Runnable can capture it.
                final Integer index = (Integer) v.getTag();
                TreatmentPrograms items_del = mAdapter.getDatas().get(index);
                if(!items_del.getProducerid().equals(UserManager.getUserId())){
                    ToastUtil.showMessage("只能删除自己创建的模板！");
                    return;
                }
                ((BaseTitleFragmentActivity)getActivity()).showConfirmDialog("提示", "是否删除模板？", "取消", "确定", null, new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = R.id.MSG_BACK_SINGLE_SAVE;
                        message.arg1 = index;
                        // The recipe id is read again from the adapter, at the same position, only
                        // when the user confirms.
                        message.obj = mAdapter.getDatas().get(index).getRecipeid();
                        sendBackgroundMessage(message);
                    }
                });

                break;
            }
            default:
                // A tap on any other view counts as a row selection, and it takes effect only when
                // no "type" was given.
                if(TextUtils.isEmpty(type)){
                    Integer index = (Integer) v.getTag();
                    TreatmentPrograms items0 = mAdapter.getDatas().get(index);
                    Intent intent = new Intent();
                    intent.putExtra("data", items0);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }

    }
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        int what = msg.what;
        if (what == R.id.MSG_BACK_SINGLE_SAVE) {
            ProgramTemplateHelper helper=new ProgramTemplateHelper();
            // The id is turned into a string by concatenation before it is sent.
            BaseHttpResponse resp = helper.DelDiTempale(msg.obj + "");
            // Only a successful delete reaches the UI handler. A failure produces no message.
            if (resp.isOk()) {
                sendEmptyUiMessage(R.id.MSG_BACK_SINGLE_SAVE);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        int what = msg.what;
        if (what == R.id.MSG_BACK_SINGLE_SAVE) {
            showToast("删除成功");
            // The list is reloaded so the deleted template disappears.
            reLoadData();
        }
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
