/*
 * Shows a compact doctor strip of up to four cards, each holding only a photo and a name, inside
 * div_doctor. It follows the same flow as FargmentMoreDoctor: doLoadView, called directly or from
 * the shared load broadcast, passes the list to handleBackgroundMessage. That handler builds each
 * card, posts the clearing, image loading and attaching to mUiHandler, and reports start, success,
 * no data or failure. Tapping a card opens ActivityDoctorInfo with the tagged user id and the
 * stored studioId.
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
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;

import java.util.List;

public class FargmentSomeDoctor extends BaseWorkerFragment implements View.OnClickListener {

    LinearLayout div_doctor;
    /**
     * Replaced by each doLoadView call; the broadcast path stores null here.
     */
    String studioId= null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        sendEmptyUiMessage(R.id.BaseWorkerFragment_load_start);
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setupActions(List<String> filter) {
        super.setupActions(filter);
        // This action is shared with FargmentMoreDoctor, so both refresh from one broadcast.
        filter.add(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name())) {
            // Passes a null studio id, which clears any value set by a direct doLoadView call.
            doLoadView(intent.getSerializableExtra("datas"), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fargment_some_doctor, null);

        div_doctor = (LinearLayout) view.findViewById(R.id.div_doctor);

        return view;
    }

    public void doLoadView(Object obj,String studioId) {
        Message msg = obtainBackgroundMessage();
        msg.obj = obj;
        // Reuses FargmentMoreDoctor's message code; each fragment handles only its own background
        // queue.
        msg.what = R.id.FargmentSomeDoctor_load_data;
        this.studioId = studioId;
        sendBackgroundMessage(msg);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FargmentSomeDoctor_load_data) {
            try {
                // An unchecked cast: a payload that is not a UserInfo list fails at use and is
                // caught as a load failure.
                final List<UserInfo> doctor = (List<UserInfo>) msg.obj;
                if (doctor != null && doctor.size() > 0) {
                    //医生团队
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            div_doctor.removeAllViews();
                        }
                    });
                    // At most four cards, at indexes 0 to 3.
                    for (int i = 0; i < doctor.size() && i <= 3; i++) {
                        // When the whole list holds more than two doctors, every shown card gets
                        // weight 1 to split the row; one or two keep wrap_content.
                        final View doctorItem = getActivity().getLayoutInflater().inflate(R.layout.item_doctor_fragment_main, null);
                        //允许多个控件占满
                        if (doctor.size() > 2)
                            doctorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        else
                            doctorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final ImageView iv_icon = (ImageView) doctorItem.findViewById(R.id.iv_icon);
                        final TextView txtName = (TextView) doctorItem.findViewById(R.id.txt_name);

                        // 数据
                        final UserInfo e = doctor.get(i);

                        // The posted image load keeps its own final references, so each runnable
                        // uses its own doctor and view.
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseGlide.image(FargmentSomeDoctor.this,iv_icon, e.getHeadUrl(),
                                        true,140,140,R.mipmap.ic_logo3);
                            }
                        });
                        // Falls back to the user name when the real name is null or empty; no job
                        // title is added here.
                        txtName.setText((e.getRealname() != null && !e.getRealname().isEmpty()) ? e.getRealname() : e.getUserName());
                        //设置tag
                        doctorItem.setTag(e.getUserId());
                        // The shared id marks the view as a doctor card for onClick, and the tag
                        // holds the user id.
                        doctorItem.setId(R.id.FargmentSomeDoctor_doctor_item);
                        //设置点击事件
                        doctorItem.setOnClickListener(this);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                div_doctor.addView(doctorItem);
                            }
                        });
                    }
                    // Sent after all adds have been posted; the adds themselves run later on
                    // mUiHandler.
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_Load_success);
                } else {
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_load_no_data);

                }
            } catch (Exception ex) {
                // Any exception while building cards, including a null activity or a bad cast,
                // ends the load as failed.
                sendEmptyUiMessage(R.id.BaseWorkerFragment_load_fiald);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FargmentSomeDoctor_doctor_item) {
            Intent intent = new Intent(getActivity(), ActivityDoctorInfo.class);
            intent.putExtra("id", v.getTag().toString());
            intent.putExtra("studioId", studioId);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
