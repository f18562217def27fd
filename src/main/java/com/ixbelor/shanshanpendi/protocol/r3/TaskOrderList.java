/*
 * Wraps order operations (listing, receipt, refund, comments, cancel, detail, delete, summary) as
 * POST requests to one routing URL, where the "interfacename" parameter selects the server
 * operation. Each request method writes a code into the shared type field before sending, and
 * doHandleResponse reads that code to decide how to parse the reply. Lists are appended to the
 * response's list and single records set as its object; calls whose code has no parsing branch
 * return only the status.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.OrderInfoModule;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.entity.OrderReundInfo;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskOrderList extends BaseTask {

	public BaseHttpResponse doSelfList(String recordStatus, String page, String size) {
		// Code 1 makes doHandleResponse read "datalist" into OrderModule entries.
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("recordstatus", recordStatus);
		p.put("page", page);
		p.put("size", size);
		p.put("interfacename", "shop.order.paystauts");
		this.doHttpPostRequery(response, p);
		return response;
	}

	/**
	 * Code 2 only logs the reply body, so callers rely on the returned status.
	 */
	public BaseHttpResponse sureRecevice(String payPassword, String orderId) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("paypassword", payPassword);
		p.put("orderid", orderId);
		type = 2;
		p.put("interfacename", "al.order.received");
		this.doHttpPostRequery(response, p);
		return response;
	}

	

	public BaseHttpResponse sureRefund(String orderId, String orderDetailId, String refundtype, String reason, double refundamt,
			String refundremark,float refundubit) {
		type = 3;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("orderid", orderId);
		p.put("orderdetailid", orderDetailId);
		p.put("refundtype", refundtype);
		p.put("reason", reason);
		// The amount is sent as its decimal string, e.g. 12.5 becomes "12.5", while refundubit
		// below is put in as a Float object for the request layer to serialize.
		p.put("refundamt", refundamt+"");
		p.put("refundremark", refundremark);
		p.put("refundubit", refundubit);
		p.put("interfacename", "al.order.refund");
		
		this.doHttpPostRequery(response, p);
		return response;
	}
	/**
	 * Serializes the score maps into one JSON string under "scoringarray"; submitCmmentList calls
	 * the same operation but passes its argument unconverted.
	 */
	public BaseHttpResponse submitCmment(List<Map<String, Object>> plist) {
		type = 4;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("scoringarray", JsonUtil.toJson(plist));
		p.put("interfacename", "scoring.base.save");

		this.doHttpPostRequery(response, p);
		return response;
	}

	public BaseHttpResponse cancelOrder(String orderId) {
		type = 5;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("orderid", orderId);
		p.put("interfacename", "al.order.cancel");
		this.doHttpPostRequery(response, p);
		return response;
	}
	public BaseHttpResponse getRefundList(String page ,String size ) {
		type = 7;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.refund.list");
		p.put("page", page);
		p.put("size", size);
		this.doHttpPostRequery(response, p);
		return response;
	}
	public BaseHttpResponse saveRefundDelivery(String refundid,String expresscode ,String expressno,String expressremark) {
		type = 8;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.order.refund.delivery");
		p.put("refundid", refundid);
		p.put("expresscode", expresscode);
		p.put("expressno", expressno);
		p.put("expressremark", expressremark);
		this.doHttpPostRequery(response, p);
		return response;
	}
	
	public BaseHttpResponse getOrderDetail(String orderid) {
		// Code 9 makes doHandleResponse build one OrderModule from "data" and attach its
		// "orderdetail" items.
		type = 9;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("orderid", orderid);
		p.put("interfacename", "al.order.detail");
		this.doHttpPostRequery(response, p);
		return response;
	}
	
	
	
	public BaseHttpResponse deleteOrder(String orderid) {
		type = 10;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.order.delete");
		p.put("orderid", orderid);
		this.doHttpPostRequery(response, p);
		return response;
	}
	
	
	
	public BaseHttpResponse getRefundDetails(String refundid,String sign) {
		// Code 11 parses "data" into an OrderReundInfo set as the response object; sign is
		// forwarded as given.
		type = 11;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.refund.detail");
		p.put("refundid", refundid);
		p.put("sign", sign);
		this.doHttpPostRequery(response, p);
		return response;
	}
	
	
	
	
	
	public BaseHttpResponse submitCmmentList(Object scoringarray) {
		type = 12;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("scoringarray", scoringarray);
		p.put("interfacename", "scoring.base.save");

		this.doHttpPostRequery(response, p);
		return response;
	}
	
	/**
	 * 查看评论列表
	 */
	public BaseHttpResponse getSummaryList(String studioid ,String entityid,String page,String pageSize) {
		// Code 13 parses "data" into a SummaryEntity; the page size key here is "pageSize", unlike
		// "size" in the other list calls.
		type = 13;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("studioid", studioid);
		p.put("entityid", entityid);
		p.put("page", page);
		p.put("pageSize", pageSize);
		p.put("interfacename", "scoring.summary.list");

		this.doHttpPostRequery(response, p);
		return response;
	}
	/**
	 * Shared between the request methods and doHandleResponse: it must hold the current request's
	 * code when the reply is parsed, so calls on one instance should not run concurrently.
	 */
	int type = 1;

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
	protected void doHandleResponse(HttpResponse response, JSONObject tempJson, String url, String postBody) {
		if (response.isOk()) {

			try {
				BaseHttpResponse httpResponse = (BaseHttpResponse) response;
				JSONArray tempArray;
				// Branches match the codes set by the request methods; codes without a branch,
				// such as 5 from cancelOrder or 10 from deleteOrder, leave the response with only
				// its status.
				if (type == 1) {
					tempArray = tempJson.getJSONArray("datalist");
					OrderModule module;
					for (int i = 0; i < tempArray.length(); i++) {
						module = new OrderModule();
						JsonUtil.doObjToEntity(module, tempArray.optJSONObject(i));
						httpResponse.getList().add(module);
					}
				} else if (type == 2) {
					LogUtil.e(tempJson.toString());
				} else if (type == 7) {
					// optJSONObject returns null when "datas" is missing, and getJSONArray then
					// throws NullPointerException, which the catch below absorbs along with JSON
					// errors.
					tempArray =  tempJson.optJSONObject("datas").getJSONArray("content");
					LogUtil.e(tempArray.toString());
					OrderReundInfo reundinfo ;
					for (int i = 0; i < tempArray.length(); i++) {
						reundinfo = new OrderReundInfo();
						JsonUtil.doObjToEntity(reundinfo, tempArray.optJSONObject(i));
						httpResponse.getList().add(reundinfo);
					}
				} else if (type == 9) {
					OrderModule module = new OrderModule();
					JSONObject tempObj = tempJson.getJSONObject("data");
					JsonUtil.doObjToEntity(module, tempObj);
					// If "orderdetail" is absent the order is returned with an empty detail list.
					JSONArray array = tempObj.optJSONArray("orderdetail");
					if (array == null) {
						array = new JSONArray();
					}
					List<OrderInfoModule>list = new ArrayList<OrderInfoModule>();
					for (int i = 0; i < array.length(); i++) {
						OrderInfoModule info = new OrderInfoModule();
						tempObj = array.optJSONObject(i);
						JsonUtil.doObjToEntity(info,tempObj);
						list.add(info);
					}
					// Details are attached only after every item is converted, so an exception
					// inside the loop means setObject is never reached.
					module.setDetails(list);
					httpResponse.setObject(module);
				}else if (type == 11) {
					OrderReundInfo info = new OrderReundInfo();
					JSONObject tempObj = tempJson.getJSONObject("data");
					OrderInfoModule moduel = new OrderInfoModule();
					JsonUtil.doObjToEntity(info,tempObj);
					httpResponse.setObject(info);
				}
				else if (type == 13) {
					//SummaryEntity
					JSONObject tempObj = tempJson.getJSONObject("data");
					SummaryEntity e = new SummaryEntity();
					JsonUtil.doObjToEntity(e, tempObj);
					httpResponse.setObject(e);
				}
			} catch (Exception e) {
				// After a parse failure the response keeps whatever was added before the
				// exception.
				e.printStackTrace();
			}
		}
	}
}
