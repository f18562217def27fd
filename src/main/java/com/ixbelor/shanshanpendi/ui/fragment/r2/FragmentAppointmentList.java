/*
 * Shows the signed-in user's appointments page by page and lets the user cancel one after
 * confirming in a dialog. A delete button's tag carries the type and order id; onClick splits it
 * into fields and opens the dialog. The dialog's yes view is wired back to the same onClick, which
 * starts DeleteTask. DeleteTask calls delete or cancle depending on the type, then reloads the
 * list and closes the dialog.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.AppintmentListModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskAppintmentList;
import com.ixbelor.shanshanpendi.protocol.r2.TaskScheduleDelete;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterAppointment;

import java.util.List;

public class FragmentAppointmentList extends BaseListFragment<AppintmentListModule> implements View.OnClickListener {
    /**
     * Holds the raw "type,orderid" tag string, not a list.
     */
    String list;
    String type;
    String orderid;
    AlertDialog alertDialog;
    TextView tv_y;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }
    @Override
    protected int findLayoutId() {
        return R.layout.fragment_appointment_list;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected BaseListAdapter<AppintmentListModule> createAdapter() {
        return new AdapterAppointment(getActivity(),this);
    }

    @Override
    protected List<AppintmentListModule> loadDatas() {
        // Requests the current page for the logged-in user's id, so UserManager must already hold
        // user info.
        BaseHttpResponse<AppintmentListModule> list=new TaskAppintmentList().getList(UserManager.getUserInfo().getUserId(),getPageIndex(),PAGE_SIZE);
        return list.getList();
    }

    @Override
    protected void onListItemClick(AppintmentListModule item) {
        super.onListItemClick(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.del_schedule:
                list=v.getTag().toString();
                // The tag is split at its first comma: "paid,42" gives type "paid" and orderid
                // "42". With no comma, indexOf returns -1 and substring(0, -1) throws.
                int index =list.indexOf(",");
                type=list.substring(0,index);
                orderid=list.substring(index+1);
                showAlertDialog();


                break;

            case R.id.tv_y:
                new DeleteTask().execute(1);
                break;
        }

    }
    private void showAlertDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width is read here so the dialog can be set 150 pixels narrower than the
        // screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialogmessage, null);
        tv_y= (TextView) view.findViewById(R.id.tv_y);
        TextView tv_n= (TextView) view.findViewById(R.id.tv_n);
        // The yes view uses this fragment's onClick, so the tv_y case starts the deletion; the no
        // view only closes the dialog.
        tv_y.setOnClickListener(this);
        tv_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A new dialog is built on every delete tap and stored in the field that DeleteTask later
        // dismisses.
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();

        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setLayout(screenWidth-150,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private class DeleteTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            // "active" orders go through delete and "paid" orders through cancle. Any other type
            // makes no request, but the list still reloads and the dialog still closes.
            if (type.equals("active")){
                if (new TaskScheduleDelete().delete(orderid).isOk()){
                    showToast("取消成功");
                }
            }else if (type.equals("paid")){
                if (new TaskScheduleDelete().cancle(orderid).isOk()){
                    showToast("取消成功");
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Reloads whether or not the request succeeded, so the list reflects the server's
            // current state.
            reLoadData();
            alertDialog.dismiss();
        }
    }
}
