/*
 * Searches enterprises by name to fill invoice titles. getSearchList posts the page number and
 * keyword. doHandleResponse reads data.data.items into InvoiceModle entries, copying entname into
 * the invoice title and id into the taxpayer code. A statuscode other than 0000 shows a toast
 * instead of filling the list.
 */
package com.ixbelor.shanshanpendi.protocol.r4;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.r4.InvoiceModle;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取发票搜索列表
 */
public class TaskInvoiceSearch extends BaseTask {

    /**
     * 查询企业信息 名称是关键字
     * @param page
     * @param size
     * @param keyword
     * @return
     */
    public BaseHttpResponse<InvoiceModle> getSearchList(int page, int size, String keyword){
        // Only the page and the keyword go into the request, with the page under the key pageNum.
        BaseHttpResponse baseHttpResponse=new BaseHttpResponse();
        Map<String,Object> datas=new HashMap<>();
        datas.put("pageNum",page);
        datas.put("keyword",keyword);
        datas.put("interfacename","4.2.8.tax.enterpriseSearchByName");
        doHttpPostRequery(baseHttpResponse,datas);
        return baseHttpResponse;
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse httpResponse, JSONObject jsonObject, String s, String s1) {
        if(httpResponse.isOk()){
            BaseHttpResponse baseHttpResponse=(BaseHttpResponse) httpResponse;
            try{
                // Besides isOk, the body's statuscode is compared with 0000 ignoring case. A
                // missing statuscode throws, and the catch prints it instead of showing the toast.
                if(jsonObject.getString("statuscode").equalsIgnoreCase("0000")){
                    JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONObject("data").getJSONArray("items");
                    for(int i=0;i<jsonArray.length();i++){
                        InvoiceModle invoiceModle=new InvoiceModle();
                        JSONObject object= (JSONObject) jsonArray.get(i);
                        invoiceModle.setInvoicetitle(object.getString("entname"));
                        // id is read with get().toString(), so a numeric id such as 12345 becomes
                        // the string "12345".
                        invoiceModle.setTaxpayercode(object.get("id").toString());
                        baseHttpResponse.getList().add(invoiceModle);
                    }
                }else{
                    ToastUtil.showMessage("请求失败");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
