/*
 * Forwards the client-side Alipay payment result string to the callback URL as the callBackParams
 * field. On success it maps the whole reply, not its data object, into a PayResultModule set on
 * the response.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.pay.module.PayResultModule;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskAlipayCallBack extends BaseTask
{

	/**
	 * 支付宝支付返回信息
	 */
	public BaseHttpResponse doAppPayCallback(String callBackParams)
	{
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("callBackParams", callBackParams);
		doHttpPostRequery(response, map);
		return response;
	}

	@Override
	protected String doGetUrl()
	{
		return PayUrlManager.PAY_ALIPAY_DO_APP_PAY_CALL_BACK;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject resultObj,
									String actionName, String token)
	{

		if (response.isOk())
		{
			BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;

			try
			{
				PayResultModule modlue = new PayResultModule();
				// Maps the reply's top-level keys; any exception is dropped, and the response then
				// carries no object.
				JsonUtil.doObjToEntity(modlue, resultObj);
				baseHttpResponse.setObject(modlue);

			} catch (Exception e)
			{
			}

		}
	}
}
