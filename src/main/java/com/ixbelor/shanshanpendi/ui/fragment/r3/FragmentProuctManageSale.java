/*
 * Manages a shop's products as a paged list with a bottom bar for batch edits: selecting items,
 * checking all, taking products down or putting them up, and deleting. The host sets the shopid,
 * status, typecode and key filters before loading. Selection lives in each item's checked counter,
 * where an odd value means selected. Clicks change that counter on the UI thread, background
 * messages collect the selected product ids and call the product task, and UI messages close the
 * progress dialog and reload. Broadcasts announce edit mode and carry reload and check-all
 * requests.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions.ActionEnum;
import com.ixbelor.shanshanpendi.entity.ProductManageModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProduct;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProductManage;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityModifilyProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityPublishProduct;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterProductManageSale;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理列表
 */
public class FragmentProuctManageSale extends BaseListFragment<ProductManageModule> implements View.OnClickListener {

    /**
     * Request code for the edit screen; only a RESULT_OK reply with this code triggers a reload.
     */
    private static final int REQUEST_MODIFILY_PRODUCT = 9001;
    LinearLayout div_bottom;
    LinearLayout div_bottom_normal;
    LinearLayout div_bottom_modifily;
    LinearLayout div_bottom_up;

    ImageView img_box;
    ImageView img_modifily_all;

    /**
     * 0 while browsing and 1 in edit mode; sent as the "module" extra of the show_box broadcast.
     */
    int module = 0;

    /**
     * When false, the fragment shows only the put-up bar, flags every loaded item as being edited
     * and does not register for check-all broadcasts; it must be set before the view is created
     * and the actions are collected to take effect.
     */
    boolean liveModule = true;

    /**
     * Filters passed to the self-list request; each is an empty string by default.
     */
    String shopid = "";
    String status = "";
    String typecode = "";
    String key = "";

    public void setLiveModule(boolean liveModule) {
        this.liveModule = liveModule;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        div_bottom = (LinearLayout) view.findViewById(R.id.div_bottom);
        div_bottom_normal = (LinearLayout) view.findViewById(R.id.div_bottom_normal);
        div_bottom_modifily = (LinearLayout) view.findViewById(R.id.div_bottom_modifily);
        div_bottom_up = (LinearLayout) view.findViewById(R.id.div_bottom_up);

        img_box = (ImageView) view.findViewById(R.id.img_box);
        img_modifily_all = (ImageView) view.findViewById(R.id.img_modifily_all);
        // The edit and put-up bars start hidden, leaving the normal bar; the non-live branch below
        // changes that.
        img_modifily_all.setVisibility(View.GONE);
        div_bottom_modifily.setVisibility(View.GONE);
        div_bottom_up.setVisibility(View.GONE);

        view.findViewById(R.id.div_publish_product).setOnClickListener(this);
        view.findViewById(R.id.div_modifily).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_cancel).setOnClickListener(this);
        view.findViewById(R.id.div_up_check).setOnClickListener(this);
        view.findViewById(R.id.div_up_done).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_done).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_all).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_del).setOnClickListener(this);
        view.findViewById(R.id.div_up_del).setOnClickListener(this);

        if (!liveModule) {
            div_bottom.setVisibility(View.GONE);
            div_bottom_up.setVisibility(View.VISIBLE);
            img_box.setVisibility(View.GONE);
        }


        // reLoadData here also runs the cancel click, so the fragment starts out of edit mode and
        // sends a module 0 broadcast.
        reLoadData();

    }

    @Override
    protected BaseListAdapter<ProductManageModule> createAdapter() {
        return new AdapterProductManageSale(getActivity(), this);
    }

    @Override
    protected List<ProductManageModule> loadDatas() {

        TaskProductManage manage = new TaskProductManage();

        // A negative page index is clamped to 0, and the page size is sent as a string.
        BaseHttpResponse response = manage.doSelfList(
                shopid,
                status,
                typecode,
                key,
                (getPageIndex() < 0 ? 0 : getPageIndex()) ,
                String.valueOf(PAGE_SIZE)
        );


        List<ProductManageModule> data = response.getList();
        // In non-live mode each item is flagged as being edited before the list reaches the
        // adapter, so items arrive in edit state without a tap on the edit button.
        if (!liveModule) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setModifilying(1);
            }
        }

        return response.getList();
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters edit mode: swaps to the edit bar, flags every item as being edited with its
            // selection cleared, and sends the show_box broadcast with module 1.
            case R.id.div_modifily:
                div_bottom_normal.setVisibility(View.GONE);
                div_bottom_modifily.setVisibility(View.VISIBLE);

                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setModifilying(1);
                    mAdapter.getDatas().get(i).setChecked(0);
                }
                mAdapter.notifyDataSetChanged();

                module = 1;
                Intent intent = new Intent(ActionEnum.ActivityProductManage_show_box.name());
                intent.putExtra("module", module);
                getActivity().sendBroadcast(intent);
                break;
            // Leaves edit mode, reversing the case above, and also hides the check-all mark;
            // reLoadData triggers this case through callOnClick.
            case R.id.div_modifily_cancel:
                div_bottom_modifily.setVisibility(View.GONE);
                div_bottom_normal.setVisibility(View.VISIBLE);
                img_modifily_all.setVisibility(View.GONE);
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setModifilying(0);
                    mAdapter.getDatas().get(i).setChecked(0);
                }
                mAdapter.notifyDataSetChanged();
                module = 0;
                intent = new Intent(ActionEnum.ActivityProductManage_show_box.name());
                intent.putExtra("module", module);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.div_modifily_del:
            case R.id.div_up_del:
                // Deletion runs only after the user confirms, and the work itself happens on the
                // background handler.
                showConfirmDialog(null, "确定删除选中的商品吗？", null, null, null, new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_dels);
                    }
                });

                break;
            // The tapped view carries its item as the tag. Each tap adds one to checked, so 0
            // becomes 1 and shows the box, and 1 becomes 2 and hides it; an odd value means
            // selected.
            case R.id.frame_box:
                ProductManageModule bean = (ProductManageModule) v.getTag();
                bean.setChecked(bean.getChecked() + 1);
                if (bean.getChecked() % 2 == 0) {
                    v.findViewById(R.id.img_box).setVisibility(View.GONE);

                } else {
                    v.findViewById(R.id.img_box).setVisibility(View.VISIBLE);

                }


                break;
            case R.id.div_modifily_all:

                // The check-all mark's visibility stands for the current state: if it is hidden,
                // every item gets checked 1 and the mark shows; if it is shown, all reset to 0 and
                // the mark hides.
                boolean check = img_modifily_all.getVisibility() == View.GONE;
                if (check) {
                    img_modifily_all.setVisibility(View.VISIBLE);
                } else {
                    img_modifily_all.setVisibility(View.GONE);
                }
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setChecked(check ? 1 : 0);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.div_up_check:
                // Toggles all items by img_box: if it is hidden, every item becomes checked 1 and
                // the box shows; if it is visible, every item becomes 0 and the box hides. With an
                // empty list, visible stays false, so img_box ends hidden.
                boolean visible = false;
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (img_box.getVisibility() == View.GONE) {
                        mAdapter.getDatas().get(i).setChecked(1);
                        visible = true;
                    } else if (img_box.getVisibility() == View.VISIBLE) {
                        mAdapter.getDatas().get(i).setChecked(0);
                        visible = false;
                    }
                }
                if (visible == false) {
                    img_box.setVisibility(View.GONE);
                } else if (visible == true) {
                    img_box.setVisibility(View.VISIBLE);
                }

                mAdapter.notifyDataSetChanged();
                break;
            case R.id.div_up_done://批量上架
                sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_up);
                break;
            // Takes the checked items down on the background thread.
            case R.id.div_modifily_done:
                sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_down);
                break;
            case R.id.div_publish_product:
                startActivity(new Intent(getActivity(), ActivityPublishProduct.class));
                break;
        }
    }

    @Override
    protected void onListItemClick(ProductManageModule bean) {
        super.onListItemClick(bean);

        Intent intent = new Intent(getActivity(), ActivityModifilyProduct.class);
        intent.putExtra("productid", bean.getProductid());

        // Started for a result so the list reloads after a successful edit.
        startActivityForResult(intent, REQUEST_MODIFILY_PRODUCT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MODIFILY_PRODUCT) {
                reLoadData();
            }
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_product_manage_sale;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // The reload action is always registered, but check-all only in live mode, so in non-live
        // mode its broadcasts are not handled.
        actions.add(ActionEnum.FragmentProuctManageSale_reload.name());
        if (liveModule)
            actions.add(ActionEnum.FragmentProuctManageSale_all_check.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        if (intent.getAction().equals(ActionEnum.FragmentProuctManageSale_all_check.name())) {
            // An even module unchecks every item and an odd one checks every item; for example, 1
            // checks all and 2 clears them.
            int module = intent.getIntExtra("module", 0);
            if (module % 2 == 0) {
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setChecked(0);
                }
            } else {
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    mAdapter.getDatas().get(i).setChecked(1);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (intent.getAction().equals(ActionEnum.FragmentProuctManageSale_reload.name())) {
            reLoadData();
        }

    }

    @Override
    public void reLoadData() {
        // Clicking cancel first resets edit mode, clears every item's checked value and broadcasts
        // module 0 before the list is fetched again; img_box is hidden because the selection is
        // gone.
        getView().findViewById(R.id.div_modifily_cancel).callOnClick();
        img_box.setVisibility(View.GONE);
        super.reLoadData();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentProuctManageSale_do_product_up://批量上架
            case R.id.FragmentProuctManageSale_do_product_down://批量下架
                // Up gives 0 and down gives 1, then 2 is added: up ends as 2, which is even and
                // uses MODULE_UP, and down ends as 3, which is odd and uses MODULE_DOWN.
                int module = 0;
                if (R.id.FragmentProuctManageSale_do_product_up == msg.what) {
                    module = 0;
                } else if (R.id.FragmentProuctManageSale_do_product_down == msg.what) {
                    module = 1;
                }
                module += 2;
                showProcessDialog();
                Message uiMsg = obtainBackgroundMessage();
                uiMsg.what = msg.what;
                List<String> pid = new ArrayList<>();
                // Only items whose checked value is odd count as selected; for example, a row
                // tapped three times has checked 3 and is included.
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
                        pid.add(mAdapter.getDatas().get(i).getProductid());
                    }
                }
                if (pid.size() == 0) {
                    showToast("请选择商品");
                } else {
                    // arg1 1 tells the UI side to broadcast a reload; it is set once any product
                    // is selected, without looking at the result of doUpOrDown.
                    uiMsg.arg1 = 1;
                    TaskProduct taskProduct = new TaskProduct();

                    if (module % 2 == 1) {//下架
                        taskProduct.doUpOrDown(pid, taskProduct.MODULE_DOWN);
                    } else {
                        taskProduct.doUpOrDown(pid, taskProduct.MODULE_UP);
                    }
                }
                // The reply is sent even when nothing was selected, with arg1 0, so the UI side
                // still dismisses the progress dialog.
                sendUiMessage(uiMsg);
                break;
            case R.id.FragmentProuctManageSale_do_dels://批量删除
                pid = new ArrayList<>();
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
                        pid.add(mAdapter.getDatas().get(i).getProductid());
                    }
                }
                // With no selection, the toast shows and the method returns before any dialog or
                // UI message.
                if (pid.size() == 0) {
                    showToast("请选择商品");
                    return;
                }
                showProcessDialog();
                uiMsg = new Message();
                uiMsg.what = msg.what;
                TaskProduct taskProduct = new TaskProduct();
                // arg1 is 1 only when doDelete reports success, and only then does the UI side
                // reload.
                if (taskProduct.doDelete(pid) == true) {
                    uiMsg.arg1 = 1;
                }
                sendUiMessage(uiMsg);
                break;
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentProuctManageSale_do_product_up:
            case R.id.FragmentProuctManageSale_do_product_down:
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    // After putting products up or down, the reload goes out as a broadcast, which
                    // reaches this fragment through its registered reload action.
                    Intent intent = new Intent(ActionEnum.FragmentProuctManageSale_reload.name());
                    getActivity().sendBroadcast(intent);
                }
                break;
            case R.id.FragmentProuctManageSale_do_dels:
                dismissProcessDialog();
                if (msg.arg1 == 1) {
                    showToast("删除成功");
                    reLoadData();
                }
                break;
        }
    }
}
