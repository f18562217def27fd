/*
 * Sets the payment password with a verification code and returns only the OK flag; the reply body
 * is not parsed.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:密码：用户支付密码设置任务类
 */
public class TaskPwdAbout extends BaseTask
{
	// 设置支付密码
	public boolean doSetPwd(String pwd, String verifyCode)
	{
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", pwd);
		map.put("interfacename", "al.account.setuppaypassword");
		map.put("verifycode", verifyCode);
		// The account id comes from the application value store, which TaskAccount fills after a
		// successful account lookup. A lookup therefore needs to have succeeded first for a real
		// id to be sent.
		map.put("accountid", VallaLixApplication.getValue("accountid"));
		doHttpPostRequery(response, map);

		return response.isOk();
	}

	@Override
	protected String doGetUrl()
	{
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject jsonObj, String actionName, String token)
	{

	}
}
