/*
 * Adapts the HTTP library's raw callback into a BaseHttpEntity callback. Every response, JSON or
 * not, is wrapped. For JSON, statuscode and statusmsg are copied and any non-empty prompt is shown
 * across the app; the subclass's callback then receives the entity.
 */
package com.ixbelor.shanshanpendi.base;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import org.json.JSONObject;

public abstract class BaseAjaxCallback extends AjaxCallback<Object> {
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected Object mObject;

    public abstract void callback(BaseHttpEntity baseHttpEntity, AjaxStatus ajaxStatus);

    public BaseAjaxCallback() {
    }

    public BaseAjaxCallback(Object obj) {
        this.mObject = obj;
    }

    @Override
    public void callback(String url, Object obj, AjaxStatus ajaxStatus) {
        ajaxStatus.invalidate();
        BaseHttpEntity baseHttpEntity = new BaseHttpEntity();
        baseHttpEntity.setObjectData(obj);
        if (obj != null && (obj instanceof JSONObject)) {
            try {
                JSONObject jSONObject = (JSONObject) obj;
                // getString throws when a key is missing. If only statusmsg is absent, statuscode
                // is kept, and the prompt check is skipped.
                baseHttpEntity.setStatuscode(jSONObject.getString("statuscode"));
                baseHttpEntity.setStatusmsg(jSONObject.getString("statusmsg"));
                String prompt = jSONObject.optString("prompt");
                if (prompt != null && !prompt.isEmpty()) {
                    VallaLixApplication.getInstance().showPrompt(prompt);
                }
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }
        // Reached for every response, including a null object or a failed parse, with whatever
        // fields were set.
        callback(baseHttpEntity, ajaxStatus);
    }
}
