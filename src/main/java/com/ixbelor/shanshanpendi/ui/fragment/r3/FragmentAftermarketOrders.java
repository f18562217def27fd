/*
 * Shows the user's after-sale refund records as a paged list and sends taps to follow-up screens.
 * Rows come from TaskOrderList.getRefundList in pages of ten, requested with the current page
 * index. The list reloads when the view is created, each time the fragment becomes visible, and
 * after certain UI messages. The adapter gets this fragment as its click listener, so row buttons
 * land in onClick. onClick picks a screen from the button id or from the record's status, while
 * tapping a whole row opens the refund details for a result.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityReturnReceipt;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityReundDeails;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterOrderRefundList;
import com.pay.ui.activity.ActivityShopRefund;

import java.util.List;

public class FragmentAftermarketOrders extends BaseListFragment<OrderReundInfo> implements  View.OnClickListener{

    /**
     * Request code that onActivityResult treats as a confirmed receipt; a RESULT_OK result with
     * this code reloads the list.
     */
    public static final int SURE_REVICED =10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view first, then the first page is requested so the list
        // starts filling as soon as the view exists.
        View ret=super.onCreateView(inflater,container, savedInstanceState);
        reLoadData();
        return ret;
    }

    /**
     * Request code passed when the refund details screen is opened from onListItemClick.
     */
    public static final int REQUEST_MODIFILY_PRODUCT = 0x2329;


    /**
     * Maps each refund status code, as held in a record's recordstatus, to its Chinese display
     * label; onClick compares these codes against the record to choose the next screen.
     */
    public enum RejectedStatus {
        ACTIVE("active", "新申请"),
        REJECTED("rejected", "已拒绝退货"),
        AGREED("agreed", "同意退货"),
        RETURN("return", "已退货"),
        CANCEL("cancel","已取消"),
        REFUNDED("refunded", "已退款");

        RejectedStatus(String code, String text) {
            this.code = code;
            this.text = text;
        }

        private String code;
        private String text;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    /**
     * Stores the given type under the "type" argument key on the fresh instance, before the
     * fragment is attached to any host.
     */
    public static FragmentAftermarketOrders newInstance(String type) {
        FragmentAftermarketOrders mine = new FragmentAftermarketOrders();
        Bundle b=new Bundle();
        b.putString("type",type);
        mine.setArguments(b);
        return mine;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on every switch to visible, so each time this page comes on screen the refund
        // list is fetched again.
        if (isVisibleToUser) {
            reLoadData();
        }
    }


    @Override
    protected BaseListAdapter<OrderReundInfo> createAdapter() {
        // Passing this fragment lets the adapter route its row buttons to onClick below.
        return new AdapterOrderRefundList(getActivity(),this);
    }

    @Override
    protected List<OrderReundInfo> loadDatas() {
        TaskOrderList task = new TaskOrderList();
        // Page size is set to ten just before each request, so the server is asked for ten rows
        // per page whatever value the base class held.
        PAGE_SIZE = 10;
        // Page index and size are sent as strings, and only the list part of the response is
        // handed back to the base class.
        return task.getRefundList(String.valueOf(getPageIndex()),
                String.valueOf(PAGE_SIZE)).getList();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_my_orders;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // For the express button the view tag holds a tracking identifier, passed with the fixed
        // kind "refund"; every other clickable view is expected to carry the OrderReundInfo itself
        // as its tag.
        if (view.getId()== R.id.btn_express_info){
            startActivity(ExpressInfoActivity.getInstend(mContext,view.getTag().toString(),"refund"));
        }else {
            OrderReundInfo refundInfo= (OrderReundInfo) view.getTag();
            // Agreed returns open the return receipt screen, rejected ones open the refund appeal
            // screen, and any other status does nothing. The enum code is the receiver of equals,
            // so a null recordstatus simply matches neither branch.
            if (RejectedStatus.AGREED.getCode().equals(refundInfo.getRecordstatus())) {
                Intent intent = new Intent(getActivity(), ActivityReturnReceipt.class);
                intent.putExtra("info",refundInfo);
                startActivity(intent);
            }else if (RejectedStatus.REJECTED.getCode().equals(refundInfo.getRecordstatus())){//已拒绝退货，去申诉
                    Intent intent = new Intent(getActivity(), ActivityShopRefund.class);
                    intent.putExtra("info",refundInfo);
                    startActivity(intent);
            }
        }
    }

    @Override
    protected void onListItemClick(OrderReundInfo item) {
        // The refund id is turned into text by string concatenation, and the whole record is
        // passed along for the details screen.
        startActivityForResult(ActivityReundDeails.newIntent(item.getRefundid()+"",item), REQUEST_MODIFILY_PRODUCT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count, and of those only the SURE_REVICED request code triggers
        // a reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SURE_REVICED){//确认收货
                reLoadData();
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // After a product up or down operation the progress dialog is closed. When arg1 is 1,
            // a broadcast named after the reload enum constant is sent. Control then falls
            // through, so this list is reloaded as well.
            case R.id.FragmentProuctManageSale_do_product_down:
            case R.id.FragmentProuctManageSale_do_product_up:
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    Intent intent = new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
                    getActivity().sendBroadcast(intent);
                }
                // falls through to reload the list
            case R.id.MSG_UI_SAVE_SUCCESS:
                reLoadData();
                break;
            // A loading failure is only written to standard output here.
            case R.id.MSG_UI_LOADING_FAIL:
                System.out.print("售后=======fail");
                break;
        }
    }
}
