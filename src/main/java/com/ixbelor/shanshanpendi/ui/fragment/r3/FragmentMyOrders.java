/*
 * Shows one status tab of the user's orders as a paged list, and turns taps on rows and row
 * buttons into navigation or background requests. newInstance stores the status filter in the
 * arguments, onCreateView reads it and starts loading, and loadDatas sends it with the page index
 * to TaskOrderList. onClick branches on the tapped view and the order status: pay, confirm receipt
 * by balance pay (setting a pay password through an SMS check first if none exists), comment,
 * cancel, delete, consult, or open the studio or express info. Cancel, delete and the account
 * refresh run in handleBackgroundMessage and report to handleUiMessage, which clears and reloads
 * the list on success.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityConsultation;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityOrderDeailts;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivitynoCommet;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterOrderManage;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivityCommonPay;
import com.pay.ui.activity.ActivitySetPayPwd;

import java.util.List;

public class FragmentMyOrders extends BaseListFragment<OrderModule> implements View.OnClickListener {

    /**
     * Host activity, cast in onCreateView, so this fragment must sit in an ActivityMyOrders or the
     * cast throws. Its accountModule supplies the pay password and is replaced when the account is
     * fetched again.
     */
    private ActivityMyOrders act;

    /**
     * Request code for ActivitySetPayPwd; a RESULT_OK with it triggers an account refetch.
     */
    private final int REQUEST_SET_PWD = 9002;

    /**
     * Order status filter sent with every page request.
     */
    private String type;

    /**
     * Built on the first tap that needs it and reused for later taps.
     */
    public GeneralVerifilySMS generalVerifilySMS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Throws if the fragment was not created through newInstance, because the arguments are
        // then null.
        type = getArguments().getString("type");
        reLoadData();
        act = (ActivityMyOrders) getActivity();
        // Replaces the base class's empty-list view with the order-specific one.
        mViewNoData = inflater.inflate(R.layout.view_nodata_order,null);
        return rootView;
    }


    /**
     * The given type becomes the status filter used by loadDatas.
     */
    public static FragmentMyOrders newInstance(String type) {
        FragmentMyOrders fragment = new FragmentMyOrders();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BaseListAdapter<OrderModule> createAdapter() {
        // Passes this fragment to the adapter so that row and button taps arrive in onClick.
        return new AdapterOrderManage(getActivity(), this);
    }

    @Override
    protected List<OrderModule> loadDatas() {
        TaskOrderList taskOrderList = new TaskOrderList();
        // Resets the page size to 10 on every load, before it is sent.
        PAGE_SIZE = 10;
        // For example, page index 2 sends the type, "2" and "10"; the response's list becomes that
        // page.
        return taskOrderList.doSelfList(type,String.valueOf(getPageIndex()), String.valueOf(PAGE_SIZE)).getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the tab becomes visible, so status changes made on other screens show
        // up.
        if(isVisibleToUser){
            reLoadData();
        }
    }

    @Override
    public void onClick(View v) {

        // A LinearLayout tagged with its OrderModule is the row itself; this test comes before the
        // id checks, so any LinearLayout opens the order details.
        if(v instanceof LinearLayout){

            startActivityForResult(ActivityOrderDeailts.newIntent(((OrderModule)v.getTag()).getOrderid(),null), REQUEST_MODIFILY_PRODUCT);
        }else if(v.getId() == R.id.btn_now_pay){  //去付款

            OrderModule orderModules =(OrderModule) v.getTag();

            // Copies the order into the payment library's own order model.
            com.pay.module.OrderModule orderModule = new com.pay.module.OrderModule();
            orderModule.setOrderno(orderModules.getOrderno());
            orderModule.setOrderid(orderModules.getOrderid()+"");
            orderModule.setOrdertype(orderModules.getOrdertype());
            // Amount due is the document amount minus the refunded money, as a string; 120 and 20
            // give 100.
            orderModule.setDocumentamt(orderModules.getDocumentamt()-orderModules.getRefundedmoney()+"");
            orderModule.setUamount(orderModules.getUamount()+"");
            orderModule.setReftable(orderModules.getReftable());
            orderModule.setRefrecordid(orderModules.getRefrecordid());

            PayModule payModule = new PayModule();
            // Unlike the order model, this keeps the full document amount, without refunds taken
            // off.
            payModule.setDocumentamt(orderModules.getDocumentamt()+"");
            // Product name comes from the first detail line only and stays unset when there are
            // none.
            if(orderModules.getDetails().size()>0)
                payModule.setName(orderModules.getDetails().get(0).getProductname());

            // Unpaid orders go to the common pay screen with type 5; no result is requested.
            if(ActivityMyOrders.OrderType.NOPAY.getValue().equals(orderModules.getRecordstatus())){//未支付
                Intent intent= new Intent(getActivity(), ActivityCommonPay.class);
                intent.putExtra("payModule",payModule);
                intent.putExtra("accountModule",act.accountModule);
                intent.putExtra("orderModule",orderModule);
                intent.putExtra("type",5);
                startActivity(intent);
            }else if(ActivityMyOrders.OrderType.NOReceipt.getValue().equals(orderModules.getRecordstatus())||ActivityMyOrders.OrderType.NOPAID.getValue().equals(orderModules.getRecordstatus())){//未收货  未发货
                //未设置支付密码弹窗提示

                if(TextUtils.isEmpty(act.accountModule.getPaypassword())){
                    // Without a pay password, balance payment cannot start, so the SMS check runs
                    // first.
                    showToast("未设置密码，请设置");
                    if (generalVerifilySMS == null) {
                        // On a verified code, opens ActivitySetPayPwd with it; onActivityResult
                        // then refreshes the account. The dialog callbacks forward to the
                        // fragment's own progress dialog.
                        generalVerifilySMS = new GeneralVerifilySMS(getActivity(),0) {
                            @Override
                            public void success(String code) {
                                Intent intent = new Intent(FragmentMyOrders.this.getActivity(), ActivitySetPayPwd.class);
                                intent.putExtra("code", code);
                                FragmentMyOrders.this.startActivityForResult(intent, REQUEST_SET_PWD);

                            }

                            @Override
                            public void showProcessDialog() {
                                FragmentMyOrders.this.showProcessDialog();
                            }

                            @Override
                            public void dismissProcessDialog() {
                                FragmentMyOrders.this.dismissProcessDialog();
                            }
                        };
                    }
                    generalVerifilySMS.showWin();
                }else {

                    // Confirming receipt pays from the balance; SURE_REVICED is both the type
                    // extra and the request code, and the vendor id is sent as the studio id.
                    Intent intent= new Intent(getActivity(), ActivityBalancePay.class);
                    intent.putExtra("orderModule",orderModule);
                    intent.putExtra("payModule", payModule);
                    intent.putExtra("type", SURE_REVICED);
                    intent.putExtra("studioId", orderModules.getVenderid());
                    startActivityForResult(intent, SURE_REVICED);
                }
            }else if(ActivityMyOrders.OrderType.NOCommet.getValue().equals(orderModules.getRecordstatus())){ //未评论
                // Request code 100 makes onActivityResult reload the list once the comment is
                // saved.
                Intent intent=new Intent(getActivity(),ActivitynoCommet.class);
                intent.putExtra("orderInfo",orderModules);
                startActivityForResult(intent,100);
            }else if(ActivityMyOrders.OrderType.CANCEL.getValue().equals(orderModules.getRecordstatus())||ActivityMyOrders.OrderType.CLOSE.getValue().equals(orderModules.getRecordstatus())){
                // For cancelled or closed orders this button deletes the order, the same as the
                // cancel button does for those statuses.
                Message msg=obtainBackgroundMessage();
                msg.what= R.id.MSG_BACK_SINGLE_SAVE;
                msg.obj=orderModules.getOrderid();
                sendBackgroundMessage(msg);
            }

        }else if(v.getId()==R.id.btn_cancel_order){ //取消订单

            OrderModule orderModules =(OrderModule) v.getTag();
            // Calls equals on the order's own status, so a null status throws here, whereas the
            // pay branch compares from the constant side.
            if(orderModules.getRecordstatus().equals(ActivityMyOrders.OrderType.NOPAY.getValue())){ //未支付
                // Unpaid orders are cancelled in the background; the order id travels in msg.obj.
                Message msg=obtainBackgroundMessage();
                msg.what= R.id.MSG_BACK_START_SAVE;
                msg.obj=orderModules.getOrderid();
                sendBackgroundMessage(msg);

            }else if(orderModules.getRecordstatus().equals(ActivityMyOrders.OrderType.CLOSE.getValue())||orderModules.getRecordstatus().equals(ActivityMyOrders.OrderType.CANCEL.getValue())){//关闭
                // Closed or cancelled orders are deleted instead.
                Message msg=obtainBackgroundMessage();
                msg.what= R.id.MSG_BACK_SINGLE_SAVE;
                msg.obj=orderModules.getOrderid();
                sendBackgroundMessage(msg);

            }

        }else if(v.getId()==R.id.btn_submit_return){ //立即咨询: the consultation of the row's service item
            // The button carries the order as its main tag and the detail line under its own id as
            // a second tag.
            OrderModule orderModules =(OrderModule) v.getTag();
            Intent intent = new Intent(getActivity(), ActivityConsultation.class);
            intent.putExtra("refrecordid", orderModules.getVenderid());
            intent.putExtra("orderid", orderModules.getOrderid());
            intent.putExtra("orderdetailid", ((OrderInfoModule) v.getTag(R.id.btn_submit_return)).getOrderdetailid());
            startActivity(intent);
        }else if(v.getId()==R.id.btn_advisory_workroom){ //the studio that advises on the item
            Intent intent = new Intent(getActivity(), ActivityStudioInfo.class);
            // The tag's text is used as the studio id.
            intent.putExtra("id", v.getTag().toString());
            startActivity(intent);
        }else if(v.getId()==R.id.btn_express_info){
            // The tag's text is passed with the source "order".
            startActivity(ExpressInfoActivity.getInstend(mContext,v.getTag().toString(),"order"));
        }
    }



    public final static int REQUEST_MODIFILY_PRODUCT = 9001;

    public final static int TYPE_CONFIRM_REFUND = 101;  //确认退款
    /**
     * 确认收货
     */
    public final static int SURE_REVICED = 10;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results lead to any action.
        if (resultCode == getActivity().RESULT_OK) {
            // Finishes this order screen and opens a new one on the not-yet-commented tab, so the
            // order just received is shown there.
            if(requestCode == SURE_REVICED){  //确认收货， 自动跳转到评论界面
                getActivity().finish();
                Intent intent=new Intent(getActivity(),ActivityMyOrders.class);
                intent.putExtra(ActivityMyOrders.paramName,ActivityMyOrders.OrderType.NOCommet.getValue());

                startActivity(intent);

            }else  if(requestCode==100){ //评论
                reLoadData();
            }else if(requestCode == REQUEST_SET_PWD){
                // Refetches the account so the newly set pay password is seen on the next tap.
                sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_get_account);
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what){
            // Fetches the current user's account; arg1 is set to 1 and the host's accountModule is
            // replaced only when the response holds an object, otherwise the old module stays.
            case R.id.ActivityDoctorInfo_get_account:
                showProcessDialog();
                Message newMsg=obtainBackgroundMessage();
                newMsg.what=msg.what;

                TaskAccount taskAccount = new TaskAccount();
                BaseHttpResponse baseHttpResponse= taskAccount.getAccountInfo(UserManager.getUserId());
                if(baseHttpResponse.getObject()!=null) {
                    newMsg.arg1 = 1;
                    act.accountModule= (AccountModule)baseHttpResponse.getObject();
                }

                sendUiMessage(newMsg);

                break;

            // Deletes the order whose id is in msg.obj. MSG_UI_SAVE_FAIL has no case in
            // handleUiMessage, so a failure leaves the list unchanged.
            case R.id.MSG_BACK_SINGLE_SAVE: //删除订单
                TaskOrderList saveTask=new TaskOrderList();
                BaseHttpResponse response=saveTask.deleteOrder(msg.obj.toString());
                if(response.isOk()){
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                }else{
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                break;
            // Cancels the order whose id is in msg.obj, reporting success or failure the same way.
            case R.id.MSG_BACK_START_SAVE: //取消订单
                TaskOrderList taskOrderList=new TaskOrderList();
                BaseHttpResponse base=taskOrderList.cancelOrder(msg.obj.toString());
                if(base.isOk()){
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                }else{
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {

            case R.id.ActivityDoctorInfo_get_account:
                dismissProcessDialog();

                break;

            case R.id.MSG_UI_LOADING_FAIL:
                System.out.print("订单=======fail");

                break;

            // After an up or down action, broadcasts a reload when arg1 is 1, then falls through
            // to refresh this list as well.
            case R.id.FragmentProuctManageSale_do_product_up:  //上架
            case R.id.FragmentProuctManageSale_do_product_down: //下架
                dismissProcessDialog();
                if(msg.arg1 == 1){
                    Intent intent = new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
                    getActivity().sendBroadcast(intent);
                }
                // falls through to refresh the list
            case R.id.MSG_UI_SAVE_SUCCESS:
                // Clears the old rows first so the reload starts from an empty list instead of
                // adding to stale data.
                mAdapter.getDatas().clear();
                reLoadData();
                mAdapter.notifyDataSetChanged(); //数据刷新
                break;
        }
    }

    @Override
    protected View getFooterView() {
        // Returning null means the list gets no footer.
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_my_orders;
    }
}
