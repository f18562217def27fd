/*
 * Posts account requests: it looks up an account by entity id or by account id, and submits a
 * withdrawal. Each request method records its action both in the per-instance requestAction and in
 * the shared static actionType, builds a parameter map and posts it. doGetUrl picks the URL from
 * requestAction and falls back to actionType. On success, doHandleResponse maps the reply's data
 * object into an AccountModule and stores its account id in the application value store under
 * "accountid", which TaskPwdAbout later reads.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.pay.module.AccountModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:用户账号信息任务类
 */
public class TaskAccount extends BaseTask {
    /**
     * Static, so every TaskAccount shares one value. Each request method sets it; doGetUrl reads
     * it only when this task has no action of its own.
     */
    private static ACTION_TYPE actionType;
    /**
     * Action of this instance's latest request. It takes priority over the shared actionType, so
     * calls made on other instances do not change this task's URL.
     */
    private ACTION_TYPE requestAction;
    public static ACTION_TYPE getActionType() {
        return actionType;
    }
    /**
     * Sets the shared action without making a request; it only affects instances whose
     * requestAction is still null.
     */
    public static void setActionType(ACTION_TYPE enentActionType)
    {
        actionType = enentActionType;
    }
    // 根据用户实体id获取用户账号信息
    public BaseHttpResponse getAccountInfo(String entityId) {
        // The chained assignment sets both the instance action and the shared action before the
        // post.
        requestAction = actionType = ACTION_TYPE.IFT_GET_ACCOUNT;
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entityId", entityId);
        doHttpPostRequery(response, map);
        return response;
    }

    /**
     * 根据用户用户id获取账户信息
     * @param accountId
     * @return
     */
    public BaseHttpResponse getAccountById(String accountId) {
        requestAction = actionType = ACTION_TYPE.IFT_GET_ACCOUNT_INFO;
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountid", accountId);
        doHttpPostRequery(response, map);
        return response;
    }

    /**
     * 提交提现申请
     * @return
     */
    public BaseHttpResponse withdrawSubmit(String accountId, String withdrawamount, String bankid) {
        // The amount is sent as the caller's string, unchanged.
        requestAction = actionType = ACTION_TYPE.IFT_SUBMIT_WITHDRAW;
        BaseHttpResponse response = new BaseHttpResponse();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("accountid", accountId);
        map.put("withdrawamount", withdrawamount);
        map.put("bankid", bankid);
        doHttpPostRequery(response, map);
        return response;
    }

    @Override
    protected String doGetUrl() {
        String url = "";
        // Defaults the shared action so the switch below never switches on null, which would throw
        // a NullPointerException.
        if (TaskAccount.actionType == null) {
            actionType = ACTION_TYPE.IFT_GET_ACCOUNT;
        }
        switch (requestAction != null ? requestAction : actionType) {
            case IFT_GET_ACCOUNT_INFO:
                url = PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNTINFO;
                break;
            case IFT_GET_ACCOUNT:
                url = PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNT;
                break;
            case IFT_SUBMIT_WITHDRAW:
                url = PayUrlManager.PAY_AL_ACCOUNT_WITHDRAW;
                break;
            default:
                url = PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNT;
                break;
        }
        return url;
    }

    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject resultObj,
                                    String actionName, String token) {
        if (response.isOk()) {
            try {
                BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
                // All three actions share this handler, so a withdrawal reply is also mapped into
                // an AccountModule. A parse failure, such as a missing data object, is swallowed;
                // the response then has no object and the stored accountid is left unchanged.
                JSONObject dataObj = resultObj.getJSONObject("data");
                AccountModule accountModule = new AccountModule();
                JsonUtil.doObjToEntity(accountModule, dataObj);
                baseHttpResponse.setObject(accountModule);
                VallaLixApplication.putValue("accountid",accountModule.getAccountid()); // 保存一下accountid
            } catch (Exception e) {
            }
        }
    }

    public enum ACTION_TYPE // 动作类型
    {
        IFT_GET_ACCOUNT,
        IFT_GET_ACCOUNT_INFO,
        IFT_SUBMIT_WITHDRAW,
    }
}
