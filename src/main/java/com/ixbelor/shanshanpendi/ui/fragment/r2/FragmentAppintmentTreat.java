/*
 * Lists a studio's workdays between a start and end day taken from the host activity's intent,
 * then lets the user pick a day and a time slot to book treatment. onViewCreated copies the intent
 * extras into fields, and onResume reloads the day list through loadDatas. A treat-button click
 * stores the symptom text and the chosen day, then ShowTask fetches that day's slots in the
 * background and splits them into two lists, which showDialog shows in a bottom dialog. A slot
 * click forwards the stored fields plus the date and time to AppointmentMessageActivity, so it
 * relies on workday and et_symptom set by an earlier treat click.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.AppintmentModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskWorkdayList;
import com.ixbelor.shanshanpendi.ui.activity.r2.AppointmentMessageActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.AppointmentTreatActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterSchedule;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterTreat;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class FragmentAppintmentTreat extends BaseListFragment<AppintmentModule> implements View.OnClickListener {

    /**
     * Each of these is null when the intent lacks the matching extra, and is forwarded unchanged
     * when a slot is picked.
     */
    String studioid,studioName,startday,endday,age,customername,et_cardid,et_blockid,et_photo;
    String et_symptom;
    String workday,title;


    /**
     * list holds the slots up to and including the last one ending in the 12:00–13:00 window, and
     * lastlist holds the rest. Both are written by ShowTask and read by showDialog.
     */
    List<AppintmentModule> list,lastlist;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        studioid = getActivity().getIntent().getStringExtra("studioid");
        studioName = getActivity().getIntent().getStringExtra("studioName");
        startday = getActivity().getIntent().getStringExtra("startday");
        endday = getActivity().getIntent().getStringExtra("endday");
        age = getActivity().getIntent().getStringExtra("age");
        customername = getActivity().getIntent().getStringExtra("customername");

        et_cardid = getActivity().getIntent().getStringExtra("et_cardid");
        et_blockid = getActivity().getIntent().getStringExtra("et_blockid");
        et_photo=getActivity().getIntent().getStringExtra("et_photo");

    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }
    @Override
    protected int findLayoutId() {
        return R.layout.frament_appintment_treat;
    }

    @Override
    protected View getFooterView() {
        return null;

    }

    @Override
    protected BaseListAdapter<AppintmentModule> createAdapter() {
        return new AdapterTreat(getActivity(),this);
    }

    @Override
    protected List<AppintmentModule> loadDatas() {
        // Asks for the studio's workdays in the startday–endday range and hands the response's
        // list straight to the base list fragment.
        BaseHttpResponse<AppintmentModule> list=new TaskWorkdayList().getList(studioid,startday,endday);
        return list.getList();
    }

    @Override
    protected void onListItemClick(AppintmentModule item) {
        super.onListItemClick(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_treat:        //治疗按钮

                // Requires the host to be an AppointmentTreatActivity that has an et_symptom
                // field; any other host throws ClassCastException.
                et_symptom=((EditText)((AppointmentTreatActivity)getActivity()).findViewById(R.id.et_symptom)).getText().toString();

                title = v.getTag().toString();
                // The tag must be at least 10 characters long, or substring throws; its first 10
                // characters become the day sent to ShowTask and prefixed to the booking time.
                workday=title.substring(0,10);
                // The argument is never read; doInBackground uses the workday field instead.
                new ShowTask().execute(1);
                break;

            case R.id.item_schedule:        //选择了某个时刻

                String bookingdate = v.getTag().toString();


                    Intent intent=new Intent(mContext,AppointmentMessageActivity.class);

                //必填信息
                    intent.putExtra("customername",customername);
                    intent.putExtra("age",age);
                    intent.putExtra("et_photo",et_photo);
                    intent.putExtra("studioid",studioid);
                    intent.putExtra("studioName",studioName);
                    intent.putExtra("et_symptom",et_symptom);
                    // The slot's tag is appended after the day and a space; if no treat click came
                    // first, workday is null and the string starts with "null".
                    intent.putExtra("bookingdate",workday+" "+bookingdate);

                //可能选填
                    intent.putExtra("et_cardid",et_cardid);
                    intent.putExtra("et_blockid",et_blockid);
                   startActivity(intent);

                break;
        }
    }

    /**
     * Runs the slot request off the main thread and splits the result before the dialog is built.
     */
    private class ShowTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
          BaseHttpResponse<AppintmentModule> list=new TaskWorkdayList().getTimesList(studioid,workday);

            // index stays 0 if no slot ends in the window, so the first list is empty and every
            // slot goes to lastlist. For end times 11:00, 12:00, 12:30 and 14:00, i=1 and i=2 both
            // match, index becomes 3, and only 14:00 goes to lastlist.
            int index=0;
          for (int i=0;i<list.getList().size();i++){
              // An "HH:mm" pattern parses onto the same base day, so the millisecond comparisons
              // only compare clock times.
              SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
              try {
                  long start=sf.parse(list.getList().get(i).getEndtime()).getTime();
                  long end1=sf.parse("12:00").getTime();
                  long end2=sf.parse("13:00").getTime();
                  if (start>=end1&&start<end2){
                     index=i+1;
                  }
              } catch (ParseException e){
                  e.printStackTrace();
              }
          }

          // subList returns views backed by the response's list rather than independent copies.
          FragmentAppintmentTreat.this.list=list.getList().subList(0,index);
          FragmentAppintmentTreat.this.lastlist=list.getList().subList(index,list.getList().size());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // onPostExecute runs on the main thread, so the dialog is built only after both lists
            // are set.
            showDialog();
        }
    }
    private void showDialog() {

        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.item_treatshow, null);
        TextView tv_shows= (TextView) dialogview.findViewById(R.id.tv_treatshow);
        GridView treat_list= (GridView) dialogview.findViewById(R.id.treat_list);
        GridView treat_grid= (GridView) dialogview.findViewById(R.id.treat_grid);

        // Both adapters get this fragment as the click listener, so slot taps come back to onClick
        // as item_schedule; today passes the chosen day to each adapter.
        AdapterSchedule adapter=new AdapterSchedule(mContext,this);
        AdapterSchedule adapter1=new AdapterSchedule(mContext,this);



       adapter.addDatas(list);
        adapter.today(workday);

        adapter1.addDatas(lastlist);
        adapter1.today(workday);


        treat_list.setAdapter(adapter);
        treat_grid.setAdapter(adapter1);

        tv_shows.setText(title);

        AbsDialog absDialog = new AbsDialog(getActivity()) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_dialogshow, null);
            }
        };
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog spans the full screen width, and its height wraps its content.
        absDialog.setWindowSize(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        absDialog.show();
        // Setting the content after show replaces the view that createContentView inflated with
        // the slot view built above.
        absDialog.getWindow().setContentView(dialogview);
        absDialog.getWindow().setGravity(Gravity.BOTTOM);

    }
}
