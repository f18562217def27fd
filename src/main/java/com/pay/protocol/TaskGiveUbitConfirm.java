/*
 * Sends a seed transfer of ubit to a user with a note, optionally tied to a studio. Success is
 * reported only through the response's OK flag; nothing is parsed from the reply.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.pay.base.PayUrlManager;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskGiveUbitConfirm extends BaseTask
{

	// 种子赠送
	public BaseHttpResponse doGiveUbit(String userId, String ubit, String mark)
	{
		// Delegates with a null studio id, so no studioId key is sent.
		return doGiveUbit (userId ,ubit ,mark ,null);
	}

	// 种子赠送
	public BaseHttpResponse doGiveUbit(String userId, String ubit, String mark,String studioId)
	{

		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("ubit", ubit);
		map.put("mark", mark);
		// A null or empty studio id is left out of the map entirely rather than sent blank.
		if(studioId != null && !studioId.isEmpty ()) {
			map.put ("studioId" ,studioId);
		}

		doHttpPostRequery(response, map);

		return response;
	}

	@Override
	protected String doGetUrl()
	{
		return PayUrlManager.PAY_AL_ACCOUNT_DO_GIVE_UBIT;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject resultObj,
			String actionName, String token)
	{
		response.isOk();
	}
}
