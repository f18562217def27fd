/*
 * Shows the user's shopping cart and lets rows be selected one at a time, per shop or all at once,
 * while keeping a running price total for the selection. Clicks come into onClick, both from this
 * layout and from row views, since the adapter receives this fragment as its listener. Server work
 * goes through sendEmptyBackgroundMessage into handleBackgroundMessage, and each successful reply
 * is posted back to handleUiMessage, which reloads the list or adjusts one row. Fields such as
 * cartitemid, keepingid, count and ps carry a pending request's arguments between those steps, so
 * they must be set before the message is sent.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.entity.ProductKeepingModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.MyHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskShopProduct;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityOrderConfirmation;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterShoppingCart;
import com.ixbelor.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Cart screen. Selection and price total are kept here: keepingModules holds the selected rows, a
 * row is selected while getChecked() is odd, and selection state is published through
 * VallaLixApplication under "carttype" and "id".
 */
public class FragmentShoppingCart extends BaseListFragment<ProductKeepingModule> implements View.OnClickListener {
    @InjectView(R.id.lv_list)
    ListView lv_list;
    @InjectView(R.id.div_all_check)
    LinearLayout div_all_check;
    @InjectView(R.id.img_all_check)
    ImageView img_all_check;
    @InjectView(R.id.div_bottom_cart)
    LinearLayout div_bottom_cart;
    @InjectView(R.id.div_allprice)
    LinearLayout div_allprice;
    @InjectView(R.id.div_tofinish)
    LinearLayout div_tofinish;
    @InjectView(R.id.div_del_product)
    LinearLayout div_del_product;
    @InjectView(R.id.tv_allprice)
    TextView tv_allprice;
    @InjectView(R.id.tv_tofinish)
    TextView tv_tofinish;

    /**
     * Can hold the same row more than once, because row and shop toggles both add to it. The
     * checkout path removes duplicates by keepingid before sending.
     */
    List<ProductKeepingModule> keepingModules = new ArrayList<>();
    /**
     * cartitemid, keepingid and count are written in onClick just before the matching background
     * message is sent, and read by handleBackgroundMessage on the worker.
     */
    int cartitemid;
    /**
     * Set only in createAdapter from the "type" extra. While it is 0, onViewCreated changes no
     * button visibility. Type 1 shows the price and checkout bars; type 2 shows the clear-cart bar
     * instead.
     */
    int type;
    int keepingid;
    int count;
    int checktype;

    /**
     * Sum of count × unit price over the selected rows. The unit price is discountprice, or
     * marketprice when discountprice is null. It is formatted with two decimals into tv_allprice.
     */
    Double total;
    /**
     * Items from the response's getMylist. Rows contained in it are never checked by select-all or
     * the shop toggle and never add to the total. It is also published under "list".
     */
    List list = new ArrayList();
    /**
     * Collects shop ids from the shop toggle and checkState, and on select-all also the rows found
     * in list. It is published under "id".
     */
    List oldid = new ArrayList();
    /**
     * Row whose quantity change is waiting on the server. handleUiMessage writes the new count
     * into it.
     */
    ProductKeepingModule ps;
    /**
     * 1 after a decrement and 2 after an increment. It tells the update reply whether to subtract
     * or add one unit price.
     */
    int totaltype;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The visibility of img_all_check is the select-all state that onClick reads back, so
        // hiding it here starts in the "not all selected" state.
        div_all_check.setOnClickListener(this);
        img_all_check.setVisibility(View.GONE);
        div_del_product.setOnClickListener(this);
        tv_tofinish.setOnClickListener(this);
        tv_allprice.setText("0");
        if (type == 1) {
            div_allprice.setVisibility(View.VISIBLE);
            div_tofinish.setVisibility(View.VISIBLE);
            div_del_product.setVisibility(View.GONE);
        } else if (type == 2) {
            div_allprice.setVisibility(View.GONE);
            div_tofinish.setVisibility(View.GONE);
            div_del_product.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the selection, the total and oldid, and writes "1,1" to "carttype",
        // alongside a fresh load of the rows.
        reLoadData();
        //刷新页面时初始化所有数据
        keepingModules.clear();
        img_all_check.setVisibility(View.GONE);
        total = 0.0;
        tv_allprice.setText("0");
        VallaLixApplication.putValue("carttype", "1,1");
        oldid.clear();
    }

    @Override
    protected BaseListAdapter<ProductKeepingModule> createAdapter() {
        // Passing the current type as the default keeps the earlier value when the extra is
        // absent.
        type = getActivity().getIntent().getIntExtra("type", type);
        return new AdapterShoppingCart(getActivity(), this, type);
    }

    @Override
    protected List<ProductKeepingModule> loadDatas() {
        // PAGE_SIZE is changed to 100 only after this request, so the first request uses whatever
        // value it held before.
        MyHttpResponse response = new TaskShopProduct().ShopCartList(getPageIndex(), PAGE_SIZE);
        list = response.getMylist();
        PAGE_SIZE = 100;
        VallaLixApplication.putValue("list", list);
        return response.getList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.div_all_check://全选按钮
                // Select-all. The icon's current visibility decides the direction: hidden selects
                // every row not in list, visible clears. The total is recomputed from scratch on
                // each press.
                total = 0.0;
                int nextVisibility = View.VISIBLE;
                for (int i = 0; i < mAdapter.getDatas().size(); i++) {
                    if (img_all_check.getVisibility() == View.GONE) {
                        // Rows in list are not checked; select-all sends them into oldid instead.
                        if (list.contains(mAdapter.getDatas().get(i))) {
                            oldid.add(mAdapter.getDatas().get(i));
                        } else {
                            mAdapter.getDatas().get(i).setChecked(1);
                            keepingModules.add(mAdapter.getDatas().get(i));
                        }
                        nextVisibility = View.VISIBLE;
                    } else if (img_all_check.getVisibility() == View.VISIBLE) {
                        if (list.contains(mAdapter.getDatas().get(i))) {
                            oldid.clear();
                        } else {
                            mAdapter.getDatas().get(i).setChecked(0);
                            // This runs inside the loop for each row not in list and empties the
                            // whole selection, not just this row.
                            keepingModules.clear();
                        }
                        nextVisibility = View.GONE;
                    }
                    //计算不在list中的商品总价
                    if (!list.contains(mAdapter.getDatas().get(i))) {
                        // Sums rows not in list whatever the direction. For example, rows 2 × 5.00
                        // and 1 × 3.00 give 13.00. parseDouble throws on a non-numeric count or
                        // price.
                        total += (Double.parseDouble(mAdapter.getDatas().get(i).getCount()) * Double.parseDouble((mAdapter.getDatas().get(i).getDiscountprice() == null ? mAdapter.getDatas().get(i).getMarketprice() : mAdapter.getDatas().get(i).getDiscountprice())));
                    }
                }
                //更新全选按钮状态与总价
                if (nextVisibility == View.GONE) {
                    // The clearing branch discards the sum just computed and shows 0.
                    img_all_check.setVisibility(View.GONE);
                    total = 0.0;
                    tv_allprice.setText("0");
                    VallaLixApplication.putValue("carttype", "1,1");
                } else if (nextVisibility == View.VISIBLE) {
                    img_all_check.setVisibility(View.VISIBLE);
                    // With no rows the loop never runs and nextVisibility stays VISIBLE. The icon
                    // then shows, the total reads 0.00 and "carttype" becomes "1,2".
                    tv_allprice.setText(String.format("%.2f", total));
                    VallaLixApplication.putValue("carttype", "1,2");
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.div_del_product://清空购物车
                // The list is reloaded only when the server reports success, in handleUiMessage.
                sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_cart_clear);
                break;
            case R.id.frame_box://单个商品的选中按钮
                // Per-row checkbox, tagged with its row. Each tap increments checked, and parity
                // decides the state: 0 → 1 selects the row and adds its price, 1 → 2 deselects it
                // and subtracts the price.
                ProductKeepingModule holder = (ProductKeepingModule) view.getTag();
                holder.setChecked(holder.getChecked() + 1);
                if (holder.getChecked() % 2 == 0) {
                    view.findViewById(R.id.img_box).setVisibility(View.GONE);
                    // The delta is applied to the running total. For example, 30.00 minus 2 × 5.00
                    // gives 20.00.
                    total = total - (Double.parseDouble(holder.getCount()) * Double.parseDouble((holder.getDiscountprice() == null ? holder.getMarketprice() : holder.getDiscountprice())));
                    tv_allprice.setText(String.format("%.2f", total));
                    keepingModules.removeAll(Collections.singletonList(holder));//移除checked为奇数时的商品
                } else {
                    view.findViewById(R.id.img_box).setVisibility(View.VISIBLE);
                    total = (Double.parseDouble(holder.getCount()) * Double.parseDouble((holder.getDiscountprice() == null ? holder.getMarketprice() : holder.getDiscountprice()))) + total;
                    tv_allprice.setText(String.format("%.2f", total));
                    // The row is added even if it is already in the list; the checkout path
                    // removes duplicates by keepingid.
                    keepingModules.add(holder);//添加checked为偶数时的商品
                }
                //判断商家是否选中
                checktype = 1;
                // After the row changes, checkState recomputes whether every laid-out row of that
                // shop is selected.
                checkState(holder.getStudioid());
                break;
            case R.id.frame_cart_box:
                // Shop checkbox, tagged with its studioid. The shop id's membership in oldid
                // flips, then every row of that shop that is not in list follows the shop's new
                // state.
                String id = (String) view.getTag();
                if (oldid.contains(id)) {
                    oldid.remove(id);
                } else {
                    oldid.add(id);
                }
                for (int j = 0; j < mAdapter.getDatas().size(); j++) {
                    if (!list.contains(mAdapter.getDatas().get(j))) {
                        if (id.equals(mAdapter.getDatas().get(j).getStudioid())) {

                            // The clicked view's cart_box visibility is read before the adapter
                            // refreshes, so it still shows the shop's previous state.
                            if (view.findViewById(R.id.cart_box).getVisibility() == View.GONE) {//原来没有选中的
                                //判断背景色
                                if (mAdapter.getDatas().get(j).getChecked() % 2 == 0) {
                                    // Only rows that are not already selected (checked is even)
                                    // add their price, so an already-selected row is not counted
                                    // twice. For example, with rows 1 × 4.00 selected and 2 × 3.00
                                    // unselected, only 6.00 is added.
                                    total += (Double.parseDouble(mAdapter.getDatas().get(j).getCount()) * Double.parseDouble((mAdapter.getDatas().get(j).getDiscountprice() == null ? mAdapter.getDatas().get(j).getMarketprice() : mAdapter.getDatas().get(j).getDiscountprice())));
                                }

                                // Forcing checked to 1 makes the row odd, and so selected,
                                // whatever its earlier count.
                                mAdapter.getDatas().get(j).setChecked(1);
                                keepingModules.add(mAdapter.getDatas().get(j));

                                VallaLixApplication.putValue("carttype", "2,1");
                                VallaLixApplication.putValue("id", oldid);

                            } else {//原来选中的

                                //判断背景色
                                if (mAdapter.getDatas().get(j).getChecked() % 2 != 0) {
                                    // Only rows that are currently selected (checked is odd)
                                    // subtract their price.
                                    total -= (Double.parseDouble(mAdapter.getDatas().get(j).getCount()) * Double.parseDouble((mAdapter.getDatas().get(j).getDiscountprice() == null ? mAdapter.getDatas().get(j).getMarketprice() : mAdapter.getDatas().get(j).getDiscountprice())));
                                }

                                mAdapter.getDatas().get(j).setChecked(0);
                                // Removing with a singleton list drops every copy of the row,
                                // including duplicates added by earlier toggles.
                                keepingModules.removeAll(Collections.singletonList(mAdapter.getDatas().get(j)));

                                VallaLixApplication.putValue("carttype", "2,1");
                                VallaLixApplication.putValue("id", oldid);
                            }
                        }
                    }
                }
                tv_allprice.setText(String.format("%.2f", total));
                mAdapter.notifyDataSetChanged();
                // MyTest does no background work. Its onPostExecute runs later on the main thread
                // and resets the select-all icon from the row views.
                new MyTest().execute(1);
                break;
            case R.id.shopping_img_del://商品删除
                // The row's keepingid is parsed to an int for the delete request; a non-numeric
                // value throws NumberFormatException.
                cartitemid = Integer.parseInt(((ProductKeepingModule) view.getTag()).getKeepingid());
                sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_cart_delete);
                break;
            case R.id.tv_product_num_del://商品减少
                totaltype = 1;
                ps = (ProductKeepingModule) view.getTag();
                // A count of 1 cannot go lower, so nothing is sent. Otherwise count holds the new
                // quantity, for example 3 → 2.
                if (Integer.parseInt(ps.getCount()) > 1) {
                    keepingid = Integer.parseInt(ps.getKeepingid());
                    count = Integer.parseInt(ps.getCount()) - 1;
                    sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_cart_update);
                }
                break;
            case R.id.tv_product_num_add://商品增加
                totaltype = 2;
                ps = (ProductKeepingModule) view.getTag();
                // getQuantity is the upper bound: at 5 of 5 the toast shows and no request is
                // sent.
                if (Integer.parseInt(ps.getCount()) < Integer.parseInt(ps.getQuantity())) {
                    keepingid = Integer.parseInt(ps.getKeepingid());
                    count = Integer.parseInt(ps.getCount()) + 1;
                    sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_cart_update);
                } else {
                    showToast("库存数量不足");
                }
                break;
            case R.id.tv_tofinish://去结算按钮
                // A single selected row goes straight to the discount check. Several rows must all
                // share one studioid, which is tested on adjacent pairs; the first mismatch shows
                // a toast and stops the loop.
                if (keepingModules.size() == 1) {
                    sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_checkDiscount);
                } else if (keepingModules.size() > 1) {
                    for (int a = 1; a < keepingModules.size(); a++) {
                        if (!keepingModules.get(a - 1).getStudioid().equals(keepingModules.get(a).getStudioid())) {
                            showToast("只能购买一家店的商品");
                            break;
                        } else {
                            // Reached only when the last pair matches. Duplicates are removed by
                            // keepingid, keeping the first one, and b-- stops the element that
                            // shifts into place from being skipped: [7, 7, 9] becomes [7, 9].
                            if (a + 1 == keepingModules.size()) {//按keepingid去重
                                Map<String, Integer> keepingidMap = new HashMap<>();
                                for (int b = 0; b < keepingModules.size(); b++) {
                                    String unicode = keepingModules.get(b).getKeepingid();
                                    if (keepingidMap.containsKey(unicode)) {
                                        keepingModules.remove(b);
                                        b--;
                                    } else {
                                        keepingidMap.put(unicode, 1);
                                    }
                                }
                                keepingidMap.clear();
                                sendEmptyBackgroundMessage(R.id.FragmentShoppingCart_checkDiscount);
                                break;
                            }
                        }

                    }
                } else {
                    showToast("请选择要购买的商品");
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        Intent intent;
        switch (msg.what) {
            case R.id.FragmentShoppingCart_cart_clear:
                // Clear and delete both reload from the server rather than editing the list in
                // place.
                reLoadData();
                break;
            case R.id.FragmentShoppingCart_cart_delete:
                reLoadData();
                break;
            case R.id.FragmentShoppingCart_checkDiscount:
                intent = new Intent(mContext, ActivityOrderConfirmation.class);
                intent.putExtra("app_chennel", "market");
                // The selection reaches the confirmation screen through VallaLixApplication, not
                // through the intent.
                VallaLixApplication.putValue("keepingModules", keepingModules);//keepingModules放入全局
                String isOnSaleReturns = "";
                boolean isStudioSupport = false;
                for (int i = 0; i < keepingModules.size(); i++) {
                    if (keepingModules.get(i).getIsinvoice().equals("Y")) {

                        // "ok" is written when any selected row has isinvoice "Y".
                        VallaLixApplication.putValue("ok", "ok");
                    }
                    // The "studiosupport" and "securexieyi" extras are added only when at least
                    // one row qualifies. Studiosupport matches "y" without regard to case, and
                    // securexieyi must equal "1".
                    if ("y".equalsIgnoreCase(keepingModules.get(i).getStudiosupport())) {
                        isStudioSupport = true;
                    }
                    if (keepingModules.get(i).getSecurexieyi() != null && keepingModules.get(i).getSecurexieyi().equals("1")) {
                        isOnSaleReturns = "1";
                    }
                }
                if(isStudioSupport){
                    intent.putExtra("studiosupport", "Y");
                }
                if (!StringUtil.isBlank(isOnSaleReturns)) {
                    intent.putExtra("securexieyi", isOnSaleReturns);
                }
                startActivity(intent);
                break;
            case R.id.FragmentShoppingCart_cart_update:
                // The count is applied only after the server accepts it. Unselected rows (even
                // checked) leave the total alone.
                ps.setCount(count + "");
                mAdapter.notifyDataSetChanged();
                if (ps.getChecked() % 2 == 0) {
                    break;
                }

                if (totaltype == 1) {
                    // The count changed by exactly one, so the total moves by one unit price. For
                    // example, a selected row at 5.00 raises 20.00 to 25.00 on an increment.
                    total = total - Double.parseDouble(ps.getDiscountprice() == null ? ps.getMarketprice() : ps.getDiscountprice());
                    tv_allprice.setText(String.format("%.2f", total));
                } else if (totaltype == 2) {
                    total = Double.parseDouble(ps.getDiscountprice() == null ? ps.getMarketprice() : ps.getDiscountprice()) + total;
                    tv_allprice.setText(String.format("%.2f", total));
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        Message object;
        BaseHttpResponse response;
        switch (msg.what) {
            // Runs on the worker thread. Each case makes one blocking TaskShopProduct call and
            // posts a UI message with the same id only on success, so a failure leaves the screen
            // unchanged.
            case R.id.FragmentShoppingCart_cart_clear://清空购物车中的商品
                response = new TaskShopProduct().ShopCartClear();
                if (response.isOk()) {
                    object = obtainUiMessage();
                    object.what = R.id.FragmentShoppingCart_cart_clear;
                    sendUiMessage(object);
                }
                break;
            case R.id.FragmentShoppingCart_cart_delete://购物车中删除商品
                response = new TaskShopProduct().ShopCartDelete(cartitemid);
                if (response.isOk()) {
                    object = obtainUiMessage();
                    object.what = R.id.FragmentShoppingCart_cart_delete;
                    sendUiMessage(object);
                }
                break;
            case R.id.FragmentShoppingCart_cart_update://改变购物车中商品数量
                response = new TaskShopProduct().ShopCartUpdate(keepingid, count);
                if (response.isOk()) {
                    object = obtainUiMessage();
                    object.what = R.id.FragmentShoppingCart_cart_update;
                    sendUiMessage(object);
                }
                break;
            case R.id.FragmentShoppingCart_checkDiscount://订购商品优惠验证
                // Each selected row becomes {count, skuid}, where skuid carries the row's
                // keepingid.
                JSONArray array = new JSONArray();
                for (int k = 0; k < keepingModules.size(); k++) {
                    try {
                        JSONObject sss = new JSONObject();
                        sss.put("count", keepingModules.get(k).getCount());
                        sss.put("skuid", keepingModules.get(k).getKeepingid());
                        array.put(sss);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                response = new TaskShopProduct().getcheckDiscount(array);
                // A null response is treated as a failure and posts nothing.
                if (response != null && response.isOk()) {
                    object = obtainUiMessage();
                    object.obj = response.getObject();
                    object.what = R.id.FragmentShoppingCart_checkDiscount;
                    sendUiMessage(object);
                }
                break;
        }
    }

    private class MyTest extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            //判断全选按钮是否选中
            int count = lv_list.getChildCount();
            // Only the child views currently laid out are examined, so off-screen rows do not
            // count. Rows without cart_box are skipped, and the icon shows only when no examined
            // cart_box is hidden.
            ArrayList<Integer> alltype = new ArrayList<>();
            for (int n = 0; n < count; n++) {
                View childview = lv_list.getChildAt(n);
                ImageView product_box1 = (ImageView) childview.findViewById(R.id.cart_box);
                if (product_box1 != null) {
                    if (product_box1.getVisibility() == View.VISIBLE) {
                        alltype.add(1);
                    } else {
                        alltype.add(2);
                    }
                }
            }
            if (alltype.contains(2)) {
                img_all_check.setVisibility(View.GONE);
            } else {
                img_all_check.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides whether the shop with this id counts as fully selected, using the laid-out rows
     * whose frame_box tag has that studioid. One hidden img_box removes the id from oldid;
     * otherwise it is added, which also happens when no row matches.
     */
    private void checkState(String id) {
        int count = lv_list.getChildCount();
        ArrayList<Integer> alltype = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View childview = lv_list.getChildAt(i);
            FrameLayout frame_box = (FrameLayout) childview.findViewById(R.id.frame_box);
            if (frame_box != null && ((ProductKeepingModule) frame_box.getTag()).getStudioid().equals(id)) {
                ImageView product_box = (ImageView) frame_box.findViewById(R.id.img_box);
                if (product_box.getVisibility() == View.VISIBLE) {
                    alltype.add(1);
                } else {
                    alltype.add(2);
                }
            }
        }
        if (alltype.contains(2)) {
            oldid.remove(id);
            VallaLixApplication.putValue("carttype", "2,1");
            VallaLixApplication.putValue("id", oldid);
        } else {
            oldid.add(id);
            VallaLixApplication.putValue("carttype", "2,1");
            VallaLixApplication.putValue("id", oldid);
        }
        // The refresh and MyTest's select-all check follow every change to the shop state.
        mAdapter.notifyDataSetChanged();
        new MyTest().execute(1);
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_shopping_cart;
    }
}
