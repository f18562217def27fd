/*
 * Shows a paged list of treatment programs (WorkOutModule), either for browsing or, in choose
 * mode, for picking several programs and returning them to the caller. loadDatas fetches each
 * page. It reads offline data when the fragment is offline or no user is logged in, and otherwise
 * asks TaskWorkoutList for the page and flags each item as already chosen or already stored
 * locally. The selection is tracked in the host ActivityProgramTypeList's mapType, keyed by
 * trimmed device type id, and changeTypeCount uses it to keep picks within one device type. In
 * browse mode a tap checks today's used treatment time against a daily limit before opening
 * ActivityWorkoutDetail.
 */
package com.vallalix.ujk.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.WorkOutModule;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.protocol.TaskDeviceDetail;
import com.vallalix.ujk.protocol.TaskWorkoutList;
import com.vallalix.ujk.ui.activity.ActivityProgramTypeList;
import com.vallalix.ujk.ui.activity.ActivityWorkoutDetail;
import com.vallalix.ujk.ui.adapter.AdapteHealthrMain;
import com.vallalix.ujk.ui.widgets.TipsLayout;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTreatmentProcList extends BaseListFragment<WorkOutModule> implements View.OnClickListener {

    //类型：固定 / 自定义
    private String type = TYPE_FIXED;
    /**
     * Values for the "type" argument; loadDatas only tests for TYPE_USER, so any other value,
     * including TYPE_FIXED, takes the "program" request.
     */
    public static final String TYPE_FIXED = "type_fixed";
    public static final String TYPE_USER = "type_User";
    private boolean isChooseMode;//是否是选择模式
    private boolean offline;//是否离线
    private String typeId;//当前类型的编号
    /**
     * Programs held by the application's treatmentPrograms, captured in onViewCreated; stays null
     * when the application holds none, and is used to pre-check items in choose mode.
     */
    private List<WorkOutModule> workOutModuleList;

    /**
     * Shortcut for browse mode: choose mode and offline both false.
     */
    public static FragmentTreatmentProcList NewInstance(String type, String typeId) {
        return NewInstance(type,false,false,typeId);
    }
    /**
     * Settings go into the arguments bundle rather than fields, so they are still there when the
     * framework recreates the fragment; onCreateView copies them into fields.
     */
    public static FragmentTreatmentProcList NewInstance(String type, boolean isChooseMode, boolean offline, String typeId) {
        FragmentTreatmentProcList fragment = new FragmentTreatmentProcList();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("isChooseMode", isChooseMode);
        bundle.putBoolean("offline", offline);
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * onCreateView overwrites typeId from the arguments, so this only has lasting effect after the
     * view exists; the new value is used by the next loadDatas call.
     */
    public void setTypeId(String typeId){
        this.typeId = typeId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode flags are copied from the arguments before the base view is built, so later
        // callbacks such as createTipsView and loadDatas see them.
        type = getArguments().getString("type");
        isChooseMode = getArguments().getBoolean("isChooseMode", false);
        offline = getArguments().getBoolean("offline", false);
        typeId = getArguments().getString("typeId");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The save button is only shown in choose mode, and its clicks go to onClick.
        if (isChooseMode) {
            view.findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_save).setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.show(TipsLayout.TYPE_CUSTOM_VIEW);
        mTipsLayout.setCustomView(createTipsView());
        //获取选中的模块
        if(VallaLixApplication.getInstance().treatmentPrograms!=null && VallaLixApplication.getInstance().treatmentPrograms.getPrograms()!=null) {
            // Seeds the host activity's mapType with the earlier choice under the first program's
            // trimmed device type, so changeTypeCount treats that type as already selected.
            workOutModuleList = VallaLixApplication.getInstance().treatmentPrograms.getPrograms();
            //设置选中的类型
            if(workOutModuleList.size()>0){
                // Example: chosen programs with workout ids 12 and 15 and device type " A " give
                // mapType entry "A" -> ["12", "15"].
                List<String> workoutidList = new ArrayList<String>();
                for(int i=0;i<workOutModuleList.size();i++){
                    workoutidList.add(workOutModuleList.get(i).getWorkoutid()+"");
                }
                if(workoutidList.size()>0){
                    ((ActivityProgramTypeList)getActivity()).mapType.put(workOutModuleList.get(0).getDevicetypeid().trim(),workoutidList);
                }
            }
        }
        // Loading is started through a UI message 200 ms later, which handleUiMessage turns into
        // reLoadData.
        sendEmptyUiMessageDelayed(R.id.MSG_BACK_ADD_LOADING, 200);
        if (isChooseMode) {
            ((Button) view.findViewById(R.id.btn_save)).setText("   保    存   ");
        }
    }

    /**
     * Builds the empty-list view; its text says no programs have been downloaded when offline, or
     * that there are no programs yet otherwise.
     */
    private View createTipsView() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.view_device_nodata, null);
        TextView viewById = (TextView) inflate.findViewById(R.id.txt_nodata_tips);
        if (offline) {
            viewById.setText("您还没有下载治疗程序");
        } else {
            viewById.setText("暂时没有治疗程序");
        }
        return inflate;
    }

    @Override
    protected BaseListAdapter<WorkOutModule> createAdapter() {
        return new AdapteHealthrMain(getActivity(), isChooseMode);
    }

    @Override
    protected List<WorkOutModule> loadDatas() {
        // Offline, or with no logged-in user, the list comes from offline storage with argument 0;
        // type and typeId are ignored and no checked or offline flags are set.
        if(offline||UserManager.getUserInfo()==null){
            return new TaskDeviceDetail().getOfflineData(0);
        }
        else{
            // TYPE_USER asks for "recipe_scheme" with !isChooseMode as the third argument, while
            // other types ask for "program" with false; both pass the current page index and
            // PAGE_SIZE.
            if(TYPE_USER.equals(type)){
                Log.d(getClass().getSimpleName(), "typeId: " + typeId);
                List<WorkOutModule> pageList = new TaskWorkoutList().getWorkoutlist("recipe_scheme", ""+typeId, !isChooseMode, "" + getPageIndex(), "" + PAGE_SIZE).getList();
                ProgramTemplateHelper helper = new ProgramTemplateHelper();
                // With an earlier choice in choose mode, each page item whose workout id equals a
                // chosen id is checked, so earlier picks reappear. Otherwise, including choose
                // mode with no earlier choice, items that findfangan reports with a count above
                // zero are flagged offline.
                if(workOutModuleList!=null&&isChooseMode) {
                    for (WorkOutModule item : pageList) {
                        for (int i = 0; i < workOutModuleList.size(); i++) {
                            if (item.getWorkoutid().equals(workOutModuleList.get(i).getWorkoutid()))
                                item.setChecked(true);
                        }
                    }
                }else{
                    for (WorkOutModule item : pageList) {
                        //是否在数据库了
                        if (helper.findfangan("" + item.getWorkoutid(), 0) > 0) {
                            item.setOffline(true);
                        }
                    }
                }
                return pageList;
            }else{
                ProgramTemplateHelper helper = new ProgramTemplateHelper();
                List<WorkOutModule> pageList = new TaskWorkoutList().getWorkoutlist("program", typeId, false, "" + getPageIndex(), "" + PAGE_SIZE).getList();
                // Same marking as the TYPE_USER branch, applied to the "program" page.
                if(workOutModuleList!=null&&isChooseMode) {
                    for (WorkOutModule item : pageList) {
                        for (int i = 0; i < workOutModuleList.size(); i++) {
                            if (item.getWorkoutid().equals(workOutModuleList.get(i).getWorkoutid()))
                                item.setChecked(true);
                        }
                    }
                }else{
                    for (WorkOutModule item : pageList) {
                        //是否在数据库了
                        if (helper.findfangan("" + item.getWorkoutid(), 0) > 0) {
                            item.setOffline(true);
                        }
                    }
                }
                return pageList;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onListItemClick(WorkOutModule module) {
        super.onListItemClick(module);
        if (isChooseMode) {
            // changeTypeCount is given the state before the toggle; the check flips and the list
            // redraws only when it accepts the change.
            if (changeTypeCount(module, module.isChecked())) {
                module.setChecked(!module.isChecked());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            transTimeLong(module);
        }
    }

    /**
     * Keeps mapType in step with a toggle and returns false to reject it. A device type not yet in
     * the map is rejected with a toast if another type is present, and otherwise gets a new list
     * holding this workout id. For a known type, unchecking removes the id and checking adds it if
     * absent. If the host is not ActivityProgramTypeList, nothing is tracked and the result is
     * true. Example: map {"A": ["3"]} plus a tap on an unchecked type "B" program gives a toast
     * and false, and the item stays unchecked.
     */
    private boolean changeTypeCount(WorkOutModule module, boolean isCheckedBf) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityProgramTypeList) {
            if (module != null) {
                if (!((ActivityProgramTypeList) activity).mapType.containsKey(module.getDevicetypeid().trim())) {
                    if (((ActivityProgramTypeList) activity).mapType.size() > 0) {
                        showToast("只能选择一种设备类型下的程序");
                        return false;
                    }
                    List<String> list = new ArrayList<>();
                    list.add(module.getWorkoutid());
                    ((ActivityProgramTypeList) activity).mapType.put(module.getDevicetypeid().trim(),list);
                } else {
                    List<String> list = ((ActivityProgramTypeList) activity).mapType.get(module.getDevicetypeid().trim());
                    if (isCheckedBf) {
                        if(list.contains(module.getWorkoutid()))
                            list.remove(module.getWorkoutid());
                        // Dropping the empty key lets a different device type be chosen next.
                        if(list.size()==0)
                            ((ActivityProgramTypeList) activity).mapType.remove(module.getDevicetypeid().trim());
                    } else {
                        if(!list.contains(module.getWorkoutid())) {
                            list.add(module.getWorkoutid());
                            ((ActivityProgramTypeList) activity).mapType.put(module.getDevicetypeid().trim(),list);
                        }
                    }
                }
            }else{
                // A null module is the save-button check: more than one device type in the map
                // blocks saving.
                if (((ActivityProgramTypeList) activity).mapType.size() > 1) {
                    showToast("只能选择一种设备类型下的程序");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Offline programs open the detail screen directly with the offline flag. Online, today's
     * record for this user (keyed by the current yyyy-MM-dd date and user id) decides whether the
     * remaining allowance covers the program's duration. Integer.parseInt throws if the duration
     * is not an integer string.
     */
    private void transTimeLong(WorkOutModule module) {
        if (offline) {
            Intent intent = new Intent(getActivity(), ActivityWorkoutDetail.class);
            intent.putExtra("module", module);
            intent.putExtra("offline", offline);
            startActivity(intent);
        } else {
            int duration = Integer.parseInt(module.getDuration());//当前治疗的长度
            int dailyLimit = GlobalInfoHelper.getInstance().getIntValue("tran_fiexd_length");//当今天能治疗的长度
            Map<String, String> map = new HashMap<>();
            String s = DateUtil.formatCurrentDate("yyyy-MM-dd");
            String userId = com.vallalix.ujk.core.UserManager.getUserId();
            map.put("tranDate", s);
            map.put("userId", userId);
            List<TranTimeLong> objectList = DatabaseHelper.getInstand().getObjectList(TranTimeLong.class, map);
            if (objectList != null && objectList.size() > 0) {
                TranTimeLong lastTime = objectList.get(0);//这是当天治疗的时间
                //修改一下，去除零头，单位求整
                if (dailyLimit - lastTime.getTranTimeLong() <= 0) {
                    showToast("今日的治疗时长已达到每日限制时长！");
                    return;
                }
                // The stored time is cut down to a multiple of 60 and saved: below 60 it becomes
                // 0, and 150 becomes 150 - 30 = 120.
                if (lastTime.getTranTimeLong() < 60) {
                    lastTime.setTranTimeLong(0);
                    DatabaseHelper.getInstand().updateByPrimaryKey(lastTime);
                } else {
                    int ling = lastTime.getTranTimeLong() % 60;
                    if (ling > 0) {
                        //还有零头
                        lastTime.setTranTimeLong(lastTime.getTranTimeLong() - ling > 0 ? lastTime.getTranTimeLong() - ling : 0);
                        DatabaseHelper.getInstand().updateByPrimaryKey(lastTime);
                    }
                }
                //剩余时长足够就直接进入，否则就询问
                int syTime = dailyLimit - lastTime.getTranTimeLong();//剩余的治疗时间
                // Example: limit 1800 and stored 1250 give a trimmed value of 1200 and 600
                // remaining, so a duration of 900 asks for confirmation and a duration of 600
                // opens directly.
                if (syTime < duration) {
                    showConfirm(syTime, duration, module);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityWorkoutDetail.class);
                    intent.putExtra("module", module);
                    startActivity(intent);
                }
            } else {
                // With no record for today, the whole daily limit is compared with the duration.
                if (dailyLimit - duration < 0) {
                    showConfirm(dailyLimit, duration, module);
                } else {
                    Intent intent = new Intent(getActivity(), ActivityWorkoutDetail.class);
                    intent.putExtra("module", module);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows both values as DateUtil.calMutitls text cut at the first "分". Only the confirm button
     * has an action, which opens the detail screen without the offline flag.
     */
    private void showConfirm(int able, int use, final WorkOutModule module) {
        ECAlertDialog buildAlert = ECAlertDialog.buildAlert(getActivity(), String.format(" 您今日的治疗剩余时长为%s分，当前项目的治疗时长为%s分，剩余时长不足将会在中途自动停止治疗。\r\n如果您确定继续，请点击确认 ",
                DateUtil.calMutitls(able).split("分")[0], DateUtil.calMutitls(use).split("分")[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), ActivityWorkoutDetail.class);
                intent.putExtra("module", module);
                startActivity(intent);
            }
        });
        buildAlert.show();
    }

    @Override
    public void onClick(View v) {
        // Collects the checked items from the adapter's current data, which holds only the pages
        // loaded so far.
        List<WorkOutModule> list = new ArrayList<>();
        List<WorkOutModule> data = mAdapter.getDatas();
        for (WorkOutModule workOutModule : data)
            if (workOutModule.isChecked()) list.add(workOutModule);
        // Saving needs at most one device type in mapType and at least one checked item; the list
        // goes back as the "data" extra with RESULT_OK, and onBackPressed closes the screen.
        if (changeTypeCount(null, false)) {
            if (list.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) list);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().onBackPressed();
            } else {
                ToastUtil.showMessage("请选择治疗程序");
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Handles the delayed message posted in onViewCreated.
        if (msg.what == R.id.MSG_BACK_ADD_LOADING) {
            reLoadData();
        }
    }
}
