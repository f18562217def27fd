/*
 * Shows one section group of a record the user already has and lets each field be changed by
 * picking from a list of options. loadDatas reads the TemplateModule left in the application-wide
 * "sections" value and picks group recordnum. It broadcasts that group's name and the group count,
 * then returns its fields. Tapping a field opens a bottom dialog of its options, and tapping an
 * option writes it into the field and refreshes the list. The tapped position, the options text
 * and the dialog are kept in fields so the two clicks can share them.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.SectionModule;
import com.ixbelor.shanshanpendi.entity.SectionsModule;
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMedicalRevise;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterRecordList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

import java.util.List;

public class FragmentMyMedicalReviseList extends BaseListFragment<SectionModule> implements View.OnClickListener {


    /**
     * Section group being shown; picks are written into its fields on the record object read from
     * "sections".
     */
    SectionsModule templateModule;
    TemplateModule data;
    int position;
    AbsDialog alertDialog;
    String list;
    String itemchoose;
    /**
     * Group index from the host intent. It stays 0 when the extra is absent on first creation.
     */
    public int recordnum;

    @Override
    protected BaseListAdapter<SectionModule> createAdapter() {
        return new AdapterMedicalRevise(getActivity(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordnum = getActivity().getIntent().getIntExtra("recordnum", recordnum);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_mymedicalrevise_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected View getFooterView() {
        return null;
    }


    @Override
    protected List<SectionModule> loadDatas() {


        data = (TemplateModule)VallaLixApplication.getValue("sections");
        // If nothing is stored under "sections", for example when no record was tapped in the
        // record list first, the list gets null.
        if (data == null) {
            return null;
        }

        if (!data.getSections().isEmpty()) {
            Intent intent = new Intent(Actions.ActionEnum.fragment_mymedicalrevise_list.name());
            // recordnum must be below the group count, or get throws IndexOutOfBoundsException;
            // with 2 groups only 0 and 1 work.
            templateModule = data.getSections().get(recordnum);
            intent.putExtra("name", templateModule.getSectionname());
            intent.putExtra("length", data.getSections().size());
            // This broadcast uses the revise-list action, separate from the template list's, and
            // carries the group name and count.
            getActivity().sendBroadcast(intent);
        }

        // If there are no groups, this returns null instead of an empty list.
        return data.getSections().isEmpty()?null:templateModule.getSection();
    }

    @Override
    protected void onListItemClick(SectionModule data) {
        super.onListItemClick(data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_item:
                list = (String) v.getTag(R.id.ll_item);
                // The position arrives as the row's plain tag, and the options arrive under the
                // ll_item key.
                position = (int)v.getTag();
                showAlertDialog();
                break;
            case R.id.ll_recordlist:
                itemchoose = (String) v.getTag(R.id.ll_recordlist);
                // This case needs position and alertDialog from an earlier ll_item tap, so that
                // tap must come first.
                templateModule.getSection().get(position).setValue(itemchoose);
                alertDialog.dismiss();
                mAdapter.notifyDataSetChanged();

                break;
        }
    }

    private void showAlertDialog(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_recordshow, null);
        TextView tv_recordshow = (TextView)view.findViewById(R.id.tv_recordshow);
        tv_recordshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close text only dismisses the dialog and leaves every field as it was.
                alertDialog.dismiss();
            }
        });
        ListView recordListView = (ListView)view.findViewById(R.id.record_list);
        AdapterRecordList adapter = new AdapterRecordList(mContext,this);
        // "A|B" becomes two option rows; trailing empty pieces are dropped by split.
        String[] lists = list.split("\\|");
        for (int i=0;i<lists.length;i++){
            adapter.addData(lists[i]);
        }
        recordListView.setAdapter(adapter);

        alertDialog = new AbsDialog(getActivity()){
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_recordshow, null);
            }
        };
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        // The prepared view is set after show, and the window is pinned to the bottom at full
        // screen width.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

    }
}
