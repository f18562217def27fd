/*
 * Manages bank cards: it lists them, adds one and removes one. All three methods post to the same
 * routing URL, so the interfacename entry is what selects the operation. The shared
 * doHandleResponse reads the reply in two independent steps: an optional data object becomes the
 * response's single BankModule, and an optional datalist array becomes its list. Each step can
 * fail without affecting the other.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.module.BankModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:银行卡任务类
 */
public class TaskBank extends BaseTask {
    /**
     * 获取银行卡信息
     *
     * @param accountId
     * @param searchkey
     * @param flag
     * @return
     */
    public BaseHttpResponse getBankList(String accountId, String searchkey, int flag) {
        // searchkey and flag are passed through unchanged; the reply's datalist is what becomes
        // the card list.
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> maps = new HashMap<>();
        maps.put("accountid", accountId);
        maps.put("searchkey", searchkey);
        maps.put("flag", flag);
        maps.put("interfacename", "v4.1.3.bankService.getBankList");
        doHttpPostRequery(response, maps);
        return response;
    }


    /**
     * 添加银行卡
     *
     * @param accountId
     * @param bankaccount
     * @param openusername
     * @param bankaddress
     * @param isdefault
     * @return
     */
    public BaseHttpResponse addBank(String accountId, String bankaccount, String openusername,
                                    String bankaddress, String isdefault) {
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> maps = new HashMap<>();
        // The card fields are nested as one JSON string under cardinfo rather than sent as
        // separate map entries.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountid", accountId);
            jsonObject.put("bankaccount", bankaccount);
            jsonObject.put("openusername", openusername);
            jsonObject.put("bankaddress", bankaddress);
            jsonObject.put("isdefault", isdefault);
        }catch (Exception e){
        }

        maps.put("cardinfo", jsonObject.toString());
        maps.put("interfacename", "v4.1.3.bankService.addCard");
        doHttpPostRequery(response, maps);
        return response;
    }

    /**
     * 删除银行卡
     */
    public boolean delBank(String cardid, String accountId) {
        // Returns only the reply's OK flag; any card data parsed into the response is discarded.
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> maps = new HashMap<>();
        maps.put("cardid", cardid);
        maps.put("accountid", accountId);
        maps.put("interfacename", "v4.1.3.bankService.removeCard");
        doHttpPostRequery(response, maps);
        return response.isOk();
    }

    @Override
    protected String doGetUrl() {
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject resultObj, String actionName, String token) {
        if (response.isOk()) {
            BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
            // A missing data key makes getJSONObject throw, and the catch lets the list step below
            // still run.
            try {
                BankModule accountResult = new BankModule();
                JSONObject dataObj = resultObj.getJSONObject("data");
                JsonUtil.doObjToEntity(accountResult, dataObj);
                baseHttpResponse.setObject(accountResult);
            } catch (Exception e) {
            }

            // 获取银行信息列表
            try {
                List<BankModule> banklist = new ArrayList<>();
                JSONArray datalist = resultObj.getJSONArray("datalist");
                // An absent array throws and is caught, and an empty one skips setList; either way
                // the response's list is left as it was.
                if (datalist != null && datalist.length() > 0) {
                    for (int i = 0; i < datalist.length(); i++) {
                        BankModule bank = new BankModule();
                        JsonUtil.doObjToEntity(bank, datalist.getJSONObject(i));
                        banklist.add(bank);
                    }
                    // The list is set only after every entry maps, so one bad entry discards the
                    // whole list.
                    baseHttpResponse.setList(banklist);
                }
            } catch (Exception e) {
            }

        }
    }

}
