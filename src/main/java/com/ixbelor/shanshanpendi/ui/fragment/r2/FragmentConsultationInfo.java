/*
 * Shows the details of one consultation, read from the "visit_module" Serializable extra of the
 * host activity's intent. onViewCreated runs initData, which fills the @InjectView fields, then
 * initEvent, which wires the clicks, both after super.onViewCreated. Image taps open a gallery of
 * all attachments. The studio and doctor rows open their info screens using ids from the same
 * VisitModule.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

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
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.entity.VisitattachModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGallery;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterConsultationInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentConsultationInfo extends BaseWorkerFragment implements View.OnClickListener {
    VisitModule visitModule;

    //获取控件
    @InjectView(R.id.tv_realname)
    TextView tvRealname;
    @InjectView(R.id.tv_gender)
    TextView tvGender;
    @InjectView(R.id.tv_age)
    TextView tvAge;
    @InjectView(R.id.tv_context)
    TextView tvContent;
    @InjectView(R.id.tv_visittime)
    TextView tvVisitTime;
    @InjectView(R.id.tv_reccordstatus)
    TextView tvRecordStatus;
    @InjectView(R.id.ll_treat)
    LinearLayout llTreat;
    @InjectView(R.id.tv_medicalcardno)
    TextView tvMedicalCardNo;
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
    @InjectView(R.id.ll_studioname)
    LinearLayout llStudioname;
    @InjectView(R.id.ll_doctorname)
    LinearLayout llDoctorname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        return inflater.inflate(R.layout.fragment_consultation_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initEvent(view);
    }

    private void initData() {
        // When the extra is missing, visitModule is null and every view keeps its XML default.
        visitModule = (VisitModule) getActivity().getIntent().getSerializableExtra("visit_module");
        if (visitModule != null) {
            // The name shown is the logged-in user's, from UserManager, not a field of the visit.
            tvRealname.setText(TextUtils.isEmpty(UserManager.getRealName()) ? "" : UserManager.getRealName());
            // "m" in either case shows the male label; any other value, including null, shows the
            // female label.
            tvGender.setText(getString(visitModule.getGender() != null && visitModule.getGender().toLowerCase().equals("m") ? R.string.lab_male : R.string.lab_famale));
            tvAge.setText(String.valueOf(visitModule.getAges()));
            tvVisitTime.setText(TextUtils.isEmpty(visitModule.getVisittime()) ? "" : visitModule.getVisittime());
            tvRecordStatus.setText(TextUtils.isEmpty(visitModule.getRecordstatusdesc()) ? "" : visitModule.getRecordstatusdesc());
            // The treatment row with the medical card number is visible only when isguest is "y"
            // in either case.
            if (visitModule.getIsguest() == null || !visitModule.getIsguest().toLowerCase().equals("y")) {
                llTreat.setVisibility(View.GONE);
            } else {
                llTreat.setVisibility(View.VISIBLE);
            }
            tvMedicalCardNo.setText(TextUtils.isEmpty(visitModule.getMedicalcardno()) ? "" : visitModule.getMedicalcardno());
            tvContent.setText(visitModule.getVisitcontent());
            // The grid shows at most four thumbnails, while photoTotal records the full count: six
            // images add only the first four, with photoTotal 6.
            if (visitModule.getImgs() != null && visitModule.getImgs().size() > 0) {
                AdapterConsultationInfo adapter = new AdapterConsultationInfo(getActivity());
                if (visitModule.getImgs().size() > 4) {
                    List<VisitattachModule> imgs = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        imgs.add(visitModule.getImgs().get(i));
                    }
                    adapter.addDatas(imgs);
                } else {
                    adapter.addDatas(visitModule.getImgs());
                }
                adapter.photoTotal = visitModule.getImgs().size();
                gridView.setAdapter(adapter);
            }
            tvStudioName.setText(TextUtils.isEmpty(visitModule.getRefrecordname()) ? "" : visitModule.getRefrecordname());
            tvReceierName.setText(TextUtils.isEmpty(visitModule.getReceivername()) ? "" : visitModule.getReceivername());
            tvRecommand.setText(TextUtils.isEmpty(visitModule.getRecommand()) ? "" : visitModule.getRecommand());
            // The score picks the GlobalEnum constant named "EVALUATE_" plus the score, so "5"
            // maps to EVALUATE_5. valueOf throws IllegalArgumentException if no such constant
            // exists.
            tvEvaluateScore.setText(TextUtils.isEmpty(visitModule.getEvaluatescore()) ? "" : GlobalEnum.valueOf("EVALUATE_" + visitModule.getEvaluatescore()).getDesc());
            tvEvaluateContent.setText(TextUtils.isEmpty(visitModule.getEvaluatecontent()) ? "" : visitModule.getEvaluatecontent());
        }
    }

    private void initEvent(View view) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery gets every attachment, not just the four shown, and the grid's
                // position maps to the same index in the full list.
                List<GalleryModule> models=new ArrayList<>();
                for (int i=0;i<visitModule.getImgs().size();i++)
                {
                    GalleryModule g=new GalleryModule();
                    g.setPath(visitModule.getImgs().get(i).getAttachpath());
                    models.add(g);
                }
                Intent intent = new Intent(getActivity(), ActivityGallery.class);
                // The start index is passed as a string, and the paths as a Serializable list.
                intent.putExtra("moduleListIndex", "" + position);
                intent.putExtra("moduleListKey",(Serializable) models);
                intent.putExtra("context",visitModule.getVisitcontent());
                startActivity(intent);
            }
        });
        llStudioname.setOnClickListener(FragmentConsultationInfo.this);
        llDoctorname.setOnClickListener(FragmentConsultationInfo.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_studioname:
                Intent intent = new Intent(getActivity(), ActivityStudioInfo.class);
                // Prefers the doctor's studio id and falls back to refrecordid when that is null
                // or empty.
                intent.putExtra("id", visitModule.getDoctorstudioid() != null && !visitModule.getDoctorstudioid().isEmpty() ? visitModule.getDoctorstudioid() : visitModule.getRefrecordid());
                startActivity(intent);
                break;
            case R.id.ll_doctorname:
                // With no receiver id there is no doctor to show, so the tap does nothing.
                if (visitModule.getReceiverid() == null || visitModule.getReceiverid().isEmpty())
                    return;
                Intent intent2 = new Intent(getActivity(), ActivityDoctorInfo.class);
                intent2.putExtra("id", visitModule.getReceiverid());
                startActivity(intent2);
                break;
        }
    }
}
