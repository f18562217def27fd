/*
 * Looks up a user's account from a user key. On success it maps the reply's data object into a
 * UserModule stored on the response.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskGiveUbitTo extends BaseTask
{

	// 根据用户key获取账户信息
	public BaseHttpResponse getAccountByKey(String userKey)
	{

		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		// The key is sent as given; null or empty values are not filtered here.
		map.put("userKey", userKey);

		doHttpPostRequery(response, map);

		return response;
	}

	@Override
	protected String doGetUrl()
	{
		return PayUrlManager.PAY_AL_ACCOUNT_GET_ACCOUNT_BY_KEY;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject resultObj,
			String actionName, String token)
	{
		if (response.isOk())
		{
			try
			{
				BaseHttpResponse rsp = (BaseHttpResponse) response;

				UserModule info = new UserModule();
				// A missing or malformed data object throws inside the try, so the response then
				// carries no object.
				JSONObject dataObj = resultObj.getJSONObject("data");
				JsonUtil.doObjToEntity(info, dataObj);
				rsp.setObject(info);

			} catch (Exception e)
			{
			}
		}
	}
}
