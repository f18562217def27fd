/*
 * Handles shop order operations over the shared routing URL: listing product orders and refunds,
 * reading one refund, shipping goods, closing orders and deciding return or refund requests.
 * Request methods set the type field before posting, and doHandleResponse reads it to choose
 * between a "datalist" of OrderModule (0), a paged "datas"/"content" array of ShopRefundModule (1)
 * and a single ShopRefundModule from "data" (2); -1 skips parsing. The nested enums pair server
 * status codes with display texts, and Dispost supplies the processtype code for the two review
 * calls.
 */
package com.ixbelor.shanshanpendi.protocol.r3;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.OrderModule;
import com.ixbelor.shanshanpendi.entity.ShopRefundModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskShopOrder extends BaseTask {
	/**
	 * String codes for the delivery module; doProductDeliverGoods sends its module argument
	 * unchanged as "module".
	 */
	public static final String MODULE_NO_EXPRESS = "0";
	public static final String MODULE_SLEF_EXPRESS = "1";
	public static final String MODULE_ONLINE_EXPRESS = "2";
	/**
	 * Parsing mode read by doHandleResponse; doProductDeliverGoods and doCloseOrder do not assign
	 * it, so their replies are handled with the value left by the previous request.
	 */
	int type = 0;

	public boolean doProductDeliverGoods(String orderId, String expressCode, String expressName, String expressNo, String expressRemark, String module) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "shop.order.deliver.goods");
		p.put("orderid", orderId);
		p.put("expresscode", expressCode);
		p.put("expressname", expressName);
		p.put("expressno", expressNo);
		p.put("expressremark", expressRemark);
		p.put("module", module);
		this.doHttpPostRequery(response, p);
		// Success is judged from the response status alone; no reply fields are returned.
		return response.isOk();

	}

	public boolean doCloseOrder(String orderId) {
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.order.cancel");
		p.put("orderid", orderId);
		this.doHttpPostRequery(response, p);
		return response.isOk();
	}

	public BaseHttpResponse getList(String shopId, String recordStatus, int page, int size) {
		type = 0;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "shop.order.list");
		p.put("shopid", shopId);
		p.put("recordstatus", recordStatus);
		// The ordertype filter is always the product type's name; page and size go out as Integer
		// values here, not strings.
		p.put("ordertype", GlobalEnum.ORDER_TYPE_PRODUCT.getName());
		p.put("page", page);
		p.put("size", size);
		this.doHttpPostRequery(response, p);
		return response;
	}

	/**
	 * 退货列表
	 * 
	 * @param shopId
	 * @param page
	 * @param size
	 */
	public BaseHttpResponse getRefundList(String shopId, int page, int size) {
		type = 1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "shop.refund.list");
		p.put("shopid", shopId);
		p.put("page", page);
		p.put("size", size);
		this.doHttpPostRequery(response, p);
		return response;
	}

	public BaseHttpResponse getRefundDetail(String refundId, String sign) {
		type = 2;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.refund.detail");
		p.put("refundid", refundId);
		p.put("sign", sign);
		this.doHttpPostRequery(response, p);
		return response;
	}

	/**
	 * 退货审核
	 * 
	 * @param refundId
	 * @param disposition
	 */
	public boolean doDispostReturn(String refundId, Dispost disposition) {
		// -1 matches no branch in doHandleResponse, so the review reply is not parsed and only its
		// status is returned.
		type = -1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.order.return.process");
		p.put("refundid", refundId);
		// processtype carries the Dispost code, e.g. AGREED sends "agreed".
		p.put("processtype", disposition.getCode());
		this.doHttpPostRequery(response, p);
		return response.isOk();
	}

	/**
	 * 退款审核
	 * 
	 * @param refundId
	 * @param disposition
	 * @param payPass
	 */
	public boolean doDispostRefund(String refundId, Dispost disposition, String payPass) {
		type = -1;
		BaseHttpResponse response = new BaseHttpResponse();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("interfacename", "al.order.refund.process");
		p.put("refundid", refundId);
		p.put("processtype", disposition.getCode());
		p.put("paypassword", payPass);
		// The refund review also sends the payment password and the app id read from
		// VallaLixApplication.getWx_app_id().
		p.put("wxappid",VallaLixApplication.getWx_app_id());
		this.doHttpPostRequery(response, p);
		return response.isOk();
	}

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
				if (type == 0) {
					tempArray = tempJson.getJSONArray("datalist");

					OrderModule module;

					for (int i = 0; i < tempArray.length(); i++) {
						JSONObject tempObj = tempArray.getJSONObject(i);
						module = new OrderModule();
						JsonUtil.doObjToEntity(module, tempObj);
						httpResponse.getList().add(module);
					}
				} else if (type == 1) {
					// getJSONObject throws if "datas" is missing, and the empty catch then leaves
					// the list as it was.
					tempArray = tempJson.getJSONObject("datas").getJSONArray("content");
					ShopRefundModule module;
					for (int i = 0; i < tempArray.length(); i++) {
						module = new ShopRefundModule();
						JsonUtil.doObjToEntity(module, tempArray.getJSONObject(i));
						httpResponse.getList().add(module);
					}
				} else if (type == 2) {
					JSONObject tempObj = tempJson.getJSONObject("data");
					ShopRefundModule module = new ShopRefundModule();
					JsonUtil.doObjToEntity(module, tempObj);
					httpResponse.setObject(module);
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each constant pairs a server status code with a display text; the setters change the
	 * constant itself, and since enum constants are single instances, the change is seen by every
	 * user of that constant.
	 */
	public enum LecuterStatus {
		ALL("", "所有"), ACTIVE("active", "新订单申请"), PAID("paid", "已支付"), CLOSE("close", "已关闭"), CANCEL("cancel", "已取消"), INVALID("invalid", "已删除");
		String desc;

		LecuterStatus(String code, String desc) {
			this.desc = desc;
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		String code;
	}

	public enum ProductStatus {
		/**
		 * Descriptions keep the surrounding spaces written here, and getDesc returns them
		 * unchanged.
		 */
		ALL("", "   全 部   "), ACTIVE("active", "   待付款   "), PAID("paid", "   待发货   "), REFUND("refund", "   售后   "), DELIVERED("delivered",
				"   待收货   "), RECEIVED("received", "   待评价   "), CLOSE("close", "  已完成 "), CANCEL("cancel", "   已取消   "), INVALID("invalid", "   已删除   ");
		String desc;

		ProductStatus(String code, String desc) {
			this.desc = desc;
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		String code;
	}

	public enum ServiceStatus {
		ALL("", "所有"), ACTIVE("active", "新服务申请"), PAID("paid", "已确认"), CLOSE("close", "已关闭"), CANCEL("cancel", "已取消"), INVALID("invalid", "已删除");
		String desc;

		ServiceStatus(String code, String desc) {
			this.desc = desc;
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		String code;
	}

	public enum SystemStatus {
		ALL("", "所有"), ACTIVE("active", "有效"), PAID("paid", "已支付");
		String desc;

		SystemStatus(String code, String desc) {
			this.desc = desc;
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		String code;
	}

	/**
	 * Review decisions; getCode supplies the processtype value for doDispostReturn and
	 * doDispostRefund.
	 */
	public enum Dispost {
		REJECTED("rejected", "拒绝"), AGREED("agreed", "同意"), ACTIVE("active", "申请"), RETURN("return", "已退货"), REFUNDED("refunded", "已退款");
		String desc;
		String code;

		Dispost(String code, String desc) {
			this.desc = desc;
			this.code = code;

		}

		public String getDesc() {
			return desc;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

	}

}
