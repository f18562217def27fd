/*
 * Shows a paged list of a shop's products and lets a studio manager select items to put up, take
 * down, delete or edit. The query uses the shopid, status, typecode and key fields. liveModule
 * picks one of two layouts: when true the normal bar can switch into an edit mode with its own
 * select-all, and when false every loaded item starts selectable under the "up" bar. Clicks only
 * change the checked counters on the adapter's entities. handleBackgroundMessage then sends the
 * requests for every entity whose counter is odd, and handleUiMessage closes the dialog and
 * reloads.
 */
package gallanex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.fragment.WorkRoomFragment;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import gallanex.adapter.AdapterProductManageSale;
import gallanex.dataSource.TaskProduct;
import gallanex.dataSource.TaskProductManage;
import gallanex.model.ProductInfoEntity;

public class FragmentProuctShop_ManageSale extends BaseListFragment<ProductInfoEntity> implements View.OnClickListener {
    /**
     * Request code that links the edit screen started in onListItemClick to its result in
     * onActivityResult.
     */
    private static final int REQUEST_MODIFILY_PRODUCT = 0x2329;
    /**
     * div_bottom is hidden and div_bottom_up shown when liveModule is false; div_bottom_normal and
     * div_bottom_modifily swap when edit mode is entered or left.
     */
    LinearLayout div_bottom, div_bottom_normal, div_bottom_modifily, div_bottom_up;
    /**
     * img_box is the select-all mark of the up bar and img_modifily_all that of the edit bar;
     * hidden means not all selected, and reLoadData hides both.
     */
    ImageView img_box, img_modifily_all;
    /**
     * 0 outside edit mode and 1 inside it; sent as the "module" extra of the show-box broadcast.
     */
    int module = 0;
    /**
     * Cleared by the first reLoadData call.
     */
    private boolean isFirst = true;
    /**
     * Read in onViewCreated, setupActions and loadDatas, so changing it after the view exists does
     * not rebuild the bottom bars or the registered actions.
     */
    boolean liveModule = true;
    /**
     * Query parameters passed unchanged to doSelfList on each page load; typecode defaults to
     * "013".
     */
    String shopid = "";
    String status = "";
    String typecode = "013";
    String key = "";

    public void setLiveModule(boolean liveModule) {
        this.liveModule = liveModule;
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isFirst) {
            }
        }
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
        // Edit-mode controls start hidden; only the div_modifily click shows them.
        img_modifily_all.setVisibility(View.GONE);
        div_bottom_modifily.setVisibility(View.GONE);
        div_bottom_up.setVisibility(View.GONE);

        // Every control routes to this fragment's onClick; createAdapter also hands this fragment
        // to the adapter, and onClick handles the per-item frame_box view, whose tag holds its
        // entity.
        view.findViewById(R.id.div_publish_product).setOnClickListener(this);

        view.findViewById(R.id.div_modifily).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_cancel).setOnClickListener(this);
        view.findViewById(R.id.div_up_check).setOnClickListener(this);

        view.findViewById(R.id.div_up_done).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_done).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_all).setOnClickListener(this);
        view.findViewById(R.id.div_modifily_del).setOnClickListener(this);
        view.findViewById(R.id.div_up_del).setOnClickListener(this);

        // Relabels the create button of the layout to read "publish service".
        TextView tv = (TextView) view.findViewById(R.id.tv_prod_create);
        tv.setText("发布服务");

        // Without liveModule the list is in selection mode from the start, so the up bar replaces
        // the normal bar and its select-all mark starts cleared.
        if (!liveModule) {
            div_bottom.setVisibility(View.GONE);
            div_bottom_up.setVisibility(View.VISIBLE);
            img_box.setVisibility(View.GONE);
        }

        // Runs only after the views are bound, because reLoadData clicks the cancel control and
        // changes img_box.
        reLoadData();
        // Non-managers get no bottom bar at all; running after the liveModule branch lets this
        // override it.
        if (!WorkRoomFragment.isManger) {
            div_bottom.setVisibility(View.GONE);
            div_bottom_up.setVisibility(View.GONE);
            img_box.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseListAdapter<ProductInfoEntity> createAdapter() {
        return new AdapterProductManageSale(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoadData();
    }

    @Override
    protected List<ProductInfoEntity> loadDatas() {
        TaskProductManage task = new TaskProductManage();
        // Page index and size are sent as strings.
        BaseHttpResponse<ProductInfoEntity> myResponse = task.doSelfList(shopid, status, typecode, key, getPageIndex() + "", PAGE_SIZE + "");
        List<ProductInfoEntity> list = myResponse.getList();
        // Outside live mode each fresh entity gets the modifying flag, the same flag div_modifily
        // sets on entering edit mode; reLoadData's cancel step had cleared it only on the old
        // data.
        if (!liveModule) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setModifilying(1);
            }
        }
        return myResponse.getList();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_product_shop_sale;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Per-item checkbox: checked counts toggles rather than holding a boolean, and only
            // its parity matters. For example 0 becomes 1 (odd, mark shown), then 1 becomes 2
            // (even, mark hidden); handleBackgroundMessage likewise treats odd counts as selected.
            case R.id.frame_box:
                ProductInfoEntity entity = (ProductInfoEntity) v.getTag();
                int state = entity.getChecked();
                entity.setChecked(entity.getChecked() + 1);
                if ((state + 1) % 2 == 0) {
                    v.findViewById(R.id.img_box).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.img_box).setVisibility(View.VISIBLE);
                }
                break;
            // Edit-mode select-all: the visibility of img_modifily_all is the current state, and
            // every entity is set to exactly 1 or 0, resetting any larger toggle count.
            case R.id.div_modifily_all:
                int all_state = 0;
                if (img_modifily_all.getVisibility() == View.GONE) {
                    img_modifily_all.setVisibility(View.VISIBLE);
                    all_state = 1;
                } else {
                    img_modifily_all.setVisibility(View.GONE);
                    all_state = 0;
                }
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    info.setChecked(all_state);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // Enters edit mode: every entity is marked modifying and unchecked, and module 1 goes
            // out on the show-box broadcast so receivers outside this fragment can follow the
            // mode.
            case R.id.div_modifily:
                div_bottom_normal.setVisibility(View.GONE);
                div_bottom_modifily.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    info.setModifilying(1);
                    info.setChecked(0);
                }
                mAdapter.notifyDataSetChanged();

                module = 1;
                Intent mIntent = new Intent(Actions.ActionEnum.ActivityProductManage_show_box.name());
                mIntent.putExtra("module", module);
                getActivity().sendBroadcast(mIntent);
                break;
            // Leaves edit mode by reversing div_modifily and broadcasting module 0; reLoadData
            // triggers this branch on every reload.
            case R.id.div_modifily_cancel:
                div_bottom_modifily.setVisibility(View.GONE);
                div_bottom_normal.setVisibility(View.VISIBLE);
                img_modifily_all.setVisibility(View.GONE);
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    info.setModifilying(0);
                    info.setChecked(0);
                }
                mAdapter.notifyDataSetChanged();

                module = 0;
                Intent mIntent1 = new Intent(Actions.ActionEnum.ActivityProductManage_show_box.name());
                mIntent1.putExtra("module", module);
                getActivity().sendBroadcast(mIntent1);
                break;

            // Up-bar select-all: img_box hidden means check all, shown means clear all. _sel_
            // keeps the value from the last loop pass, so with an empty list it stays 0 and
            // img_box ends hidden in either case.
            case R.id.div_up_check:
                //check bottom
                int _sel_ = 0;
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    if (img_box.getVisibility() == View.GONE) {
                        info.setChecked(1);
                        _sel_ = 1;
                    } else if (img_box.getVisibility() == View.VISIBLE) {
                        info.setChecked(0);
                        _sel_ = 0;
                    }
                }
                if (_sel_ == 0) {
                    img_box.setVisibility(View.GONE);
                } else if (_sel_ == 1) {
                    img_box.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // Up and down share one background branch; the message id alone picks "up" or "down".
            case R.id.div_up_done:
                sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_up);
                break;
            case R.id.div_modifily_done:
                sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_product_down);
                break;

            case R.id.div_modifily_del:
            case R.id.div_up_del:
                // Deletion needs the manager flag and then the confirm dialog's action before the
                // background message is sent.
                if (!WorkRoomFragment.isManger) {
                    ToastUtil.showMessage("你不是工作室管理者，没有权限操作");
                    return;
                }
                showConfirmDialog(null, "确定删除选中的商品吗？", null, null, null, new Runnable() {
                    @Override
                    public void run() {
                        sendEmptyBackgroundMessage(R.id.FragmentProuctManageSale_do_dels);
                    }
                });
                break;

            case R.id.div_publish_product:
                Intent intent1 = new Intent(getActivity(), ActivityProductShop.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onListItemClick(ProductInfoEntity itemEntity) {
        super.onListItemClick(itemEntity);
        // Only managers open the edit screen; the current status is sent along with the product
        // id.
        if (!WorkRoomFragment.isManger) {
            return;
        }
        Intent intent1 = new Intent(getActivity(), ActivityModifilyProduct.class);
        intent1.putExtra("productid", itemEntity.getProductid());
        intent1.putExtra("status", status);
        startActivityForResult(intent1, REQUEST_MODIFILY_PRODUCT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MODIFILY_PRODUCT:
                // A successful edit reloads the list; any other result keeps the current data.
                if (resultCode == getActivity().RESULT_OK) {
                    reLoadData();
                }
                break;
        }
    }

    /**
     * 装载你要处理的所有Action
     *
     * @param actions
     */
    @Override
    public void setupActions(List<String> actions) {
        // The reload action is always handled. The all-check action is added only when liveModule
        // is true at the time this runs.
        actions.add(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
        if (liveModule) {
            actions.add(Actions.ActionEnum.FragmentProuctManageSale_all_check.name());
        }
    }

    /**
     * 处理接收到的广播
     *
     * @param context
     * @param intent
     */
    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // The "module" extra works by parity like the checked counters: even, including the
        // default 0 when absent, clears every entity, and odd checks every one. For example module
        // 3 checks all.
        if (intent.getAction().equals(Actions.ActionEnum.FragmentProuctManageSale_all_check.name())) {
            int module_selall = intent.getIntExtra("module", 0);
            if (module_selall % 2 == 0) {
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    info.setChecked(0);
                }
            } else {
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    ProductInfoEntity info = mAdapter.getDatas().get(i);
                    info.setChecked(1);
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Sent by handleUiMessage after a successful up or down request.
        if (intent.getAction().equals(Actions.ActionEnum.FragmentProuctManageSale_reload.name())) {
            reLoadData();
            return;
        }
    }

    @Override
    public void reLoadData() {
        // Simulates a cancel click so edit mode, the selection marks and the show-box broadcast
        // are reset before the base class reloads; this needs the fragment's view to exist.
        getView().findViewById(R.id.div_modifily_cancel).callOnClick();
        img_box.setVisibility(View.GONE);

        super.reLoadData();
        if (isFirst) isFirst = false;
    }

    /**
     * 处理需要在后台处理的消息
     *
     * @param msg
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentProuctManageSale_do_product_up:
            case R.id.FragmentProuctManageSale_do_product_down:
                // The UI message is sent even when nothing is selected, so handleUiMessage always
                // dismisses the dialog shown here.
                showProcessDialog();
                Message msgx = obtainBackgroundMessage();
                msgx.what = msg.what;
                List<String> upDownIds = new ArrayList<>();
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    // An odd toggle count means selected, matching the frame_box and select-all
                    // handlers.
                    if (mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
                        upDownIds.add(mAdapter.getDatas().get(i).getProductid() + "");
                    }
                }
                if (upDownIds.size() == 0) {
                    showToast("请选择商品");
                } else {
                    // arg1 is set before the request and does not depend on what doUpOrDown
                    // returns; handleUiMessage broadcasts a reload when it is 1.
                    msgx.arg1 = 1;
                    TaskProduct task = new TaskProduct();
                    task.doUpOrDown(upDownIds, msg.what == R.id.FragmentProuctManageSale_do_product_down ? "down" : "up");
                }
                sendUiMessage(msgx);
                break;

            case R.id.FragmentProuctManageSale_do_dels:
                List<String> deleteIds = new ArrayList<>();
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (mAdapter.getDatas().get(i).getChecked() % 2 == 1) {
                        deleteIds.add(mAdapter.getDatas().get(i).getProductid() + "");
                    }
                }
                // An empty selection returns before any dialog is shown, so no UI message is
                // needed.
                if (deleteIds.size() == 0) {
                    showToast("请选择商品");
                    return;
                }
                showProcessDialog();
                Message msg_Dels = new Message();
                msg_Dels.what = msg.what;
                TaskProduct task = new TaskProduct();
                // arg1 becomes 1 only when doDelete reports success; the UI message is sent either
                // way so the dialog closes.
                if (task.doDelete(deleteIds)) {
                    msg_Dels.arg1 = 1;
                }
                sendUiMessage(msg_Dels);
                break;
        }
    }

    /**
     * 处理完后台的消息后，需要处理的UI
     *
     * @param msg
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentProuctManageSale_do_dels:

                dismissProcessDialog();
                // After a delete the list reloads directly.
                if (msg.arg1 == 1) {
                    showToast("删除成功");
                    reLoadData();
                }
                break;

            case R.id.FragmentProuctManageSale_do_product_up:
            case R.id.FragmentProuctManageSale_do_product_down:
                dismissProcessDialog();
                // After up or down the reload goes through the FragmentProuctManageSale_reload
                // broadcast, which handleBroadcast turns into reLoadData and which any other
                // receiver registered for that action also gets.
                if (msg.arg1 == 1) {
                    Intent intent = new Intent(Actions.ActionEnum.FragmentProuctManageSale_reload.name());
                    getActivity().sendBroadcast(intent);
                }
                break;
        }
    }
}
