/*
 * Issues shop-side order and refund operations against the same routing URL as the buyer-side
 * task. It also declares status enums that pair a server code with a display label. The query
 * methods set the shared type field before posting, and doHandleResponse uses that field to map
 * the reply into OrderModule or ShopRefundModule objects. The action methods return only
 * response.isOk(). Parse errors inside doHandleResponse are caught and ignored, so the response
 * keeps whatever was added before the failure.
 */
package gallanex.dataSource;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import gallanex.model.OrderModule;
import gallanex.model.ShopRefundModule;

public class TaskShopOrder extends BaseTask {

	/**
	 * Parsing code read by doHandleResponse: 0 is the order list, 1 the refund list and 2 the
	 * refund detail; -1 matches no branch.
	 */
	int type = 0;

    public static final String MODULE_NO_EXPRESS = "0";
    public static final String MODULE_SLEF_EXPRESS = "1";
    public static final String MODULE_ONLINE_EXPRESS = "2";

    /**
     *  发货
     */
    public boolean doProductDeliverGoods(String orderId, String express, String expressName, String expressNo, String expressRemark, String module){
        // Posts the delivery details and the module value exactly as given, and returns just the
        // ok flag. This method does not change type.
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename", "shop.order.deliver.goods");
        map.put("orderid", orderId);
        map.put("expresscode", express);
        map.put("expressname", expressName);
        map.put("expressno", expressNo);
        map.put("expressremark", expressRemark);
        map.put("module", module);
        doHttpPostRequery(response, map);
        return response.isOk();
    }

    /**
     * 关闭订单
     * @param orderId
     */
    public boolean doCloseOrder(String orderId){
        // Posts the same al.order.cancel operation that TaskOrderList.cancelOrder uses; type is
        // left unchanged here as well.
        BaseHttpResponse response =new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "al.order.cancel");
        map.put("orderid", orderId);
        doHttpPostRequery(response, map);
        return response.isOk();
    }

	public BaseHttpResponse getList(String shopId, String recordsStatus, int page, int size){
        // Unlike the buyer-side list, page and size go into the map as Integer values, and shopid
        // restricts the list to one shop.
        type = 0;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename", "shop.order.list");
        map.put("shopid", shopId);
        map.put("recordstatus", recordsStatus);
		map.put("page", page);
        map.put("size", size);
        doHttpPostRequery(response, map);
        return response;
    }

    /**
     * Service order states, where code is the value the server uses and desc is the label.
     */
    public enum ServiceStatus{
        ALL("", "所有"),
        ACTIVE("active", "新服务申请"),
        PAID("paid" , "已确认"),
        CLOSE("close" , "已关闭"),
        CANCEL("cancel", "已取消"),
        INVALID("invalid", "已删除");

        private ServiceStatus(String key, String desc){
            this.code = key;
            this.desc = desc;
        }

        String desc;
        String code;

        public String getDesc() {
            return desc;
        }

        public String getCode() {
            return code;
        }

        /**
         * These setters change the enum constant itself, which is one shared instance, so every
         * user of that constant sees the new value for the rest of the process.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    public enum ProductStatus{
        /**
         * The labels are padded with spaces; code holds the server status value, as in the other
         * enums.
         */
        ALL("", "   全 部   "),
        ACTIVE("active", "   待付款   "),
        PAID("paid" , "   待发货   "),
        REFUND("refund", "   售后   "),
        DELIVERED("delivered" , "   待收货   "),
        RECEIVED("received", "   待评价   "),
        CLOSE("close", "  已完成 "),
        CANCEL("cancel", "   已取消   "),
        INVALID("invalid", "   已删除   ");


        String desc;
        String code;
        ProductStatus(String code, String desc){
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

    /**
     * A smaller state set with the same code and label pairing.
     */
    public enum SystemStatus{
        ALL("", "所有"),
        ACTIVE("active", "有效"),
        PAID("paid", "已支付");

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

        String desc;
        String code;

        SystemStatus(String code, String desc){
            this.desc = desc;
            this.code = code;
        }
    }

    /**
     * Order states with the same code and label pairing as ServiceStatus.
     */
    public enum LecuterStatus{
        ALL("", "所有"),
        ACTIVE("active", "新订单申请"),
        PAID("paid", "已支付"),
        CLOSE("close", "已关闭"),
        CANCEL("cancel", "已取消"),
        INVALID("invalid", "已删除");
        private LecuterStatus(String key, String desc){
            this.desc = desc;
            this.code = key;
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

        String desc;
        String code;
    }

    public BaseHttpResponse getRefundList(String shopId, int page, int size){
        // Shop refunds arrive under datas.content, and each entry becomes a ShopRefundModule in
        // the response list.
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "shop.refund.list");
        map.put("shopid", shopId);
        map.put("page", page);
        map.put("size", size);
        doHttpPostRequery(response, map);
        return response;
    }

    public BaseHttpResponse getRefundDetail(String refundId, String sign){
        // sign is sent through unchanged, and the reply's data object becomes a single
        // ShopRefundModule response object.
        type = 2;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "al.refund.detail");
        map.put("refundid", refundId);
        map.put("sign", sign);
        doHttpPostRequery(response, map);
        return response;
    }

    public boolean doDispostReturn(String refundId, Dispost isAgree){
        // The value -1 falls through every branch of doHandleResponse, because only the ok flag is
        // returned.
        type = -1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "al.order.return.process");
        map.put("refundid", refundId);
        // processtype carries the chosen Dispost code; for example, AGREED sends "agreed".
        map.put("processtype", isAgree.getCode());
        doHttpPostRequery(response, map);
        return  response.isOk();
    }

    public boolean doDispostRefund(String refundId, Dispost isAgree, String payPassWord){
        type = -1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String, Object> map = new HashMap<>();
        map.put("interfacename", "al.order.refund.process");
        map.put("refundid", refundId);
        map.put("processtype", isAgree.getCode());
        map.put("paypassword", payPassWord);
        // Unlike doDispostReturn, this call also sends the pay password and the value of
        // VallaLixApplication.getWx_app_id().
        map.put("wxappid", VallaLixApplication.getWx_app_id());
        doHttpPostRequery(response, map);
        return response.isOk();
    }

    /**
     * Refund states; the code of the value passed in is what doDispostReturn and doDispostRefund
     * send as processtype.
     */
    public enum Dispost{
        REJECTED("rejected", "拒绝"),
        AGREED("agreed", "同意"),
        ACTIVE("active", "申请"),
        RETURN("return", "已发货"),
        CANCEL("cancel", "已取消"),
        REFUNDED("refunded", "已退款");

        private Dispost(String key, String desc){
            this.desc = desc;
            this.code = key;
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

        String desc;
        String code;
    }

	@Override
	protected String doGetUrl() {
		return UrlManager.API_HOME_BUSAPI_ROUTING;
	}

	@Override
    protected void doHandleResponse(HttpResponse response , JSONObject jsonObject, String tag , String object) {
        // The cast assumes the response given to doHttpPostRequery is the BaseHttpResponse that
        // the request methods created.
        if( response.isOk() ){
            BaseHttpResponse httpResponse = (BaseHttpResponse) response;
            try {
                if (type == 0){
                    // getJSONArray throws when datalist is missing, which leaves the list empty
                    // after the catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject obj = jsonArray.getJSONObject(i);
                        OrderModule model = new OrderModule();
                        JsonUtil.doObjToEntity(model , obj);
                        httpResponse.getList().add(model);
                    }
                } else if(type == 1){
                    JSONObject obj = jsonObject.getJSONObject("datas");
                    JSONArray jsonArray = obj.getJSONArray("content");
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        ShopRefundModule model = new ShopRefundModule();
                        JsonUtil.doObjToEntity(model , itemObject);
                        httpResponse.getList().add(model);
                    }
                } else if(type==2){
                    JSONObject obj = jsonObject.getJSONObject("data");
                    ShopRefundModule model = new ShopRefundModule();
                    JsonUtil.doObjToEntity(model , obj);
                    httpResponse.setObject(model);
                }
            }catch (Exception e){

            }
        }
    }
}
