/*
 * Shows one medical-record revision step per screen by hosting a revise-list fragment, then moves
 * either to a new instance of itself or to a finish screen. A broadcast with the
 * fragment_mymedicalrevise_list action supplies the total count and the title, which
 * handleBroadcast stores in length and shows. onClick compares that count with the record index
 * read from the intent. The studio and patient identifiers pass unchanged from each screen's
 * intent to the next one.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentMyMedicalReviseList;

import java.util.ArrayList;

public class MyMedicalRecordReviseActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Total record count. It stays 0 until a matching broadcast arrives, and while it is 0 the
     * Next button always goes to the finish screen.
     */
    public int length;
    public int recordnum;
    String studioId;
    String userpatientid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_mymedicalrevise, new FragmentMyMedicalReviseList()).commit();
    }


    private void initView() {
        setContentView(R.layout.activity_mymedicalrevise_list);
        setRightLayout(R.layout.activity_record_edit_right).findViewById(R.id.textViewNext).setOnClickListener(this);
        studioId = getIntent().getStringExtra("studioId");
        // The field's own value is the default, which is 0 here, so a missing extra means the
        // first record.
        recordnum = getIntent().getIntExtra("recordnum", recordnum);
        userpatientid = getIntent().getStringExtra("userpatientid");
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.textViewNext) {
            // For example, with length 3: recordnum 1 gives 2 > 1, so index 2 opens. At recordnum
            // 2 the test 2 > 2 fails, so the finish screen opens.
            if (length - 1 > recordnum) {
                Intent intent = new Intent(MyMedicalRecordReviseActivity.this, MyMedicalRecordReviseActivity.class);
                intent.putExtra("studioId", studioId);
                intent.putExtra("recordnum", recordnum + 1);
                intent.putExtra("userpatientid", userpatientid);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MyMedicalRecordReviseActivity.this, ActivityMyMedicalReviseFinish.class);
                intent.putExtra("studioId", studioId);
                intent.putExtra("userpatientid", userpatientid);
                startActivity(intent);
            }
        }
    }


    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Adds the list action to the actions collected by the base class, alongside whatever the
        // base adds.
        actions.add(Actions.ActionEnum.fragment_mymedicalrevise_list.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.fragment_mymedicalrevise_list.name())) {
            // If the extra is absent, the current length is kept rather than reset.
            length = intent.getIntExtra("length", length);
            setCommonTitle(intent.getStringExtra("name"));
        }
    }


}
