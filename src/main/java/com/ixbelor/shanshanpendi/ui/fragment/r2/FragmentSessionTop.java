/*
 * Shows the newest notice title at the top of a message screen, with a red warning icon while that
 * notice has not been opened. On view creation, and again when the MessageCenterActivity_initData
 * broadcast arrives, it queues a background MainTask request. The results come back as UI
 * messages, and handleUiMessage compares the latest notice id with the id stored in
 * GlobalInfoHelper. Tapping the panel stores the current id as seen, hides the icon and opens
 * NoticesListActivity. initView must run before any message or click arrives, since both handlers
 * write to the view fields.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.protocol.MainTask;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;
import com.ixbelor.shanshanpendi.ui.activity.NoticesListActivity;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentSessionTop  extends BaseWorkerFragment implements View.OnClickListener{
    private TextView txtNewMsg;
    private ImageView imgWarnMsg;
    private LinearLayout divMsg;

    /**
     * Id of the notice now shown; it stays empty until a notice result is handled, and onClick
     * records it as seen.
     */
    String noticesId="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message_center_top, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first, because initEvent attaches the listener to divMsg and the
        // results of initData write into these views.
        initView();
        initEvent();
        initData();
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Registering this action is what lets handleBroadcast below receive it and reload the
        // notice.
        actions.add(Actions.ActionEnum.MessageCenterActivity_initData.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.MessageCenterActivity_initData.name())) {
            initData();
        }
    }

    private void initData() {
        // Only queues the request; the network call itself runs in handleBackgroundMessage under
        // this id.
        sendEmptyBackgroundMessage(R.id.MainActivity_API_messageannouncement_latest);
    }

    private void initView() {
        divMsg = (LinearLayout) getView().findViewById(R.id.div_new_msg);
        imgWarnMsg = (ImageView) getView().findViewById(R.id.img_warn_msg);
        //默认的时候是没有新消息的，因此要隐藏起来
        imgWarnMsg.setVisibility(View.GONE);
        txtNewMsg = (TextView) getView().findViewById(R.id.txt_new_msg);
    }

    private void initEvent() {
        divMsg.setOnClickListener(this);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what){
            // One call fetches both the latest message and the latest notice; each non-null part
            // is wrapped in a one-item list and posted as its own UI message, so a response
            // holding only a notice produces only the notice update.
            case R.id.MainActivity_API_messageannouncement_latest:{
                // Any exception from the request or the response accessors ends this case without
                // posting anything, so the current title and icon stay as they are.
                try {
                    MainTask mainTask = new MainTask();
                    MainTask.MyData myData = mainTask.request();
                    if(myData.isOk()){
                        if (myData.getMessageannouncement().getMessage()!=null){//如果有消息
                            List dataList = new ArrayList();
                            dataList.add(myData.getMessageannouncement().getMessage());
                            Message uiMsg = obtainUiMessage();
                            uiMsg.obj = dataList;
                            uiMsg.what = R.id.MessageCenterActivity_API_get_messages_latest;
                            sendUiMessage(uiMsg);
                        }
                        if (myData.getMessageannouncement().getNotices()!=null){//如果有公告
                            List<Notices> dataList = new ArrayList<Notices>();
                            dataList.add(myData.getMessageannouncement().getNotices());
                            Message uiMsg = obtainUiMessage();
                            uiMsg.obj = dataList;
                            uiMsg.what = R.id.MessageCenterActivity_API_get_notices_latest;
                            sendUiMessage(uiMsg);
                        }
                    }
                } catch (Exception e) {

                }

                break;
            }
            // Fetches the latest message list on its own and posts the whole list under the same
            // id; the return skips the trailing break once posted, and a null, failed or throwing
            // response posts nothing.
            case R.id.MessageCenterActivity_API_get_messages_latest:{
                try {
                    NoticesTask noticesTask = new NoticesTask();
                    NoticesTask.MyData myData = noticesTask.requestMessageLatest();
                    if(myData !=null){
                        if(myData.isOk()){
                            Message uiMessage = obtainUiMessage();
                            uiMessage.obj = myData.getList();
                            uiMessage.what = R.id.MessageCenterActivity_API_get_messages_latest;
                            sendUiMessage(uiMessage);
                            return;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            }
            case R.id.MessageCenterActivity_API_get_notices_latest:{
                try {
                    NoticesTask noticesTask = new NoticesTask();
                    NoticesTask.MyData myData = noticesTask.requestLatest();
                    if(myData !=null){
                        if(myData.isOk()){
                            Message uiMessage = obtainUiMessage();
                            uiMessage.obj = myData.getList();
                            uiMessage.what = R.id.MessageCenterActivity_API_get_notices_latest;
                            sendUiMessage(uiMessage);
                            return;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Only the notices id is handled here; a UI message carrying the messages id falls through
        // the switch with no effect.
        switch (msg.what){
            case R.id.MessageCenterActivity_API_get_notices_latest:{
                try{
                    //默认的时候是没有新消息的，因此要隐藏起来
                    imgWarnMsg.setVisibility(View.GONE);
                    List<Notices> mDatas = (List<Notices>)msg.obj;
                    // With a null or empty list the title keeps its previous text and the icon
                    // stays hidden from the reset above.
                    if(mDatas!=null&&mDatas.size()>0){
                        txtNewMsg.setText(mDatas.get(0).getTitle());
                        //标志着是否应该现实红色警告图标
                        String noticesFlag = GlobalInfoHelper.getInstance().getValue(GeneralUtil.shared_keys.notices_latestId.name());
                        noticesId = mDatas.get(0).getNoticeid();

                        //如果缓存中的一样那就说明 已经查看过了
                        if(noticesFlag==null||noticesFlag.isEmpty()||!noticesFlag.equals(noticesId)){
                            imgWarnMsg.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.div_new_msg:{
                imgWarnMsg.setVisibility(View.GONE);
                // Storing the id before opening the list keeps the icon hidden on the next refresh
                // for as long as the latest notice id stays the same; if no notice was loaded, the
                // empty noticesId is stored.
                GlobalInfoHelper.getInstance().putValue(GeneralUtil.shared_keys.notices_latestId.name(),noticesId);
                startActivity(new Intent(getActivity(), NoticesListActivity.class));
                break;
            }
        }
    }
}
