/*
 * Handles one step of a multi-step record entry. Each instance hosts FragmentMedicalRecordList for
 * step recordnum and passes the studio, patient id and medical card number on to the next screen.
 * The fragment reports the step count and the step title by a broadcast, which handleBroadcast
 * stores in length and shows as the title. While steps remain, the next button opens another
 * instance for recordnum + 1; otherwise it opens the finish screen.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions.ActionEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentMedicalRecordList;

import java.util.ArrayList;

/**
 * 添加病历主Activity
 *
 */
public class MedicalRecordListActivity extends BaseTitleFragmentActivity implements OnClickListener {
    /**
     * Passed unchanged from step to step, and on to the finish screen, through intent extras.
     */
    String studioId;
    /**
     * Zero-based step index, read from the intent; it stays 0 when the extra is absent.
     */
    public int recordnum;
    String userpatientid;
    /**
     * Step count received from the fragment's broadcast; it stays 0 until that broadcast arrives.
     */
    public int length;
    String medicalcardno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        // initView reads the extras into the fields before the fragment is attached.
        initData();

    }

    private void initData() {
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new FragmentMedicalRecordList();

        fmt.replace(R.id.fragment_medicalrecordlist, fragment).commit();
    }

    private void initView() {
        setContentView(R.layout.activity_medicalrecord_list);
        View viewTitleRight = setRightLayout(R.layout.activity_record_edit_right);
        TextView textViewNext = (TextView) viewTitleRight.findViewById(R.id.textViewNext);
        textViewNext.setOnClickListener(this);

        studioId = getIntent().getStringExtra("studioId");

        recordnum = getIntent().getIntExtra("recordnum", recordnum);
        userpatientid = getIntent().getStringExtra("userpatientid");
        medicalcardno = getIntent().getStringExtra("medicalcardno");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewNext:
                // More steps remain while recordnum is below length - 1. With length 3, steps 0
                // and 1 open the next step and step 2 opens the finish screen; while length is
                // still 0, the finish screen opens at once.
                if (length - 1 > recordnum) {// 多个项目
                    BaseHttpResponse httpResponse = (BaseHttpResponse) VallaLixApplication
                        .getValue("section");
                    httpResponse.getList();
                    Intent intent = new Intent(MedicalRecordListActivity.this,
                        MedicalRecordListActivity.class);
                    intent.putExtra("studioId", studioId);
                    intent.putExtra("recordnum", recordnum + 1);
                    intent.putExtra("userpatientid", userpatientid);
                    intent.putExtra("medicalcardno", medicalcardno);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(MedicalRecordListActivity.this,
                        ActivityMedicalFinish.class);
                    intent.putExtra("studioId", studioId);
                    intent.putExtra("userpatientid", userpatientid);
                    intent.putExtra("medicalcardno", medicalcardno);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Registers the list fragment's action so that its broadcast reaches handleBroadcast
        // below.
        actions.add(ActionEnum.fragment_medicalrecord_list.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if (action.equals(ActionEnum.fragment_medicalrecord_list.name())) {
            // The previous count is kept when the broadcast carries no "length" extra.
            length = intent.getIntExtra("length", length);
            String name = intent.getStringExtra("name");
            setCommonTitle(name);
        }
    }
}
