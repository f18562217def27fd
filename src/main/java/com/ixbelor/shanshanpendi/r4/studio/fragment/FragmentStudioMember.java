/*
 * Shows up to five studio members as tappable tiles inside div_member. The member list arrives
 * through doLoadView, either called directly or triggered by the Studio_Member_reLoad broadcast
 * with a "datas" extra. The list is passed as a message object to the background handler, which
 * inflates tiles and posts every view change to mUiHandler, then reports success, no data or
 * failure. Tapping a tile opens ActivityDoctorInfo with the member id and the studio id last
 * passed to doLoadView.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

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
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;

import java.util.List;

/**
 * 功能描述：工作室成员
 */

public class FragmentStudioMember extends BaseWorkerFragment implements View.OnClickListener {


    /**
     * The container the tiles are added to. It is assigned in onCreateView, and every change to it
     * is posted to the UI thread.
     */
    LinearLayout div_member;

    /**
     * Set by each doLoadView call. A broadcast reload passes null, which replaces any earlier id.
     */
    String studioId = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loading state is requested before the base setup runs.
        sendEmptyUiMessage(R.id.MSG_BACK_LOADING);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupActions(List<String> actionsPool) {
        super.setupActions(actionsPool);
        // Registering the action is what lets handleBroadcast receive reload requests.
        actionsPool.add(Actions.ActionEnum.Studio_Member_reLoad.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.Studio_Member_reLoad.name())) {
            doLoadView(intent.getSerializableExtra("datas"), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_studio_member, null);
        div_member = (LinearLayout) view.findViewById(R.id.div_member);
        return view;
    }


    public void doLoadView(Object object, String StudioId) {

        Message message = obtainBackgroundMessage();
        message.obj = object;
        message.what = R.id.MSG_BACK_LOADING;
        // The id is stored before the message is sent, so a tap after this call uses the new id.
        this.studioId = StudioId;
        sendBackgroundMessage(message);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MSG_BACK_LOADING) {
            try {
                // The cast is unchecked. A non-list object or a wrong element type throws, and the
                // catch below reports it as a failure.
                final List<DoctorInfo> doctorInfoList = (List<DoctorInfo>) msg.obj;
                if (doctorInfoList != null && doctorInfoList.size() > 0) {
                    // The clear is posted to the same handler before any add, so it runs first and
                    // old tiles never mix with new ones.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            div_member.removeAllViews();
                        }
                    });
                    // 最多显示5个成员
                    for (int i = 0; i < doctorInfoList.size() && i <= 4; i++) {

                        // Tiles are inflated on the background thread and only attached later on
                        // the UI thread.
                        View temp_view = getActivity().getLayoutInflater().inflate(R.layout.item_member_cross, null);
                        // With more than two members each tile gets weight 1 and they share the
                        // width. One or two members keep their natural width.
                        if (doctorInfoList.size() > 2) {
                            temp_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        } else {
                            temp_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        final ImageView iv_icon = (ImageView) temp_view.findViewById(R.id.iv_icon);
                        TextView nameText = (TextView) temp_view.findViewById(R.id.txt_name);
                        final DoctorInfo member = doctorInfoList.get(i);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Image loading is posted to the UI thread, and the default doctor
                                // image is used as the placeholder.
                                BaseGlide.image(FragmentStudioMember.this, iv_icon, member.getHeadportrait(), R.drawable.img_doctor_default);
                            }
                        });
                        // Falls back to the username when the real name is null or empty.
                        nameText.setText(member.getRealname() == null || member.getRealname().isEmpty() ? member.getUsername() : member.getRealname());
                        final View temp = temp_view;
                        // The tag carries the member id read in onClick, and the fixed id marks
                        // the view as a member tile.
                        temp.setTag(member.getId());
                        temp.setId(R.id.Fargment_Studio_Member_item);
                        temp.setOnClickListener(this);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                div_member.addView(temp);
                            }
                        });
                    }
                    sendEmptyUiMessage(R.id.MSG_UI_LOADING_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_LOADING_NODATA);
                }
            } catch (Exception e) {
                // Any exception during the build, including a bad cast, is reported as a load
                // failure.
                sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fargment_Studio_Member_item) {
            Intent intent = new Intent(getActivity(), ActivityDoctorInfo.class);
            // The member id comes from the tile's tag, and the studio id from the last doLoadView
            // call.
            intent.putExtra("id", v.getTag().toString());
            intent.putExtra("studioId", studioId);
            startActivity(intent);
        }
    }
}
