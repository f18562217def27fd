/*
 * Creates balance-recharge ledger entries and fetches ledger lists. The urlType field records
 * which request ran last: 0 for creating an entry, 1 for the list. doGetUrl and doHandleResponse
 * both switch on it, so the URL and the expected reply shape (a data object versus a data array)
 * follow the last request.
 */
package com.pay.protocol;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.pay.base.PayUrlManager;
import com.pay.module.LegerModule;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:流水任务类
 */
public class TaskLeger extends BaseTask
{
	/**
	 * Instance state shared by the request methods and both overrides. It starts at 0, so a fresh
	 * task targets the recharge URL.
	 */
	int urlType = 0;

	// 获取流水记录列表
	public BaseHttpResponse getLegerList(String type, String entityid, String page, String size)
	{
		urlType = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("page", page);
		map.put("size", size);
		map.put("entityId", entityid);
		doHttpPostRequery(response, map);

		return response;
	}

	// 生成流水
	public BaseHttpResponse doCreateBalanceRechargeLeger(String total_price, String thirdType)
	{
		// The short form sends neither entityId nor transactiontype.
		return doCreateBalanceRechargeLeger(total_price, thirdType, null, null);
	}

	// 生成流水
	public BaseHttpResponse doCreateBalanceRechargeLeger(String total_price, String thirdType, String entityId, String transactiontype)
	{

		urlType = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("thirdtype", thirdType);
		map.put("total_price", total_price);
		// entityId is dropped when null or empty, and transactiontype when StringUtil.isBlank says
		// so, so blank optional fields never reach the server.
		if (entityId != null && !entityId.isEmpty())
		{
			map.put("entityId", entityId);
		}
		if (!StringUtil.isBlank(transactiontype))
		{
			map.put("transactiontype", transactiontype);
		}
		doHttpPostRequery(response, map);

		return response;
	}

	@Override
	protected String doGetUrl()
	{
		if (urlType == 1)
		{
			return PayUrlManager.PAY_AL_LEGER_GET_LEGER_LIST;
		} else
		{
			return PayUrlManager.PAY_AL_LEGER_DO_BALANCE_RECHARGE;
		}
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject resultObj, String actionName, String token)
	{
		if (response.isOk())
		{
			BaseHttpResponse baseHttpResponse = (BaseHttpResponse) response;
			try
			{
				switch (urlType)
				{
				case 0:
					LegerModule module = new LegerModule();
					JSONObject dataObj = resultObj.getJSONObject("data");
					JsonUtil.doObjToEntity(module, dataObj);
					baseHttpResponse.setObject(module);
					break;
				case 1:
					// Each element is mapped and appended in order. If one fails, the earlier ones
					// stay in the list and the later ones are skipped.
					JSONArray dataArray = resultObj.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++)
					{
						LegerModule storeModule = new LegerModule();
						JsonUtil.doObjToEntity(storeModule, dataArray.getJSONObject(i));
						baseHttpResponse.getList().add(storeModule);
					}

					break;
				}

			} catch (Exception e)
			{
			}
		}
	}

}
