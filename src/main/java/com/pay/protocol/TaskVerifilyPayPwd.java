/*
 * Checks a payment password for an account by posting it with the pay-password verification
 * interfacename, and returns only whether the reply is OK.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付密码验证
 */
public class TaskVerifilyPayPwd extends BaseTask
{

	/**
	 * 	支付密码验证
	 *
	 * @param payPwd
	 * @param accountId
	 * @return
	 */
	public boolean verifily(String payPwd, String accountId)
	{
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("interfacename", "v4.1.3.accountService.veryfyPayPwd");
		maps.put("accountid", accountId);
		maps.put("pwd", payPwd);

		doHttpPostRequery(response, maps);
		// The result is just the OK flag, so a failed request and a wrong password look the same
		// to the caller.
		return response.isOk();
	}

	@Override
	protected String doGetUrl()
	{
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObject, String actionName, String token)
	{

	}

}
