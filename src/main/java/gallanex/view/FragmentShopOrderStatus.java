/*
 * Shows a paged list of shop orders filtered by a status string. From this list the user can close
 * an order, ship it without logistics, view its tracking, or open a form to enter shipping details
 * by hand. setStatus must be called before the list loads, because loadDatas sends the field to
 * TaskShopOrder.getList with the studio id and page index. Close and no-logistics shipping ask for
 * confirmation, then post a message keyed by a resource id. Its background handler calls
 * TaskShopOrder and passes the outcome on as a UI message, which reloads the list on success.
 */
package gallanex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;

import java.util.List;

import gallanex.adapter.AdapterShopOrderStatus;
import gallanex.dataSource.TaskShopOrder;
import gallanex.model.OrderModule;

public class FragmentShopOrderStatus extends BaseListFragment<OrderModule> implements View.OnClickListener {
    private String status;
    /**
     * Request code for the manual shipping form; onActivityResult reloads the list only when this
     * code returns with RESULT_OK.
     */
    public static final int REQUEST_SHOUDONG_DELIVER = 9001;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads data as soon as the view exists; setUserVisibleHint can trigger another load when
        // the page is shown.
        reLoadData();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected BaseListAdapter<OrderModule> createAdapter() {
        // The adapter receives this fragment, which is also the click listener whose onClick
        // handles the order buttons.
        return new AdapterShopOrderStatus(mContext, this);
    }

    @Override
    protected List<OrderModule> loadDatas() {
        TaskShopOrder taskShopOrder = new TaskShopOrder();
        // Closed orders are queried together with received ones, so a CLOSE status becomes the
        // CLOSE code, a comma and the RECEIVED code. Because the field itself is rewritten, later
        // loads no longer equal CLOSE, and the suffix is added only once.
        if (TaskShopOrder.ProductStatus.CLOSE.getCode().equals(status)) {
            status = status + "," + TaskShopOrder.ProductStatus.RECEIVED.getCode();
        }
        // The page size is reset to 10 before every request.
        PAGE_SIZE = 10;
        return taskShopOrder.getList(UserManager.getStudioId(), status, getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    protected void onListItemClick(OrderModule item) {
        super.onListItemClick(item);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_shop_order_status;
    }


    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible, so the list reflects changes made on other
        // status pages.
        if (isVisibleToUser) {
            // 显示
            reLoadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_daifukuan_close: {//关闭
                //确定关闭吗
                final String orderid = view.getTag().toString();
                showConfirmDialog(null, "确定关闭此订单吗？", null, null, null, new Runnable() {
                    @Override
                    public void run() {
                        // The confirm callback only posts a message; the close request itself runs
                        // in handleBackgroundMessage under the same id.
                        Message msg = obtainBackgroundMessage();
                        msg.what = R.id.FragmentShopOrderStatus_do_close;
                        msg.obj = orderid;
                        sendBackgroundMessage(msg);
                    }
                });
            }
            break;
            case R.id.txt_fahuo_no: {
                //发货
                final String orderid2 = view.getTag().toString();
                showConfirmDialog("发货确认", "确认使用无需物流发货吗？", null, null, null, new Runnable() {
                    @Override
                    public void run() {
                        Message msg = obtainBackgroundMessage();
                        msg.what = R.id.FragmentShopOrderStatus_do_product_deliver_goods;
                        msg.obj = orderid2;
                        sendBackgroundMessage(msg);
                    }
                });
            }
            break;
            case R.id.txt_dpj_wl: {
                //物流
                startActivity(ExpressInfoActivity.getInstend(mContext, view.getTag().toString(), "order"));
            }
            break;
            case R.id.div_fahuo_yes: {
                //手动物流填写
                OrderModule orderModule = (OrderModule) view.getTag();
                String orderid = orderModule.getOrderid() + "";
                Intent intent = new Intent(getActivity(), ActivityRefundForm.class);
                intent.putExtra("orderid", orderid);
                intent.putExtra("name", orderModule.getCustomername());
                intent.putExtra("phone", orderModule.getPhonenumber());
                // Province, city and street are joined with no separator.
                intent.putExtra("address", orderModule.getProvincename() + orderModule.getCityname() + orderModule.getAddress());
                startActivityForResult(intent, REQUEST_SHOUDONG_DELIVER);
            }
            break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentShopOrderStatus_do_close: {
                showProcessDialog();
                TaskShopOrder taskShopOrder = new TaskShopOrder();
                // arg1 is set to 1 only when the call returns true; handleUiMessage treats any
                // other value as failure.
                boolean b = taskShopOrder.doCloseOrder(msg.obj.toString());
                Message uiMessage = obtainBackgroundMessage();
                uiMessage.what = msg.what;
                if (b) {
                    uiMessage.arg1 = 1;
                }
                sendUiMessage(uiMessage);
            }
            break;
            case R.id.FragmentShopOrderStatus_do_product_deliver_goods: {
                showProcessDialog();
                TaskShopOrder taskShopOrder = new TaskShopOrder();
                // Only the order id and "0" are sent. The four middle arguments are null.
                boolean b = taskShopOrder.doProductDeliverGoods(msg.obj.toString(), null, null, null, null, TaskShopOrder.MODULE_NO_EXPRESS);
                Message uiMessage = obtainBackgroundMessage();
                uiMessage.what = msg.what;
                if (b) {
                    uiMessage.arg1 = 1;
                }
                sendUiMessage(uiMessage);
            }
            break;

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentShopOrderStatus_do_close: {
                // The progress dialog is dismissed whether or not the request succeeded; the toast
                // and reload happen only on success.
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("操作成功");
                    reLoadData();
                }
            }
            break;
            case R.id.FragmentShopOrderStatus_do_product_deliver_goods: {
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("提交成功");
                    reLoadData();
                }
            }
            break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SHOUDONG_DELIVER://手动填写
                    reLoadData();
                    break;
            }
        }
    }
}
