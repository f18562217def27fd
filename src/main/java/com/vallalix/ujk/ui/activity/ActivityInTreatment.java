/*
 * Runs an on-screen treatment session for a Bluetooth stimulation device. It shows the chosen
 * item, sends control commands through DeviceService, and redraws two channel bars from each
 * heartbeat the device reports. Heartbeats arrive through the DeviceIO callbacks and are passed to
 * the UI handler, which updates the run state, the countdown chronometer, the current values and
 * the light position on the four-segment bars. A single-thread executor counts treatment seconds
 * per user per day in a TranTimeLong row and ends the session once the preference limit is
 * reached. Start and end times are logged on the background handler, and leaving goes through
 * onBackBtnClick, which either exits silently or asks for confirmation before finish clears the
 * device settings and opens the next screen.
 */
package com.vallalix.ujk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.parentcyTransport.ACSUtility;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.djz_a.DJZ_AActivity;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrovo.DeviceBLE.DeviceIO;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.core.DeviceCmd;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.db.table.TranTimeLong;
import com.vallalix.ujk.entity.BTSResponseModule;
import com.vallalix.ujk.entity.DeviceDetailModule;
import com.vallalix.ujk.entity.ItemDeviceModule;
import com.vallalix.ujk.entity.WorkoutDetailItemModule;
import com.vallalix.ujk.entity.WorkoutPhaseModule;
import com.vallalix.ujk.preference.GlobalInfoHelper;
import com.vallalix.ujk.protocol.TaskTreatmentLog;
import com.vallalix.ujk.view.LineView;
import com.vallalix.ujk.view.MoveingLigthView;
import com.vallalix.ujk.view.UpDownChronometer;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.InjectView;

/**
 * Listener registration follows the activity lifecycle: it is registered in onResume and removed
 * in onPause and again in finish, so heartbeats reach this screen only while it is in the
 * foreground.
 */
public class ActivityInTreatment extends BaseTitleFragmentActivity implements View.OnClickListener, DeviceIO {
    /**
     * Read from the DeviceService singleton in onCreate before any view setup; its name, duration
     * and phase list feed the labels, the chronometer and the phase count.
     */
    DeviceDetailModule deviceDetailModule;
    /**
     * The selected workout item; its part name is hidden when it equals the device name.
     */
    WorkoutDetailItemModule itemModule;
    /**
     * Captured at construction from the application; finish uses it for the clean-setting command
     * and for unregistering.
     */
    DeviceService deviceService = VallaLixApplication.getInstance().getDeviceService();

    @InjectView(R.id.div_change_module)
    LinearLayout div_change_module;

    /**
     * Maps the segment keys "1" to "4" to the pixel widths of the four bar segments, filled in
     * initData; heartbeat handling moves the light only once all four keys are present.
     */
    Map<String, Integer> current_persion_map = new HashMap<String, Integer>();

    @InjectView(R.id.div_plan1_current_bg)
    LineView div_plan1_current_bg;
    @InjectView(R.id.div_plan2_current_bg)
    LineView div_plan2_current_bg;

    @InjectView(R.id.fl_plan1_current_up)
    FrameLayout fl_plan1_current_up;
    @InjectView(R.id.fl_plan1_current_center)
    FrameLayout fl_plan1_current_center;
    @InjectView(R.id.fl_plan1_current_down)
    FrameLayout fl_plan1_current_down;
    @InjectView(R.id.fl_plan1_current_wait)
    FrameLayout fl_plan1_current_wait;

    @InjectView(R.id.fl_plan2_current_up)
    FrameLayout fl_plan2_current_up;
    @InjectView(R.id.fl_plan2_current_center)
    FrameLayout fl_plan2_current_center;
    @InjectView(R.id.fl_plan2_current_down)
    FrameLayout fl_plan2_current_down;
    @InjectView(R.id.fl_plan2_current_wait)
    FrameLayout fl_plan2_current_wait;

    @InjectView(R.id.mlv_plan1)
    MoveingLigthView mlv_plan1;
    @InjectView(R.id.mlv_plan2)
    MoveingLigthView mlv_plan2;

    @InjectView(R.id.textView33)
    TextView txt_item_name;
    @InjectView(R.id.textView35)
    TextView txt_part;
    @InjectView(R.id.textView40)
    TextView txt_part_name;
    @InjectView(R.id.textView34)
    TextView txt_time1;

    @InjectView(R.id.txt_plan1_current_value)
    TextView txt_plan1_current_value;
    @InjectView(R.id.txt_plan2_current_value)
    TextView txt_plan2_current_value;

    @InjectView(R.id.ct_time2)
    UpDownChronometer ct_time2;

    @InjectView(R.id.img_power)
    ImageView img_power;

    @InjectView(R.id.img_begin_or_wait)
    ImageView img_begin_or_wait;
    @InjectView(R.id.img_end)
    ImageView img_end;
    @InjectView(R.id.img_next_phese)
    ImageView img_next_phese;

    @InjectView(R.id.img_plan1_add)
    ImageView img_plan1_add;
    @InjectView(R.id.img_plan1_sub)
    ImageView img_plan1_sub;

    @InjectView(R.id.div_plan2)
    LinearLayout div_plan2;
    @InjectView(R.id.txt_current_name)
    TextView txt_current_name;

    @InjectView(R.id.img_plan2_add)
    ImageView img_plan2_add;
    @InjectView(R.id.img_plan2_sub)
    ImageView img_plan2_sub;

    @InjectView(R.id.img_meddle_sign)
    ImageView img_meddle_sign;
    @InjectView(R.id.div_plan_bg)
    LinearLayout div_plan_bg;
    /**
     * True until the first begin press, which queues the start-time log; onBackBtnClick uses it to
     * skip the end-time log and the confirm dialog when treatment never started.
     */
    boolean isFirst = true;
    /**
     * Mirrors the device's running flag from each heartbeat; the light animation threads wait on
     * it before each step.
     */
    boolean isRunning = false;
    /**
     * Set once, when a heartbeat reports phase "7"; it keeps the completion dialog from showing
     * twice.
     */
    boolean isFinished = false;
    boolean isStop=false;//是否停止治疗


    /**
     * Loop condition of the timer runnable; stopTimer clears it, and the loop then ends within one
     * sleep of one second.
     */
    private boolean isTimer = false; // 计时用的
    //动画开始位置和结束为止
    int alpha_from = 1;
    /**
     * alpha_from and alpha_to are incremented together on each toggle, and only their parity
     * matters: an even alpha_to means the second bar is hidden and the first bar's buttons drive
     * both channels.
     */
    int alpha_to = 0;
    /**
     * Guard flags for the two bar animation threads, so that only one move per bar is started at a
     * time.
     */
    boolean isTopAnimationing = false;
    boolean isBottomAnimation = false;
    private ExecutorService fixedThreadPool;
    /**
     * Today's counter row for the current user; after startTimer sets it up, only the timer thread
     * changes it.
     */
    private TranTimeLong tranTimeLong;
    private String startTime;//开始时间
    /**
     * Daily limit in timer ticks (one tick per second), read from the preference in onCreate; the
     * timer ends the session once the stored count reaches it.
     */
    private int totallong;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VallaLixApplication.getInstance().bt_device_checking = true;
        setContentView(R.layout.activity_in_treatment);
        // Both modules must be read before initView, initEvent and initData, because initData
        // dereferences them for the labels and the chronometer.
        deviceDetailModule = DeviceService.getInstand().getDeviceDetailModule();
        itemModule = DeviceService.getInstand().getItemModule();
        initView();
        initEvent();
        initData();
        totallong = GlobalInfoHelper.getInstance().getIntValue("tran_fiexd_length");
        // The background reset handler advances the device to the requested phase and then presses
        // begin, which calls startTimer again; with one worker thread, that second loop stays
        // queued until the first one sees isTimer false.
        sendEmptyBackgroundMessage(R.id.ActivityInTreatment_reset_phese);
        startTimer();
    }
    /**
     * Makes both the status bar tint and the title bar's parent container transparent, so the
     * layout background shows behind them.
     */
    @Override
    protected void changeTintColor(SystemBarTintManager tintManager) {
        super.changeTintColor(tintManager);
        tintManager.setTintColor(getResources().getColor(R.color.common_transparent));
        LinearLayout parent = (LinearLayout) mLayoutCommonTitleBar.getParent();
        parent.setBackgroundColor(getResources().getColor(R.color.common_transparent));
    }

    /**
     * Hides the second bar before it is first drawn: a zero-length fade to alpha 0 with
     * fill-after, plus INVISIBLE. The listener clears the animation once it ends, so later toggles
     * start from a view with no animation attached.
     */
    private void initView() {
        AlphaAnimation scAnimation;
        scAnimation = new AlphaAnimation(1, 0);
        scAnimation.setDuration(0L);
        scAnimation.setFillAfter(true);
        div_plan2.setAnimation(scAnimation);
        scAnimation.start();
        div_plan2.setVisibility(View.INVISIBLE);
        scAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                div_plan2.clearAnimation();
            }
        });
    }

    /**
     * Loads or creates today's TranTimeLong row for the current user, then starts a loop on the
     * single worker thread that adds one tick per second and stores it. Once the stored count is
     * no longer below totallong, each tick posts MSG_UI_LOADING_SUCCESS; with a limit of 1800, for
     * example, posting starts on the tick that brings the count to 1800.
     */
    private void startTimer(){
        Map<String,String> map=new HashMap<String ,String >();
        map.put("tranDate", DateUtil.formatCurrentDate("yyyy-MM-dd"));
        map.put("userId", UserManager.getUserId());
        List objs= DatabaseHelper.getInstand().getObjectList(TranTimeLong.class,map );
        if(objs!=null&&objs.size()>0){
            tranTimeLong=(TranTimeLong) objs.get(0);
        }
        // No row exists for today yet, so a fresh one starts at zero with no id, and the first
        // tick inserts it.
        if(tranTimeLong==null){
            tranTimeLong=new TranTimeLong();
            tranTimeLong.setTranDate(DateUtil.formatCurrentDate("yyyy-MM-dd"));
            tranTimeLong.setUserId(UserManager.getUserId());
            tranTimeLong.setTranTimeLong(0);
        }
        isTimer=true;
        // The pool is created once and reused; later calls queue another loop on the same single
        // thread.
        if(fixedThreadPool==null){
            fixedThreadPool = Executors.newFixedThreadPool(1);//创建一个可重用固定线程数的线程池
        }
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                while(isTimer){
                    try {
                        tranTimeLong.setTranTimeLong(tranTimeLong.getTranTimeLong()+1);
                        // An id > 0 means the row is already stored. Otherwise it is inserted, and
                        // today's row of this user is then read back so that later ticks update
                        // by primary key.
                        if(tranTimeLong.getId()>0){
                            DatabaseHelper.getInstand().updateByPrimaryKey(tranTimeLong);
                        }else{
                            DatabaseHelper.getInstand().inertEntity(tranTimeLong);
                            List objs= DatabaseHelper.getInstand().getObjectList(tranTimeLong.getClass(),map );
                            if(objs!=null&&objs.size()>0){
                                tranTimeLong=(TranTimeLong) objs.get(0);
                            }
                        }
                        // Posts while the count is at or above the limit; the UI handler then sets
                        // isStop and exits, and the stopTimer on that path ends this loop.
                        if(!(totallong-tranTimeLong.getTranTimeLong()>0)){
                            Message message_ui = obtainUiMessage();
                            message_ui.what = R.id.MSG_UI_LOADING_SUCCESS;
                            // The message carries the tick count as converted by
                            // DateUtil.calMutitls.
                            message_ui.obj=DateUtil.calMutitls(tranTimeLong.getTranTimeLong());
                            sendUiMessage(message_ui);
                        }
                    }catch(Exception e){
                        // A failing tick, whether in the database or in the message, is printed,
                        // and the loop goes on to the next second.
                        e.printStackTrace();
                    }
                    try {
                        Thread.currentThread().sleep(1000);//休眠1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * Only clears the flag. The loop exits after its current sleep, and the executor stays alive
     * for a later startTimer.
     */
    private void stopTimer(){

        isTimer=false;
    }

    /**
     * Every listed view is routed to onClick, which tells them apart by view id.
     */
    private void initEvent() {
        div_change_module.setOnClickListener(this);
        img_plan1_add.setOnClickListener(this);
        img_plan1_sub.setOnClickListener(this);
        img_plan2_sub.setOnClickListener(this);
        img_plan2_add.setOnClickListener(this);
        img_begin_or_wait.setOnClickListener(this);
        img_end.setOnClickListener(this);
        img_next_phese.setOnClickListener(this);
        txt_current_name.setOnClickListener(this);
    }

    /**
     * Fills the header labels, sizes the four bar segments from the screen width and sets up the
     * countdown chronometer. Both modules must already be loaded, and the duration must be a plain
     * integer string or Integer.parseInt throws.
     */
    private void initData() {
        setCommonTitle(R.string.desc_4);
        txt_item_name.setText(deviceDetailModule.getName());
        txt_part.setText("");
        // The part name is blanked when it repeats the device name.
        txt_part_name.setText(deviceDetailModule.getName().equals(itemModule.getPartname())?"":itemModule.getPartname());
        if (deviceDetailModule.getDuration() != null) {
            // Duration is in seconds and is shown as minutes and seconds with zero parts dropped:
            // "125" gives 2分5秒, "120" gives 2分, and "0" leaves the label unchanged.
            int time = Integer.parseInt(deviceDetailModule.getDuration());

            StringBuffer timeStr = new StringBuffer();
            int fenzhong = time / 60;
            if (fenzhong > 0) {
                timeStr.append(fenzhong);
                timeStr.append("分");
            }
            time = time % 60;
            if (time != 0) {
                timeStr.append(time);
                timeStr.append("秒");
            }
            if (timeStr.length() > 0) {
                txt_time1.setText(timeStr.toString());
            }
        }

        // Usable width is the screen width minus the 30-pixel padding set on each side on the next
        // line.
        int total = getResources().getDisplayMetrics().widthPixels - 30 - 30;
        div_plan_bg.setPadding(30, 10, 30, 10);
        div_plan_bg.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;

        // 计算不同阶段的等分比例
        fl_plan1_current_up.getLayoutParams().width = Integer.parseInt(String.format("%.0f", 0.22f * total));
        current_persion_map.put("1", fl_plan1_current_up.getLayoutParams().width);
        fl_plan1_current_center.getLayoutParams().width = Integer.parseInt(String.format("%.0f", 0.5f * total));
        current_persion_map.put("2", fl_plan1_current_center.getLayoutParams().width);
        fl_plan1_current_down.getLayoutParams().width = Integer.parseInt(String.format("%.0f", 0.17f * total));
        current_persion_map.put("3", fl_plan1_current_down.getLayoutParams().width);
        fl_plan1_current_wait.getLayoutParams().width = total - (current_persion_map.get("1")+current_persion_map.get("2")+current_persion_map.get("3"));
        current_persion_map.put("4", fl_plan1_current_wait.getLayoutParams().width);
        // 复制配置到第二条
        fl_plan2_current_up.getLayoutParams().width = fl_plan1_current_up.getLayoutParams().width;
        fl_plan2_current_center.getLayoutParams().width = fl_plan1_current_center.getLayoutParams().width;
        fl_plan2_current_down.getLayoutParams().width = fl_plan1_current_down.getLayoutParams().width;
        fl_plan2_current_wait.getLayoutParams().width = fl_plan1_current_wait.getLayoutParams().width;

        // 计算倒计时信息
        if (deviceDetailModule.getDuration() != null) {
            // The chronometer counts down from the duration in seconds and shows it as minutes and
            // seconds.
            ct_time2.setLeng(Long.parseLong(deviceDetailModule.getDuration()));
        }
        ct_time2.setSign("down");
        ct_time2.setFormat("mmss");

        // The label starts with both names because the second bar starts hidden, and the first bar
        // then controls both channels.
        txt_current_name.setText(String.format("%s / %s",getString(R.string.desc_5),getString(R.string.desc_6)));
    }

    /**
     * Dispatches the screen buttons. Channel buttons send single step commands, the start/pause
     * button reads its tag, and the end button takes the same exit path as the back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_change_module:
                // Each toggle bumps both counters. On the first click from becomes 2 and to
                // becomes 1, so the fade runs from 0 to 1 and the second bar is shown; on the
                // second click they become 3 and 2, the fade runs from 1 to 0 and the bar is
                // hidden.
                alpha_from++;
                alpha_to++;
                AlphaAnimation scAnimation = new AlphaAnimation(alpha_from % 2, alpha_to % 2);
                scAnimation.setDuration(200);
                scAnimation.setFillAfter(true);
                // An even alpha_to means the bar is hidden: the icon points down and the label
                // names both channels.
                if (alpha_to % 2 == 0) {
                    div_plan2.setVisibility(View.INVISIBLE);
                    img_meddle_sign.setImageResource(R.mipmap.ic_setting_down);
                    txt_current_name.setText(String.format("%s / %s",getString(R.string.desc_5),getString(R.string.desc_6)));


                } else {
                    div_plan2.setVisibility(View.VISIBLE);
                    img_meddle_sign.setImageResource(R.mipmap.ic_setting_up);
                    txt_current_name.setText(String.format("%s",getString(R.string.desc_5)));
                }
                div_plan2.setAnimation(scAnimation);
                scAnimation.startNow();
                // Clearing the finished animation leaves the view's own visibility to decide what
                // is shown afterward.
                scAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        div_plan2.clearAnimation();
                    }
                });


                // Turns the indicator icon half a turn around its center; the icon resource was
                // swapped above, and clearing the rotation at the end leaves the new resource
                // unrotated.
                RotateAnimation rotate = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotate.setDuration(200);
                rotate.setFillAfter(true);
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        img_meddle_sign.clearAnimation();
                    }
                });
                img_meddle_sign.startAnimation(rotate);
                break;

            case R.id.img_plan1_add:
                // With the second bar hidden, a press on the first bar's buttons steps the left
                // channel and then the right one.
                boolean isLR = alpha_to % 2 == 0;
                sendCurrentCmd(DeviceCmd.getCmdAddLeftMa()); // 左同步
                if (isLR) { // 全部同步
                    sendCurrentCmd(DeviceCmd.getCmdAddRightMa());
                }
                break;
            case R.id.img_plan1_sub:
                boolean isLR2 = alpha_to % 2 == 0;
                sendCurrentCmd(DeviceCmd.getCmdSubLeftMa()); // 左同步
                if (isLR2) {// 全部同步
                    sendCurrentCmd(DeviceCmd.getCmdSubRightMa());
                }
                break;
            // The second bar's buttons step only the right channel.
            case R.id.img_plan2_sub:
                sendCurrentCmd(DeviceCmd.getCmdSubRightMa());
                break;
            case R.id.img_plan2_add:
                sendCurrentCmd(DeviceCmd.getCmdAddRightMa());
                break;
            case R.id.img_begin_or_wait:
                // The tag mirrors the running state from the last heartbeat: "2" sends begin and
                // restarts the timer, "1" sends wait and stops it, and any other tag does nothing.
                // Only the first begin queues the start-time log.
                if (v.getTag().toString().equals("2")) {
                    sendCurrentCmd(DeviceCmd.getBegin());
                    startTimer();
                    if (isFirst) {
                        isFirst = false;
                        Message message_bg = obtainBackgroundMessage();
                        message_bg.what = R.id.ActivityInTreatment_upload_log;
                        message_bg.arg1 = 1; // 更新开始时间
                        sendBackgroundMessage(message_bg);
                    }
                } else if (v.getTag().toString().equals("1")) {
                    sendCurrentCmd(DeviceCmd.getWait());
                    stopTimer();
                }
                break;
            case R.id.img_end:
                // Ends through the same path as the back key and the title bar.
                onBackBtnClick();
                break;
            case R.id.img_next_phese:
                sendCurrentCmd(DeviceCmd.getNextPhase());
                break;
        }
    }

    /**
     * After the logging step, leaves directly when the session finished, never started or hit the
     * daily limit. Otherwise it asks for confirmation, and only on confirm does it log the end
     * time, stop the timer and finish.
     */
    @Override
    protected void onBackBtnClick() {
        // A finished user-type item updates the item status. Otherwise, once treatment has
        // started, an end-time log is queued instead when leaving is certain.
        if (isFinished && "type_user".equals(DeviceService.getInstand().getItemModule().getType())) {
            if (com.ixbelor.shanshanpendi.core.UserManager.getUserInfo() != null) {
                updateFananUe();
            }
        } else if (!isFirst && (isFinished || isStop)) { // 不是第一次 更新用户的结束时间
            Message message_bg = obtainBackgroundMessage();
            message_bg.what = R.id.ActivityInTreatment_upload_log;
            message_bg.arg1 = 0; // 更新结束时间
            sendBackgroundMessage(message_bg);
        }

        //正常的返回不提示
        if(isFinished||isFirst||isStop){
            // The timer is stopped here because finish only shuts the executor down, and shutdown
            // does not end a loop that is already running.
            stopTimer();
            super.onBackBtnClick();
            return;
        }

        // Mid-treatment exit: nothing is logged or stopped unless the user confirms.
        showConfirmDialog(null, "确定要结束治疗吗？", null, null, null, new Runnable() {
            @Override
            public void run() {
                Message message_bg = obtainBackgroundMessage();
                message_bg.what = R.id.ActivityInTreatment_upload_log;
                message_bg.arg1 = 0; // 更新结束时间
                sendBackgroundMessage(message_bg);
                stopTimer();
                finish();
            }
        });
    }

    /**
     * Repeats the caller's check and queues MSG_BACK_START_SAVE, whose background handler reports
     * the item status for the group detail id.
     */
    private void updateFananUe() {
        if (isFinished && "type_user".equals(DeviceService.getInstand().getItemModule().getType())) {
            sendEmptyBackgroundMessage(R.id.MSG_BACK_START_SAVE);
        }
    }

    /**
     * Treats data as JSON that maps a sequence number to the list of items done under it, and adds
     * the current item, stamped with the current time, to that list. Empty data yields a new map
     * with a one-item list under seqNo. Data that holds seqNo gets the item appended, and the list
     * is stored under the item's own seqno. Data without seqNo is returned unchanged.
     */
    private String parseData(String data, String seqNo) {
        Map m;
        Gson gson = new Gson();
        if (TextUtils.isEmpty(data)) {
            LogUtil.i("updateFananUse", "第一次训练");
            m = new HashMap();
            List list = new ArrayList();
            WorkoutDetailItemModule itemModule=DeviceService.getInstand().getItemModule();
            itemModule.setCreatedate(DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            list.add(itemModule);
            m.put(seqNo, list);
            data = gson.toJson(m);
        } else {
            m = gson.fromJson(data, new TypeToken<Map<String, List<WorkoutDetailItemModule>>>() {
            }.getType());
            LogUtil.i("updateFananUse", String.format("data:%s m:" + m + "   mb:%b  mb:%d  seqno:%s", data, m == null, m.size(), seqNo));
            if (m.containsKey(seqNo)) {
                LogUtil.i("updateFananUse", "第二次训练");
                List list = (List) m.get(seqNo);
                WorkoutDetailItemModule itemModule=DeviceService.getInstand().getItemModule();
                itemModule.setCreatedate(DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                list.add(itemModule);
                m.put(DeviceService.getInstand().getItemModule().getSeqno(), list);
                data = gson.toJson(m);
            }
        }
        LogUtil.i("updateFananUse", String.format("data:%s", data));
        return data;
    }

    /**
     * Sends the clean-setting command, shuts down the timer executor, unregisters from
     * DeviceService and opens the next screen. It opens the logged-in screen when user info exists
     * and the offline screen otherwise, each with CLEAR_TOP so that an existing instance lower in
     * the stack comes forward and the activities above it close.
     */
    @Override
    public void finish() {
        super.finish();
        deviceService.sendCmd(DeviceCmd.getCleanSetting());
        fixedThreadPool.shutdown();
        deviceService.unRegisterService(this);//注意：离开的时候一定要将其监听器反注册，不然会导致内存泄漏。
        if (com.ixbelor.shanshanpendi.core.UserManager.getUserInfo() != null) {
            Intent it = new Intent(this.getApplicationContext(), DJZ_AActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        } else {
            Intent it = new Intent(this.getApplicationContext(), ActivityOfflineHealth.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
    }

    /**
     * Runs the slow work off the UI thread: the phase reset, start and end logging, and the item
     * status update.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityInTreatment_reset_phese:
                // currPhase must be an integer string in the intent. The loop sends size -
                // currPhaseNo + 1 next-phase commands, for example 3 for a four-phase list at
                // phase 2, and sends none when the list is empty or missing.
                String currPhese = getIntent().getStringExtra("currPhase");
                int currPhaseNo = Integer.parseInt(currPhese);
                if (deviceDetailModule.getWorkoutphaselist() != null
                        && deviceDetailModule.getWorkoutphaselist().size() > 0) {
                    for (int i = 0, max = deviceDetailModule.getWorkoutphaselist().size() - currPhaseNo; i <= max; i++) {
                        sendCurrentCmd(DeviceCmd.getNextPhase());
                    }
                }
                // Forces the start branch of onClick, which sends begin, starts the timer and
                // queues the start-time log.
                img_begin_or_wait.setTag("2");
                img_begin_or_wait.callOnClick();
                break;
            case R.id.ActivityInTreatment_upload_log: // 如果 = 1 传出提交
                TaskTreatmentLog tl = new TaskTreatmentLog();
                ItemDeviceModule itemDeviceModule = DeviceService.getInstand().getItemDeviceModule();
                if (itemDeviceModule != null) {
                    String workoutitemid = DeviceService.getInstand().getItemModule().getWorkoutitemid();
                    // arg1 1 fills the start-time slot and any other value fills the end-time
                    // slot; dates use %tF (yyyy-MM-dd) and times use %tT (HH:mm:ss). Nothing is
                    // logged without a device item or without user info.
                    if (msg.arg1 == 1) { // 开始更新到开始时间
                        if (com.ixbelor.shanshanpendi.core.UserManager.getUserInfo() == null)
                            break;
                        tl.doInsert(itemDeviceModule.getId(), deviceDetailModule.getWorkoutid(), workoutitemid, String.format("%tF", new Date()), String.format("%tT", new Date()), null);
                    } else {
                        if (com.ixbelor.shanshanpendi.core.UserManager.getUserInfo() == null)
                            break;
                        tl.doInsert(itemDeviceModule.getId(), deviceDetailModule.getWorkoutid(), workoutitemid, String.format("%tF", new Date()), null, String.format("%tT", new Date()));
                    }
                }
                break;

            case R.id.MSG_BACK_START_SAVE:
                TaskTreatmentLog tl2 = new TaskTreatmentLog();
                // The result is only written to the log and is never shown to the user.
                BaseHttpResponse baseHttpResponse = tl2.updateItemStatus("" + DeviceService.getInstand().getDeviceDetailModule().getGroupdetailid());
                if (baseHttpResponse.isOk()) {
                    LogUtil.i("保存成功");
                } else {
                    LogUtil.i(baseHttpResponse.getStatusMsg() + " ---  " + baseHttpResponse.getResultMsg());
                }
                break;
        }
    }

    /**
     * Heartbeats stop reaching this screen while it is in the background; onResume registers it
     * again.
     */
    @Override
    protected void onPause() {
        DeviceService.getInstand().unRegisterService(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        DeviceService.getInstand().registerService(this);
        super.onResume();
    }

    /**
     * Ends the tick loop also when the activity is destroyed outside the exit paths, which stop
     * the timer themselves.
     */
    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * Called for each device status report. It stores the running flag for the animation threads
     * and hands the report to the UI handler, where every view change happens.
     */
    @Override
    public void doHeartbeating(ACSUtility.blePort oPort, byte[] bechRcv, BTSResponseModule bts) {
        if (bts.getStateRunning().equals("1")) {
            isRunning = true;
        } else {
            isRunning = false;
        }
        Message msg = obtainBackgroundMessage();
        msg.what = R.id.ActivityCurrentSetting_do_change_ma;
        msg.obj = bts;
        sendUiMessage(msg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityCurrentSetting_do_change_ma: // 当前界面上的改变
                BTSResponseModule bts = (BTSResponseModule) msg.obj;
                // Phase "7" ends the run, and the dialog shows only once. On acknowledgment the
                // detail and preparation screens are closed if they are registered, and then the
                // normal exit runs with isFinished set, so no confirm dialog appears.
                if (!isFinished && bts.getStatePhase().equals("7")) {
                    isFinished = true;
                    showDialog(null, "治疗完成", null, new Runnable() {
                        @Override
                        public void run() {
                            if (VallaLixApplication.getInstance().mapActivity.containsKey(ActivityWorkoutDetail.class.getSimpleName())) { // 结束掉明细页面
                                VallaLixApplication.getInstance().mapActivity.get(ActivityWorkoutDetail.class.getSimpleName()).finish();
                            }
                            if (VallaLixApplication.getInstance().mapActivity.containsKey(ActivityBeReady.class.getSimpleName())) { // 结束掉准备页面
                                VallaLixApplication.getInstance().mapActivity.get(ActivityBeReady.class.getSimpleName()).finish();
                            }
                            onBackBtnClick();
                        }
                    });
                }

                img_power.setImageResource(DeviceService.getInstand().getHoriPower(bts.getBat()));
                // Intensities arrive in tenths of a milliamp, so "125" is shown as 12.5mA.
                float chl = Float.parseFloat(bts.getIntensityCHL()) / 10f;
                float chr = Float.parseFloat(bts.getIntensityCHR()) / 10f;
                txt_plan1_current_value.setText(String.format("%.1fmA", chl));
                txt_plan2_current_value.setText(String.format("%.1fmA", chr));
                if (deviceDetailModule.getWorkoutphaselist() != null) {
                    txt_part.setText(String.format("第%s/%d阶段", bts.getNumPhase(), deviceDetailModule.getWorkoutphaselist().size()));
                }
                // Remaining time is in seconds. Under an hour the chronometer is stopped and set
                // from the device value; above an hour it runs on its own while the device is
                // running and is pulled back when it is more than one second ahead of the device.
                long rt = Long.parseLong(bts.getRemainingTime());
                if (rt < 3600) {
                    ct_time2.stop();
                    if (ct_time2.getNow() != rt) {
                        ct_time2.setValue(rt);
                    }
                }

                // State "2" stops the chronometer and both moving lights, and state "1" starts the
                // lights; the tag saved below decides what the next press of the button sends.
                if (bts.getStateRunning().equals("2")) {
                    img_begin_or_wait.setImageResource(R.mipmap.ic_action_begin_checked);
                    ct_time2.stop();
                    mlv_plan1.stop();
                    mlv_plan2.stop();
                } else if (bts.getStateRunning().equals("1")) {
                    img_begin_or_wait.setImageResource(R.mipmap.ic_action_wait_checked);
                    if (rt > 3600) {
                        long secondsAhead = ct_time2.getNow() - rt;
                        if (secondsAhead > 1) {
                            ct_time2.setNow(rt);
                        }
                        ct_time2.start();
                    }
                    mlv_plan1.start();
                    mlv_plan2.start();
                }
                img_begin_or_wait.setTag(bts.getStateRunning());
                // The light is placed only in phases "1" to "4", which match the four segment
                // keys, and only when a listed phase has the reported phase number.
                if (current_persion_map.size() == 4 && bts.getStatePhase().matches("[1-4]")
                        && deviceDetailModule.getWorkoutphaselist() != null) {
                    for (int i = 0; i < deviceDetailModule.getWorkoutphaselist().size(); i++) {
                        WorkoutPhaseModule phaseItem = deviceDetailModule.getWorkoutphaselist().get(i);
                        if (phaseItem.getSeqno().equals(bts.getNumPhase())) {
                            // x sums the widths up to and including the current segment and y is
                            // that segment's width, so x - y is where the segment starts; the
                            // light sits at that start plus wavepercent of y, plus one. With
                            // widths 224, 510, 173 and 113, segment "2" and 40 percent, x is 734,
                            // the start is 224, 224 + 204 = 428, and 429 is stored.
                            int x = 0, y;
                            for (int k = 0; k < Integer.parseInt(bts.getStatePhase()); k++) {
                                x += current_persion_map.get(String.format("%d", k + 1));
                            }
                            y = current_persion_map.get(bts.getStatePhase());
                            int befor_index = x - y;
                            float default_light_index = befor_index + (1.0f * y) * (Float.parseFloat(bts.getWavepercent()) / 100.0f);
                            div_plan1_current_bg.befor_index = befor_index;
                            div_plan1_current_bg.default_light_index = Integer.parseInt(String.format("%.0f", default_light_index)) + 1;

                            div_plan2_current_bg.befor_index = befor_index;
                            div_plan2_current_bg.default_light_index = Integer.parseInt(String.format("%.0f", default_light_index)) + 1;
                            // postInvalidate makes the bars redraw with the new fields.
                            div_plan1_current_bg.postInvalidate(); // 重新进行绘制
                            div_plan2_current_bg.postInvalidate(); // 重新进行绘制
                            break;
                        }
                    }
                }
                break;

            // Shows the daily-limit toast.
            case R.id.MSG_BACK_ADD_LOADING:
                msg.obj.toString();
                showToast("今日的治疗时长已达到每日限制时长");
                break;
            // Posted by the tick loop at the daily limit. isStop makes onBackBtnClick stop the
            // timer and leave without the confirm dialog, and it logs the end time if treatment
            // had started.
            case R.id.MSG_UI_LOADING_SUCCESS:
                //标记停止
                isStop=true;

                ToastUtil.showMessage("今日的治疗时长已达到每日限制时长",1);
                onBackBtnClick();
                break;

        }
    }

    /**
     * Moves the bar's light from befor_index to default_light_index on a new thread, in two steps
     * spread over time milliseconds, with the odd pixel of the remainder going to the first step.
     * For 224 to 429 in 500 ms the step is 102, so the first step adds 103 to reach 327 and the
     * second adds 102 to reach 429, 250 ms apart. While isRunning is false, the same step is
     * retried without sleeping.
     */
    private void makeCurrentBGAnimationTop(final int befor_index, final int default_light_index, final LineView div_plan1_current_bg, final int time) {
        if (!isTopAnimationing) {
            // The flag is set inside the lock and cleared by the thread at its end, so a call that
            // comes while a move is running starts nothing.
            synchronized (this) {
                isTopAnimationing = true;
                new Thread(new Runnable() {
                    int total = 2;
                    int widthSize = (default_light_index - befor_index) / total;
                    int timeSize = time / total;

                    @Override
                    public void run() {
                        div_plan1_current_bg.default_light_index = div_plan1_current_bg.befor_index = befor_index;
                        if (timeSize < 1) {
                            timeSize = 1; // 最小时间是1
                        }
                        int yu = (default_light_index - befor_index) % total;
                        for (int k = 0; k < total; k++) {
                            try {
                                if (!isRunning) { // 当为false 的时候是不行的，等待
                                    k--;
                                } else {
                                    div_plan1_current_bg.default_light_index += widthSize;
                                    if (k < yu) {
                                        div_plan1_current_bg.default_light_index++;
                                    }
                                    div_plan1_current_bg.postInvalidate();
                                    Thread.sleep(timeSize);
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        isTopAnimationing = false;

                    }
                }).start();
            }
        }
    }

    /**
     * The same two-step move as makeCurrentBGAnimationTop, guarded by its own flag so each bar
     * moves independently.
     */
    private void makeCurrentBGAnimationBottom(final int befor_index, final int default_light_index, final LineView div_plan1_current_bg, final int time) {
        if (!isBottomAnimation) {
            synchronized (this) {
                isBottomAnimation = true;
                new Thread(new Runnable() {
                    int total = 2;
                    int widthSize = (default_light_index - befor_index) / total;
                    int timeSize = time / total;

                    @Override
                    public void run() {
                        div_plan1_current_bg.default_light_index = div_plan1_current_bg.befor_index = befor_index;
                        if (timeSize < 1) {
                            timeSize = 1; // 最小时间是1
                        }
                        int yu = (default_light_index - befor_index) % total;
                        for (int k = 0; k < total; k++) {
                            try {
                                if (!isRunning) { // 当为false 的时候是不行的，等待
                                    k--;
                                } else {
                                    div_plan1_current_bg.default_light_index += widthSize;
                                    if (k < yu) {
                                        div_plan1_current_bg.default_light_index++;
                                    }
                                    div_plan1_current_bg.postInvalidate();
                                    Thread.sleep(timeSize);
                                }
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        isBottomAnimation = false;

                    }
                }).start();
            }
        }
    }

    /**
     * When the port closes, the lights and the chronometer stop and the start/pause button is
     * pressed with its last tag: "1" sends wait and stops the timer, while "2" sends begin.
     */
    @Override
    public void portClose(ACSUtility.blePort oPort) {
        mlv_plan1.stop();
        mlv_plan2.stop();
        ct_time2.stop();
        img_begin_or_wait.callOnClick();
    }

    /**
     * Port discovery, opening and scanning need no action on this screen.
     */
    @Override
    public void foundPort(ACSUtility.blePort oPort) {

    }

    @Override
    public void protOpend(ACSUtility.blePort oPort, String msg, Boolean flagErr) {

    }

    @Override
    public void searchingPort(BluetoothDevice oDev) {

    }

    /**
     * 按下任何按鍵都會呼叫此method
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //若按下的按鍵為返回鍵且螢幕為按下的狀態時執行以下程式區段
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key takes the same exit path as the end button and is consumed, so the
            // system does not finish the activity directly.
            onBackBtnClick();
            return true; //結束此method執行動作
        }
        return false;
    }
}
