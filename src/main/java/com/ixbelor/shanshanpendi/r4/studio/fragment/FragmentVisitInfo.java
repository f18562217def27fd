/*
 * Shows one visit record taken from the hosting activity's intent extra "visit_module": patient
 * details, visit content, up to four attachment thumbnails, studio, receiver and evaluation.
 * onViewCreated calls initData to fill the views and then initEvent to attach listeners. The grid
 * listener and onClick both read the visitInfo field that initData sets. Tapping a thumbnail opens
 * the gallery with every attachment, not only the four shown. The studio and doctor rows open
 * those info screens.
 */
package com.ixbelor.shanshanpendi.r4.studio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.adapter.AdapterVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitAttachInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGallery;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentVisitInfo extends BaseWorkerFragment implements View.OnClickListener {

    @InjectView(R.id.tv_realname)
    TextView tvRealname;
    @InjectView(R.id.tv_gender)
    TextView tvGender;
    @InjectView(R.id.tv_age)
    TextView tvAge;
    @InjectView(R.id.tv_visittime)
    TextView tvVisitTime;
    @InjectView(R.id.tv_reccordstatus)
    TextView tvRecordStatus;
    @InjectView(R.id.tv_medicalcardno)
    TextView tvMedicalCardNo;
    @InjectView(R.id.tv_context)
    TextView tvContent;
    @InjectView(R.id.gridView)
    GridView gridView;

    @InjectView(R.id.tv_studioname)
    TextView tvStudioName;
    @InjectView(R.id.tv_receivername)
    TextView tvReceierName;
    @InjectView(R.id.tv_recommand)
    TextView tvRecommand;
    @InjectView(R.id.tv_evaluatescore)
    TextView tvEvaluateScore;
    @InjectView(R.id.tv_evaluatecontent)
    TextView tvEvaluateContent;
    @InjectView(R.id.ll_medicalcardno)
    LinearLayout llMedicalCardNo;
    @InjectView(R.id.ll_studioname)
    LinearLayout llStudioname;
    @InjectView(R.id.ll_doctorname)
    LinearLayout llDoctorname;
    /**
     * Set once in initData from the intent and read later by the grid listener and onClick.
     */
    VisitInfo visitInfo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view, so the fragment attaches the returned root itself.
        return inflater.inflate(R.layout.fragment_visit_info, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initEvent so that visitInfo is set before any listener can fire.
        initData();
        initEvent(view);
    }

    private void initData() {
        visitInfo = (VisitInfo) getActivity().getIntent().getSerializableExtra("visit_module");
        if (visitInfo != null) {
            if (visitInfo.getUser() != null) {
                // A null or empty real name is shown as an empty string; if the user object is
                // null the field keeps its layout text.
                String realname = TextUtils.isEmpty(visitInfo.getUser().getRealname()) ? "" : visitInfo.getUser().getRealname();
                tvRealname.setText(realname);
            }
            // A gender of "m" in any case gives the male label; any other value, including null,
            // gives the female label.
            tvGender.setText(getString(visitInfo.getGender() != null && visitInfo.getGender().toLowerCase().equals("m") ? R.string.lab_male : R.string.lab_famale));
            tvAge.setText(String.valueOf(visitInfo.getAges()));
            String visitime = TextUtils.isEmpty(visitInfo.getVisittime()) ? "" : visitInfo.getVisittime();
            tvVisitTime.setText(visitime);
            String recordStatusDesc = TextUtils.isEmpty(visitInfo.getRecordstatusdesc()) ? "" : visitInfo.getRecordstatusdesc();
            tvRecordStatus.setText(recordStatusDesc);
            // The card number row is visible only when isguest is "y" in any case. The number text
            // is filled either way.
            if (visitInfo.getIsguest() != null && visitInfo.getIsguest().toLowerCase().equals("y")) {
                llMedicalCardNo.setVisibility(View.VISIBLE);
            } else {
                llMedicalCardNo.setVisibility(View.GONE);
            }
            String medicalcardno = TextUtils.isEmpty(visitInfo.getMedicalcardno()) ? "" : visitInfo.getMedicalcardno();
            tvMedicalCardNo.setText(medicalcardno);
            tvContent.setText(visitInfo.getVisitcontent());
            if (visitInfo.getImgs() != null && visitInfo.getImgs().size() > 0) {
                AdapterVisitInfo adapter = new AdapterVisitInfo(getActivity());
                // Caps the grid at the first four attachments. For example, seven images add
                // indices 0 to 3, while photoTotal is set to 7.
                if (visitInfo.getImgs().size() > 4) {
                    List<VisitAttachInfo> temp = new ArrayList<VisitAttachInfo>();
                    for (int i = 0; i < 4; i++) {
                        temp.add(visitInfo.getImgs().get(i));
                    }
                    adapter.addDatas(temp);
                } else {
                    adapter.addDatas(visitInfo.getImgs());
                }
                // photoTotal gets the full attachment count, not the number of thumbnails shown.
                adapter.photoTotal = visitInfo.getImgs().size();
                gridView.setAdapter(adapter);
            }
            String studioName = TextUtils.isEmpty(visitInfo.getRefrecordname()) ? "" : visitInfo.getRefrecordname();
            tvStudioName.setText(studioName);
            String receiverName = TextUtils.isEmpty(visitInfo.getReceivername()) ? "" : visitInfo.getReceivername();
            tvReceierName.setText(receiverName);
            String recommand = TextUtils.isEmpty(visitInfo.getRecommand()) ? "" : visitInfo.getRecommand();
            tvRecommand.setText(recommand);
            // The score selects the GlobalEnum constant named "EVALUATE_" plus the score, for
            // example "3" gives EVALUATE_3, and that constant's description is shown. An empty
            // score shows an empty string.
            String evaluateScore = TextUtils.isEmpty(visitInfo.getEvaluatescore()) ? "" : GlobalEnum.valueOf("EVALUATE_" + visitInfo.getEvaluatescore()).getDesc();
            tvEvaluateScore.setText(evaluateScore);
            String evaluateContent = TextUtils.isEmpty(visitInfo.getEvaluatecontent()) ? "" : visitInfo.getEvaluatecontent();
            tvEvaluateContent.setText(evaluateContent);
        }

    }

    private void initEvent(View view) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the gallery list from all attachments on each tap. Because the grid
                // holds the first items in order, the tapped position (0 to 3) is also the right
                // index into the full list.
                List<GalleryModule> moudle = new ArrayList<>();
                for (int index = 0; index < visitInfo.getImgs().size(); index++) {
                    GalleryModule galleryModule = new GalleryModule();
                    galleryModule.setPath(visitInfo.getImgs().get(index).getAttachpath());
                    moudle.add(galleryModule);
                }
                Intent intent = new Intent(getActivity(), ActivityGallery.class);
                // The start index is passed as a string, not an int.
                intent.putExtra("moduleListIndex", position + "");
                intent.putExtra("moduleListKey", (Serializable) moudle);
                intent.putExtra("context", visitInfo.getVisitcontent());
                startActivity(intent);
            }
        });
        llStudioname.setOnClickListener(this);
        llDoctorname.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_studioname:
                Intent studioInfo = new Intent(getActivity(), ActivityStudioInfo.class);
                // Uses doctorstudioid when it is present and falls back to refrecordid when it is
                // null or empty.
                String studioId = visitInfo.getDoctorstudioid() == null || visitInfo.getDoctorstudioid().isEmpty() ? visitInfo.getRefrecordid() : visitInfo.getDoctorstudioid();
                studioInfo.putExtra("id", studioId);
                startActivity(studioInfo);
                break;
            case R.id.ll_doctorname:
                // The doctor screen opens only for a non-empty receiver id; otherwise the tap does
                // nothing.
                if (visitInfo.getReceiverid() != null && !visitInfo.getReceiverid().isEmpty()) {
                    Intent doctorInfo = new Intent(getActivity(), ActivityDoctorInfo.class);
                    doctorInfo.putExtra("doctorId", visitInfo.getReceiverid());
                    // The studio id passed here is always refrecordid, even when doctorstudioid is
                    // set.
                    doctorInfo.putExtra("studioId", visitInfo.getRefrecordid());
                    startActivity(doctorInfo);
                }
                break;
        }
    }
}
