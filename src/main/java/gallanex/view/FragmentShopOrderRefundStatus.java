/*
 * Lists the current studio's refund and return requests ten at a time. The user can agree to or
 * reject each request, confirm a refund payment, or track a returned shipment. Button clicks post
 * messages to a background handler, which calls TaskShopOrder or TaskAccount. The results come
 * back as UI messages that close the progress dialog, then either show a toast and reload or send
 * the user to set a pay password or to pay from balance. The studio account is cached in the
 * application object, and the pay-password check reads that cached copy.
 */
package gallanex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.ui.activity.r4.ExpressInfoActivity;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.pay.general.GeneralVerifilySMS;
import com.pay.module.AccountModule;
import com.pay.module.OrderModule;
import com.pay.module.PayModule;
import com.pay.protocol.TaskAccount;
import com.pay.ui.activity.ActivityBalancePay;
import com.pay.ui.activity.ActivitySetPayPwd;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.List;

import gallanex.adapter.AdapterShopOrderRefundStatus;
import gallanex.dataSource.TaskShopOrder;
import gallanex.model.ShopRefundModule;

public class FragmentShopOrderRefundStatus extends BaseListFragment<ShopRefundModule>
        implements View.OnClickListener {

    /**
     * Request code for ActivitySetPayPwd; a RESULT_OK answer to it triggers a fresh account fetch.
     */
    private final int REQUEST_SET_PWD = 9001;
    /**
     * Request code for the balance-pay and detail screens. onActivityResult ignores it, and the
     * list is reloaded by onResume on return.
     */
    public static final int SURE_REVICED = 10;
    GeneralVerifilySMS generalVerifilySMS = null;
    AbsDialog alertDialog;
    /**
     * Sent as the "type" extra so ActivityBalancePay knows it is confirming a refund.
     */
    public static final  int TYPE_CONFIRM_REFUND=101;

    @Override
    protected int findLayoutId() {
        // Queues the account fetch as a side effect of the base class asking for the layout, so
        // account data starts loading with the view.
        sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
        return R.layout.fragment_shop_order_status;
    }

    @Override
    protected BaseListAdapter<ShopRefundModule> createAdapter() {
        return new AdapterShopOrderRefundStatus(mContext, this);
    }

    @Override
    protected List<ShopRefundModule> loadDatas() {
        TaskShopOrder taskShopOrder = new TaskShopOrder();
        // Reset on every load; onResume also sets it before reloading.
        PAGE_SIZE = 10;
        return taskShopOrder.getRefundList(UserManager.getStudioId(), getPageIndex(), PAGE_SIZE).getList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads whenever the page becomes visible; together with onResume, the list can load
        // twice.
        if (isVisibleToUser)
            reLoadData();//仅当页面打开时，加载数据
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean isApplyment = false;
        // The cases fall through, so the code counts how many increments run. txt_refund_yes gives
        // 2, txt_refund_no gives 1, and a view with id 1 gives 0. An even value means agree and an
        // odd value means reject.
        int isAgreeCode = 0;
        switch (id) {
            case R.id.txt_refund_yes:
                isAgreeCode++;
            case R.id.txt_refund_no:
                isAgreeCode++;
            case 1:
                // 奇数表示拒绝
                isApplyment = isAgreeCode % 2 == 1;
                ShopRefundModule shopRefundModule = (ShopRefundModule) v.getTag();

                // Only the studio creator may agree to a money refund; rejections and returns skip
                // this check.
                if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName()) && !isApplyment && !UserManager.IsMyStudio()) {
                    ToastUtil.showMessage("只有工作室创建者才有该权限！");
                    return;
                }

                // A rejection first opens a confirmation dialog, which posts the same message when
                // the user says yes. An agreement is posted at once.
                if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName()) && isApplyment) {
                    showMyDialog(isAgreeCode, v.getTag(), "确定要拒绝退款么？");
                    return;
                } else if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName()) && isApplyment) {
                    showMyDialog(isAgreeCode, v.getTag(), "确定要拒绝退货么？");
                    return;
                }
                Message msg = obtainBackgroundMessage();
                msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
                msg.obj = v.getTag();
                // The parity code travels in arg1, and the background handler derives reject or
                // agree from it again.
                msg.arg1 = isAgreeCode;
                sendBackgroundMessage(msg);
                break;
            case R.id.txt_ckwl:// 查看物流
                // The button's tag, as a string, is the key ExpressInfoActivity uses to look up
                // the shipment, with "refund" as the kind.
                startActivity(ExpressInfoActivity.getInstend(mContext, v.getTag().toString(), "refund"));
                break;

            case R.id.txt_confirm_refund://确认退款
                // Creator-only. The background step does no server call; it hands the tag back to
                // the UI as a do_dispost message with arg1 2, which opens the password or payment
                // flow.
                if(!UserManager.IsMyStudio()){
                    ToastUtil.showMessage("只有工作室创建者才有该权限！");
                    return;
                }
                Message msg3=obtainBackgroundMessage();
                msg3.what=R.id.FragmentShopOrderRefundStatus_do_dispost_refund;
                msg3.obj=v.getTag();
                sendBackgroundMessage(msg3);
                break;

        }
    }

    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            // Caches the studio's account in the application. The UI side of this message only
            // closes the progress dialog.
            case R.id.ActivityMyShop_get_account://获取账户信息
                showProcessDialog();
                TaskAccount taskAccount = new TaskAccount();
                TaskAccount.setActionType(TaskAccount.ACTION_TYPE.IFT_GET_ACCOUNT);
                BaseHttpResponse response = taskAccount.getAccountInfo(UserManager.getStudioId());
                VallaLixApplication.getInstance().setStudioShopAccount((AccountModule) response.getObject());

                Message msg1 = obtainBackgroundMessage();
                msg1.what = msg.what;
                msg1.arg1 = 1;
                sendUiMessage(msg1);
                break;
            case R.id.FragmentShopOrderRefundStatus_do_dispost://同意/拒绝退款
                showProcessDialog();
                ShopRefundModule shopRefundModule = (ShopRefundModule) msg.obj;
                TaskShopOrder taskShopOrder = new TaskShopOrder();
                Message msg2 = obtainBackgroundMessage();
                msg2.what = msg.what;
                // Rejecting a money refund calls the server. Agreeing to one does not: it sets
                // arg1 to 2, so the UI asks for payment instead.
                boolean isRejected = msg.arg1 % 2 == 1;
                boolean success = false;

                if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_REFUND.getName())) {
                    if (isRejected)
                        success = taskShopOrder.doDispostRefund(shopRefundModule.getRefundid(), TaskShopOrder.Dispost.REJECTED, null);
                    else
                        msg2.arg1 = 2;// 去输入密码
                } else if (shopRefundModule.getRefundtype().toLowerCase().equals(GlobalEnum.ORDER_REFUND_TYPE_RETURN.getName())) {
                    // Returns call the server for both outcomes.
                    success = isRejected ? taskShopOrder.doDispostReturn(shopRefundModule.getRefundid(), TaskShopOrder.Dispost.REJECTED) : taskShopOrder.doDispostReturn(shopRefundModule.getRefundid(), TaskShopOrder.Dispost.AGREED);
                }
                // On success, arg1 becomes 1 and the list reloads. On failure, arg1 stays 0 and
                // the UI only closes the dialog. An agreed refund keeps 2 because success stays
                // false.
                if (success)
                    msg2.arg1 = 1;
                msg2.obj=shopRefundModule;
                sendUiMessage(msg2);
                break;
            case R.id.FragmentShopOrderRefundStatus_do_dispost_refund:
                Message msg3=obtainBackgroundMessage();
                // Reuses the do_dispost UI branch with arg1 2, so both paths share the payment
                // step.
                msg3.what=R.id.FragmentShopOrderRefundStatus_do_dispost;
                msg3.arg1=2;
                msg3.obj=msg.obj;
                sendUiMessage(msg3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PAGE_SIZE=10;
        reLoadData();
    }

    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case R.id.ActivityMyShop_get_account://获取账户
                dismissProcessDialog();
                break;
            case R.id.FragmentShopOrderRefundStatus_do_dispost://同意/拒绝退款
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("操作成功");
                    reLoadData();
                } else if(msg.arg1 == 2){
                    // With no cached account, or no pay password set, the user first verifies by
                    // SMS, and the code is passed on to ActivitySetPayPwd. The SMS helper is
                    // created once and reused.
                    if (VallaLixApplication.getInstance().getStudioShopAccount() == null || VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword() == null || VallaLixApplication.getInstance().getStudioShopAccount().getPaypassword().isEmpty()) {
                        showToast("未设置密码，请设置");
                        if (generalVerifilySMS == null) {
                            generalVerifilySMS = new GeneralVerifilySMS(getActivity(), 1) {
                                @Override
                                public void success(String code) {
                                    Intent intent = new Intent(FragmentShopOrderRefundStatus.this.getActivity(), ActivitySetPayPwd.class);
                                    intent.putExtra("code", code);
                                    FragmentShopOrderRefundStatus.this.startActivityForResult(intent, REQUEST_SET_PWD);
                                }

                                @Override
                                public void showProcessDialog() {
                                    FragmentShopOrderRefundStatus.this.showProcessDialog();
                                }

                                @Override
                                public void dismissProcessDialog() {
                                    FragmentShopOrderRefundStatus.this.dismissProcessDialog();
                                }
                            };
                        }
                        generalVerifilySMS.showWin();
                    }else {
                        // Otherwise an OrderModule is built from the refund row, with the refund
                        // id as the order id and the refund amount as the document amount, and
                        // balance pay opens with the vendor as studioId.
                        Intent intent=new Intent(getActivity(), ActivityBalancePay.class);
                        OrderModule orderModule=new OrderModule();
                        ShopRefundModule m=(ShopRefundModule)msg.obj;
                        orderModule.setOrderid(m.getRefundid());
                        orderModule.setDocumentamt(m.getRefundamt());
                        orderModule.setOrderno(m.getOrderno());
                        PayModule payModule=new PayModule();
                        payModule.setName(m.getProductname());
                        intent.putExtra("orderModule",orderModule);
                        intent.putExtra("payModule",payModule);
                        intent.putExtra("type",TYPE_CONFIRM_REFUND);
                        intent.putExtra("studioId", m.getVenderid());
                        FragmentShopOrderRefundStatus.this.startActivityForResult(intent, SURE_REVICED);
                    }

                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful password set is handled. It refreshes the cached account so that the
        // next payment attempt passes the password check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_PWD:
                    sendEmptyBackgroundMessage(R.id.ActivityMyShop_get_account);
                    break;

            }
        }
    }

    @Override
    protected void onListItemClick(ShopRefundModule shopRefundModule) {
        super.onListItemClick(shopRefundModule);

        // The detail screen gets the refund id and the customer name; coming back runs onResume,
        // which reloads.
        Intent intent = new Intent(getActivity(), ActivityShopOrderRefundDetail.class);
        intent.putExtra("refundid", shopRefundModule.getRefundid());
        intent.putExtra("cusName", shopRefundModule.getCustomerreadname());

        startActivityForResult(intent, SURE_REVICED);

    }

    /**
     * Asks for confirmation. On yes, it posts the same do_dispost background message onClick would
     * have sent, with the given code and row tag.
     */
    public void showMyDialog(final int isAgreeCode, final Object v, String titleMessag) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.item_doctor_del, null);
        TextView dialog_yes = (TextView) dialogView.findViewById(R.id.txt_doctor_yes);
        final TextView dialog_no = (TextView) dialogView.findViewById(R.id.txt_doctor_no);
        final TextView titleView = (TextView) dialogView.findViewById(R.id.tv_count_title);
        titleView.setText(titleMessag);

        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = obtainBackgroundMessage();
                msg.what = R.id.FragmentShopOrderRefundStatus_do_dispost;
                msg.obj = v;
                msg.arg1 = isAgreeCode;
                sendBackgroundMessage(msg);
                alertDialog.dismiss();
            }
        });
        dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The dialog inflates its own copy of the layout, but that copy is replaced after show, so
        // only dialogView with its wired buttons is shown.
        alertDialog = new AbsDialog(getActivity()) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_doctor_del, null);
            }
        };
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The dialog takes the full screen width and wraps its height.
        alertDialog.setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // Set after show, once the dialog's window exists, and it replaces the content from
        // createContentView.
        alertDialog.getWindow().setContentView(dialogView);
        alertDialog.getWindow().setGravity(Gravity.CENTER);

    }

    @Override
    protected View getFooterView() {
        return null;
    }


}
