/*
 * Shows the fields of one section of a studio's medical-record template and lets the user fill
 * each field by picking from a list of options. loadDatas takes the template response from the
 * application-wide "section" value. On first use it fetches the response for the host's studioId
 * and stores it there. It then picks entry recordnum and broadcasts that entry's name and the
 * entry count. Tapping a field opens a bottom dialog of its options, and tapping an option writes
 * it into the field and refreshes the list. The dialog, the tapped position and the options text
 * are kept in fields so the two clicks can share them.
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
import com.ixbelor.shanshanpendi.entity.TemplateModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMedicalRecordList;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMedical;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterRecordList;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

import java.util.List;

public class FragmentMedicalRecordList extends BaseListFragment<SectionModule> implements View.OnClickListener {


    /**
     * Entry of the loaded response currently shown; option picks are written into its sections.
     */
    TemplateModule templateModule;
    BaseHttpResponse<TemplateModule> data;
    int position;
    AbsDialog alertDialog;
    String list;
    String itemchoose;
    /**
     * Index of the template entry to show, taken from the host intent. It stays 0 when the extra
     * is absent on first creation.
     */
    public int recordnum;

    @Override
    protected BaseListAdapter<SectionModule> createAdapter() {
        return new AdapterMedical(getActivity(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordnum = getActivity().getIntent().getIntExtra("recordnum",recordnum);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_medicalrecord_list;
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

        // A stored value that is non-null and not the empty string counts as loaded, so the
        // network is only asked when nothing usable is stored.
        if (VallaLixApplication.getValue("section")!=null&&!VallaLixApplication.getValue("section").equals("")){
            data = (BaseHttpResponse<TemplateModule>)VallaLixApplication.getValue("section");
        }else {
            data = new TaskMedicalRecordList().getTemplateDetail(getActivity().getIntent().getStringExtra("studioId"));
            // Stores the response so later loads, including each resume, reuse it instead of
            // fetching again.
            VallaLixApplication.putValue("section",data);
        }
        if (!data.getList().isEmpty()) {
            Intent intent = new Intent(Actions.ActionEnum.fragment_medicalrecord_list.name());
            // recordnum must be below the entry count, or get throws IndexOutOfBoundsException;
            // with 3 entries the valid values are 0 to 2.
            templateModule = data.getList().get(recordnum);
            intent.putExtra("name", templateModule.getSectionname());
            intent.putExtra("length", data.getList().size());
            // The broadcast carries the section name and the entry count, so "length" is 3 for
            // three entries.
            getActivity().sendBroadcast(intent);
        }

        // An empty template returns null rather than an empty list.
        return data.getList().isEmpty()?null:templateModule.getSection();
    }

    @Override
    protected void onListItemClick(SectionModule data) {
        super.onListItemClick(data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_item:
                // The tapped row carries two tags: under the ll_item key, the "|"-joined option
                // text; as its plain tag, the row position as an Integer that the cast unboxes.
                list = (String) v.getTag(R.id.ll_item);
                position = (int)v.getTag();

                showAlertDialog();

                break;
            case R.id.ll_recordlist:
                itemchoose = (String) v.getTag(R.id.ll_recordlist);
                // Order matters here. An ll_item tap must come first, because it sets position and
                // builds the alertDialog dismissed below.
                templateModule.getSection().get(position).setValue(itemchoose);
                alertDialog.dismiss();
                // The value is changed on the model object itself, so the adapter only needs a
                // refresh to show it.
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
                // The close text only dismisses the dialog and changes no value.
                alertDialog.dismiss();
            }
        });
        ListView recordListView = (ListView)view.findViewById(R.id.record_list);
        AdapterRecordList adapter = new AdapterRecordList(mContext,this);
        // Options are split on "|", so "Yes|No|Unknown" gives three rows. Java's split drops
        // trailing empty pieces, so "A|B|" gives two.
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
        // The dialog spans the full screen width and wraps its height.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

        alertDialog.show();
        // After show, the window content is replaced by the view built above, so the options list
        // and close text come from that view, not from createContentView's inflation.
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

    }

}
