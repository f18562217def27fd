/*
 * Renders a doctor list as up to four detailed cards inside div_doctor, each with a photo, name
 * and title, skill line, hospital, a role label and four service icons. Data arrives through
 * doLoadView, either called directly or from the load broadcast, and reaches
 * handleBackgroundMessage as a background message. That handler fills each card's text, then posts
 * the clearing, the image loading and the attaching to mUiHandler, and reports the load state
 * through the base class UI messages. Tapping a card opens ActivityDoctorInfo for the user id kept
 * in the card's tag. Call getMasterId before loading so the 室主 label can be matched.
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
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多医生（医师团队）
 */
public class FargmentMoreDoctor extends BaseWorkerFragment implements View.OnClickListener {

    /**
     * Container for the cards; it is bound in onCreateView and is only cleared or filled inside
     * runnables posted to mUiHandler.
     */
    LinearLayout div_doctor;
    /**
     * Set by each doLoadView call and sent with every card tap, so a broadcast-driven load leaves
     * it null.
     */
    String studioId= null;
    /**
     * Compared against each doctor's user id; the empty default means no card gets the 室主 label
     * until getMasterId supplies a value.
     */
    String masterId = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sends the start state before the base class runs its own view setup.
        sendEmptyUiMessage(R.id.BaseWorkerFragment_load_start);
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setupActions(List<String> filter) {
        super.setupActions(filter);
        // Registers the same action that FargmentSomeDoctor listens for, so one broadcast
        // refreshes both fragments.
        filter.add(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA.name())) {
            // The broadcast carries no studio id, so null is passed through and overwrites any
            // studioId stored earlier.
            doLoadView(intent.getSerializableExtra("datas"), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fargment_more_doctor, null);

        div_doctor = (LinearLayout) view.findViewById(R.id.div_doctor);

        return view;
    }

    /**
     * Stores studioId straight away, so a tap on an existing card already uses the new value; the
     * list itself is handed to handleBackgroundMessage under the FargmentSomeDoctor_load_data
     * code.
     */
    public void doLoadView(Object obj,String studioId) {
        Message msg = obtainBackgroundMessage();
        msg.obj = obj;
        msg.what = R.id.FargmentSomeDoctor_load_data;
        this.studioId = studioId;
        sendBackgroundMessage(msg);
    }

    /**
     * A plain setter despite the name; the value is read when cards are built, so a later call
     * only affects the next load.
     */
    public void getMasterId(String masterId) {
        this.masterId = masterId;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FargmentSomeDoctor_load_data) {
            try {
                // Any ClassCastException or other exception in building the cards is caught below
                // and reported as a failed load.
                final List<UserInfo> doctor = (List<UserInfo>) msg.obj;
                if (doctor != null && doctor.size() > 0) {
                    //医生团队
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            div_doctor.removeAllViews();
                        }
                    });
                    // The i <= 3 bound caps the cards at four: a six-doctor list shows indexes 0
                    // to 3.
                    for (int i = 0; i < doctor.size() && i <= 3; i++) {
                        // The weight test uses the full list size rather than the number shown, so
                        // three or more doctors give every card weight 1 to share the row, while
                        // one or two keep plain wrap_content.
                        final View doctorItem = getActivity().getLayoutInflater().inflate(R.layout.item_doctor_fragment_more, null);
                        //允许多个控件占满
                        if (doctor.size() > 2)
                            doctorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        else
                            doctorItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final CircleImageView iv_icon = (CircleImageView) doctorItem.findViewById(R.id.iv_icon);
                        final TextView txtName = (TextView) doctorItem.findViewById(R.id.txt_name);
                        final TextView tvMiddle = (TextView) doctorItem.findViewById(R.id.tv_middle);
                        final TextView tvHospitalName = (TextView) doctorItem.findViewById(R.id.tv_hospitalname);
                        final TextView tvStudioType = (TextView) doctorItem.findViewById(R.id.tv_studiotype);
                        final ImageView itemDoctorConsultation = (ImageView) doctorItem.findViewById(R.id.item_doctor_consultation);
                        final ImageView itemDoctorPhone = (ImageView) doctorItem.findViewById(R.id.item_doctor_phone);
                        final ImageView itemDoctorGuide = (ImageView) doctorItem.findViewById(R.id.item_doctor_guide);
                        final ImageView itemDoctorFam = (ImageView) doctorItem.findViewById(R.id.item_doctor_fam);

                        // 数据
                        final UserInfo e = doctor.get(i);

                        // Only the image load is posted; the text fields are set directly because
                        // the card is not attached yet.
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseGlide.image(FargmentMoreDoctor.this,iv_icon, e.getHeadUrl(),
                                        true,140,140,R.mipmap.ic_logo3);
                            }
                        });
                        // A null or empty real name falls back to the user name.
                        txtName.setText((e.getRealname() != null && !e.getRealname().isEmpty()) ? e.getRealname() : e.getUserName());
                        // Appends two spaces and the job title, so a name N with title T shows as
                        // "N  T", and a null title leaves "N  " with trailing spaces.
                        txtName.setText(txtName.getText().toString() + "  " + (e.getJobtitle() != null ?e.getJobtitle():""));
                        tvMiddle.setText("擅长：" + (e.getSkill()!=null?e.getSkill():""));
                        tvHospitalName.setText(e.getHospitalName());
                        // The owner check runs first, so a master who is also flagged as a manager
                        // still shows 室主; the manager flag must be exactly "Y".
                        if (e.getUserId().equals(masterId)) {
                            tvStudioType.setText("室主");
                        } else if ("Y".equals(e.getIsmanager())) {
                            tvStudioType.setText("管理员");
                        } else {
                            tvStudioType.setText("成员");
                        }
                        //坐诊
                        if (e.getMedicalservices()!=null) {
                            ArrayList<MedicalservicesInfo> medicalservices = e.getMedicalservices();
                            for (int j = 0; j < medicalservices.size(); j++) {
                                // Each of the four type codes drives one icon: green when
                                // isshelves is "Y", grey otherwise. A code with no entry keeps the
                                // layout's default image, and a repeated code lets the last entry
                                // win.
                                if (medicalservices.get(j).getTypecode().equals("001001001")) {
                                    if (medicalservices.get(j).getIsshelves().equals("Y"))
                                        itemDoctorConsultation.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_green));
                                    else
                                        itemDoctorConsultation.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_ss_grey));

                                }
                                if (medicalservices.get(j).getTypecode().equals("001001002")) {
                                    if (medicalservices.get(j).getIsshelves().equals("Y"))
                                        itemDoctorPhone.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_phone_ss_green));
                                    else
                                        itemDoctorPhone.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_phone_ss_grey));
                                }
                                if (medicalservices.get(j).getTypecode().equals("001001004")) {
                                    if (medicalservices.get(j).getIsshelves().equals("Y"))
                                        itemDoctorGuide.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_guide_ss_green));
                                    else
                                        itemDoctorGuide.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_guide_ss_grey));
                                }
                                if (medicalservices.get(j).getTypecode().equals("001001003")) {
                                    if (medicalservices.get(j).getIsshelves().equals("Y"))
                                        itemDoctorFam.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_fam_ss_green));
                                    else
                                        itemDoctorFam.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_fam_ss_grey));
                                }
                            }
                        }
                        //设置tag
                        doctorItem.setTag(e.getUserId());
                        // Every card shares this id, which is how onClick tells them apart from
                        // other views; the doctor is identified by the tag instead.
                        doctorItem.setId(R.id.FargmentSomeDoctor_doctor_item);
                        //设置点击事件
                        doctorItem.setOnClickListener(this);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The posts keep their order, so the removeAllViews posted before
                                // the loop runs before any of these adds.
                                div_doctor.addView(doctorItem);
                            }
                        });
                    }
                    // Success is sent once after the loop, whether or not the posted adds have run
                    // yet.
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_Load_success);
                } else {
                    // A null or empty list reports no data and leaves any existing cards in place.
                    sendEmptyUiMessage(R.id.BaseWorkerFragment_load_no_data);

                }
            } catch (Exception ex) {
                // The failure message is sent even if some cards were already posted for adding.
                sendEmptyUiMessage(R.id.BaseWorkerFragment_load_fiald);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.FargmentSomeDoctor_doctor_item) {
            Intent intent = new Intent(getActivity(), ActivityDoctorInfo.class);
            intent.putExtra("id", v.getTag().toString());
            // Carries whatever the last doLoadView call stored, which is null after a broadcast
            // load.
            intent.putExtra("studioId", studioId);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
