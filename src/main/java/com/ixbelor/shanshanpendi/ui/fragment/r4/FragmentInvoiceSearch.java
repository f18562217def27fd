/*
 * Shows a paged keyword search of invoice entries from TaskInvoiceSearch. Tapping an entry posts
 * its taxpayer code to a routing endpoint, and when the server answers with status 0000, a new
 * entry built from the returned name and code goes back to the calling activity as its result.
 * Unlike the history list, no load starts when the view is created.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.protocol.r4.TaskInvoiceSearch;
import com.ixbelor.shanshanpendi.ui.adapter.r4.AdapterInvoiceHistory;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentInvoiceSearch extends BaseListFragment<InvoiceModle> {
    /**
     * Read on every page load and passed straight into the search request, so it must be set
     * before any load runs.
     */
    public String keyword;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected BaseListAdapter<InvoiceModle> createAdapter() {
        return new AdapterInvoiceHistory(mContext);
    }

    @Override
    protected List<InvoiceModle> loadDatas() {
        TaskInvoiceSearch taskInvoiceSearch = new TaskInvoiceSearch();
        return taskInvoiceSearch.getSearchList(getPageIndex(), PAGE_SIZE, keyword).getList();
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected void onListItemClick(InvoiceModle modle) {
        // The tapped row itself is never returned; only its taxpayer code is used to fetch fresh
        // details.
        getDetailWidthId(modle);
    }

    private void getDetailWidthId(InvoiceModle model){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("interfacename", "4.2.8.tax.enterpriseTicketInfo");
        // The lookup key sent as "id" is the taxpayer code, not a row id.
        map.put("id", model.getTaxpayercode());
        // The cast holds only if mContext is an Activity; the callback gets that activity together
        // with a wait message.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<JSONArray>((Activity) mContext, false, "请稍后...") {
            @Override
            public ResponseParam<JSONArray> onParseType(String value) throws Exception {
                ResponseParam<JSONArray> responseParam = new ResponseParam<JSONArray>();
                JSONObject jsonObjectR = new JSONObject(value);
                String succ = jsonObjectR.getString("statuscode");
                // Only "0000" counts as success; any other code leaves the screen open and only
                // fills in the status and message below.
                if (succ.equalsIgnoreCase("0000")) {
                    // 选择发票
                    Intent intent = new Intent();
                    InvoiceModle mode = new InvoiceModle();
                    // getString throws a JSONException if "data" or either key is absent, and that
                    // exception leaves through onParseType.
                    mode.setInvoicetitle(jsonObjectR.getJSONObject("data").getString("ENTNAME"));
                    mode.setTaxpayercode(jsonObjectR.getJSONObject("data").getString("UNCID"));
                    intent.putExtra("invoice", mode);
                    FragmentInvoiceSearch.this.getActivity().setResult(-1, intent);
                    FragmentInvoiceSearch.this.getActivity().finish();
                }
                responseParam.setStatuscode(succ);
                responseParam.setStatusmsg(jsonObjectR.getString("statusmsg"));
                return responseParam;
            }

            @Override
            public void onSuccess(JSONArray value, ResponseParam responseparam) {

            }
        });
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }
}
