/*
 * Sends buyer-side order, refund and rating requests to a single routing URL and turns selected
 * replies into model objects. Each public request method stores a numeric code in the shared type
 * field. It then builds a parameter map whose interfacename entry names the server operation, and
 * passes the map with a fresh BaseHttpResponse to doHttpPostRequery from BaseTask.
 * doHandleResponse branches on type to fill that response's list or object, so type must still
 * hold the code of the request whose reply is being handled. Codes 3, 4, 5, 8, 10 and 12 have no
 * branch, and code 2 is only logged, so those responses get no list items or object from this
 * class.
 */
package gallanex.dataSource;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.http.HttpResponse;
import com.ixbelor.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import gallanex.model.OrderInfoModule;
import gallanex.model.OrderModule;
import gallanex.model.OrderReundInfo;

public class TaskOrderList extends BaseTask {

    /**
     * Request code shared by the request methods and doHandleResponse; the methods below set 1 to
     * 13, and no method uses 6.
     */
    int type = 1;

    /**
     * Fetches one page of the caller's orders filtered by record status, with all three values
     * sent as strings; each datalist entry of the reply becomes an OrderModule in the response
     * list.
     */
    public BaseHttpResponse doSelfList(String status , String page , String size){
        type = 1;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("recordstatus" , status);
        map.put("page" , page);
        map.put("size" , size);
        map.put("interfacename", "shop.order.paystauts");
        doHttpPostRequery(response, map);
        return response;
    }

    /**
     * Confirms receipt of an order and sends the pay password with it; the reply is written to the
     * log and nothing is put into the response list or object.
     */
    public BaseHttpResponse sureRecevice(String paypassword , String orderid){
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("paypassword", paypassword);
        map.put("orderid", orderid);
        type = 2;
        map.put("interfacename", "al.order.received");
        doHttpPostRequery(response, map);
        return response;
    }

    /**
     * Requests a refund for one order detail. The amount becomes text by string concatenation, so
     * 12.5 is sent as "12.5" and 10 as "10.0".
     */
    public BaseHttpResponse sureRefund(String orderid, String orderdetailid, String refundtype, String reason, double refundamt, String refundremark){
        type = 3;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("orderid",orderid);
        map.put("orderdetailid",orderdetailid);
        map.put("refundtype",refundtype);
        map.put("reason",reason);
        map.put("refundamt",refundamt+"");
        map.put("refundremark",refundremark);
        map.put("interfacename", "al.order.refund");
        doHttpPostRequery(response, map);
        return  response;

    }

    /**
     * Serializes the list of rating maps into one JSON string under scoringarray; submitCmmentList
     * posts to the same operation but passes its argument unconverted.
     */
    public BaseHttpResponse submitCmment(List<Map<String, Object>> list){
        type = 4;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("scoringarray", JsonUtil.toJson(list));
        map.put("interfacename","scoring.base.save");
        doHttpPostRequery(response, map);
        return  response;
    }

    public BaseHttpResponse cancelOrder(String orderid){
        type = 5;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("orderid", orderid);
        map.put("interfacename","al.order.cancel");
        doHttpPostRequery(response, map);
        return  response;
    }

    /**
     * Pages the caller's refunds; for this code the replies are read from datas.content rather
     * than from a top-level datalist.
     */
    public BaseHttpResponse getRefundList(String page , String pageSize) {
        type = 7;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename","al.refund.list");
        map.put("page" , page);
        map.put("size" , pageSize);
        doHttpPostRequery(response, map);
        return  response;
    }

    /**
     * Sends the express details of a returned shipment for a refund.
     */
    public BaseHttpResponse saveRefundDelivery(String refundid , String expresscode , String expressno ,String  expressremark){
        type = 8;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename","al.order.refund.delivery");
        map.put("refundid" , refundid);
        map.put("expresscode" , expresscode);
        map.put("expressno" , expressno);
        map.put("expressremark" , expressremark);
        doHttpPostRequery(response, map);
        return  response;
    }

    /**
     * Loads one order; the reply's data object is mapped into a single OrderModule that becomes
     * the response object.
     */
    public BaseHttpResponse getOrderDetail(String orderId){
        type = 9;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("orderid", orderId);
        map.put("interfacename","al.order.detail");
        doHttpPostRequery(response, map);
        return  response;
    }

    public BaseHttpResponse deleteOrder(String orderId){
        type = 10;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename","al.order.delete");
        map.put("orderid", orderId);
        doHttpPostRequery(response, map);
        return  response;
    }

    /**
     * Loads one refund; the reply's data object becomes an OrderReundInfo response object.
     */
    public BaseHttpResponse getRefundDetails(String refundId){
        type = 11;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("interfacename","al.refund.detail");
        map.put("refundid",refundId);
        doHttpPostRequery(response, map);
        return response;
    }

    public BaseHttpResponse submitCmmentList(Object data){
        type = 12;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("scoringarray", data);
        map.put("interfacename","scoring.base.save");
        doHttpPostRequery(response, map);
        return  response;
    }

    /**
     * Pages rating summaries; the page size goes out under the key pageSize, while the other paged
     * calls in this class use size.
     */
    public BaseHttpResponse getSummaryList(String studioId, String entityId, String page, String pageSize){
        type = 13;
        BaseHttpResponse response = new BaseHttpResponse();
        HashMap<String , Object> map = new HashMap<>();
        map.put("studioid", studioId);
        map.put("entityid", entityId);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("interfacename","scoring.summary.list");
        doHttpPostRequery(response, map);
        return  response;
    }

    @Override
    protected String doGetUrl() {
        // Every request of this class goes to this one routing address, and the interfacename
        // entry in the map selects the operation.
        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }

    @Override
    protected void doHandleResponse(HttpResponse response , JSONObject jsonObject, String tag , String object) {
        // A response that is not ok is left as BaseHttpResponse created it, with nothing added.
        if( response.isOk() ){
            try {
                /**
                 * 1 为订单列表
                 * 2 为确认收货
                 */
                BaseHttpResponse httpResponse = (BaseHttpResponse) response;
                JSONObject object1;
                if (type == 1){
                    // getJSONArray throws if datalist is absent, and the catch below then leaves
                    // the list empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("datalist");
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        OrderModule model = new OrderModule();
                        // Each element is copied into a new model by JsonUtil.doObjToEntity and
                        // appended in the order the server sent it.
                        JsonUtil.doObjToEntity(model , jsonArray.optJSONObject(i));
                        httpResponse.getList().add(model);
                    }
                } else if (type == 2){
                    LogUtil.e(jsonObject.toString());
                } else if (type == 7){
                    // optJSONObject returns null when datas is missing, so the next line throws
                    // and the catch leaves the list empty.
                    JSONObject obj = jsonObject.optJSONObject("datas");
                    JSONArray jsonArray = obj.getJSONArray("content");
                    LogUtil.e(jsonArray.toString());
                    for(int i = 0 ; i < jsonArray.length() ; i++){
                        OrderReundInfo model = new OrderReundInfo();
                        JsonUtil.doObjToEntity(model , jsonArray.optJSONObject(i));
                        httpResponse.getList().add(model);
                    }
                } else if (type == 9){
                    OrderModule model = new OrderModule();
                    object1 = jsonObject.getJSONObject("data");
                    JsonUtil.doObjToEntity(model, object1);
                    httpResponse.setObject(model);
                } else if(type==11){
                    OrderReundInfo model = new OrderReundInfo();
                    JSONObject obj = jsonObject.getJSONObject("data");
                    OrderInfoModule orderinfomodule=new OrderInfoModule();
                    JsonUtil.doObjToEntity(model,obj);
                    httpResponse.setObject(model);
                } else if(type == 13){
                    JSONObject obj = jsonObject.getJSONObject("data");
                    SummaryEntity model = new SummaryEntity();
                    JsonUtil.doObjToEntity(model, obj);
                    httpResponse.setObject(model);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
