/*
 * Holds the request parameters of one mobile.securitypay.pay order and turns them into a signed
 * key=value string. Callers fill the fields through setters and then call toString. toString finds
 * every public getter by reflection, keeps each non-empty value under the lowercased text after
 * get, sorts the pairs by key and signs the joined result through TaskAlipaySign. The URL-encoded
 * signature is written into the sign field before sign and sign_type are added, so toString
 * changes the object and must run after every other field holds its final value.
 */
package com.pay.module;

import android.support.annotation.NonNull;

import com.pay.protocol.TaskAlipaySign;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each public getter except getSign, getSign_type and getClass feeds the signed content, so any
 * new getter needs a declared field named exactly as its lowercased suffix, or toString falls back
 * to Object's default text.
 */
public class AlipayOrderModule implements Serializable{
    @NonNull
    private String service = "mobile.securitypay.pay";                          // 	调用的接口名  "mobile.securitypay.pay"
    @NonNull
    private String partner = "PARTNER_ID_PLACEHOLDER";                          // 商户ID
    @NonNull
    private String _input_charset = "utf-8";                                    //	参数编码字符集
    @NonNull
    private String sign_type = "RSA";                                           //	签名方式
    /**
     * Stays null until toString stores the encoded signature; it is never part of the text that
     * gets signed.
     */
    @NonNull
    private String sign;                                                        //	签名
    private String app_id;                                                      // 应用ID
    private String appenv;                                                      // 调用的系统及版本号
    @NonNull
    private String subject;                                                     // 商品的标题/交易标题/订单标题/订单关键字等
    @NonNull
    private String body;                                                        // 对一笔交易的具体描述信息
    @NonNull
    private String payment_type = "1";                                          //	支付类型 默认为"1"
    @NonNull
    private String out_trade_no;                                                // 商户网站唯一订单号
    @NonNull
    private String notify_url;                                                  // notify_url为异步回调地址
    @NonNull
    private String total_fee;                                                   // 交易金额，该笔订单的资金总额
    @NonNull
    private String seller_id = "seller@shop.example";                           // 卖家支付宝账号
    /**
     * These defaults, like payment_type's, are non-empty, so they are signed and sent unless set
     * to null or an empty string.
     */
    private String goods_type = "0";                                            //	商品的类型
    private String it_b_pay = "120m";                                          //	未付款交易的超时时间
    /**
     * These three have no defaults, so each appears in the signed string only after being set to a
     * non-empty value.
     */
    private String rn_check;
    private String extern_token;
    private String out_context;

    public String getOut_context() {
        return out_context;
    }

    public void setOut_context(String out_context) {
        this.out_context = out_context;
    }

    public String getExtern_token() {
        return extern_token;
    }

    public void setExtern_token(String extern_token) {
        this.extern_token = extern_token;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String getRn_check() {
        return rn_check;
    }

    public void setRn_check(String rn_check) {
        this.rn_check = rn_check;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    @NonNull
    public String getBody() {
        return body;
    }

    public void setBody(@NonNull String body) {
        this.body = body;
    }

    @NonNull
    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(@NonNull String total_fee) {
        this.total_fee = total_fee;
    }

    @NonNull
    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(@NonNull String seller_id) {
        this.seller_id = seller_id;
    }

    @NonNull
    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(@NonNull String payment_type) {
        this.payment_type = payment_type;
    }

    @NonNull
    public String getSubject() {
        return subject;
    }

    public void setSubject(@NonNull String subject) {
        this.subject = subject;
    }

    @NonNull
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(@NonNull String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getAppenv() {
        return appenv;
    }

    public void setAppenv(String appenv) {
        this.appenv = appenv;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    @NonNull
    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(@NonNull String notify_url) {
        this.notify_url = notify_url;
    }

    @NonNull
    public String getSign() {
        return sign;
    }

    public void setSign(@NonNull String sign) {
        this.sign = sign;
    }

    @NonNull
    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(@NonNull String sign_type) {
        this.sign_type = sign_type;
    }

    @NonNull
    public String get_input_charset() {
        return _input_charset;
    }

    /**
     * toString hands this name to URLEncoder; a charset name the platform does not support makes
     * toString return Object's default text.
     */
    public void set_input_charset(@NonNull String _input_charset) {
        this._input_charset = _input_charset;
    }

    @NonNull
    public String getPartner() {
        return partner;
    }

    public void setPartner(@NonNull String partner) {
        this.partner = partner;
    }

    @NonNull
    public String getService() {
        return service;
    }

    public void setService(@NonNull String service) {
        this.service = service;
    }

    // Builds the sorted, signed "key=value&..." order string from all non-empty getter values.
    @Override
    public String toString() {
        try {
            // getMethods also lists inherited public methods, so getClass comes through and is
            // dropped below as key class.
            Method[] methods = this.getClass().getMethods();
            TreeMap<String,Object> params = new TreeMap<>();
            for (Method method : methods){
                String m_name = method.getName();
                // Keys are the text after get, lowercased: getOut_trade_no gives out_trade_no and
                // get_input_charset gives _input_charset, matching the field names.
                if(m_name.substring(0,3).equals("get")){
                    String key = method.getName().substring(3,method.getName().length()).toLowerCase();
                    if(!key.equals("class")&&!key.equals("sign")&&!key.equals("sign_type")){
                        // getDeclaredField throws NoSuchFieldException instead of returning null,
                        // so a getter without a same-named field ends in the catch below.
                        if( this.getClass().getDeclaredField(key)!=null ){
                            Object val = method.invoke(this);
                            // Null and empty values add no pair at all, so unset optional fields
                            // leave nothing in the request.
                            if(val!=null){
                                String _val = val.toString();
                                if(!_val.isEmpty()){
                                    params.put(key,val);
                                }
                            }
                        }
                    }
                }
            }
            // TreeMap orders keys by char value; underscore sorts before lowercase letters, so
            // _input_charset comes first and app_id precedes appenv.
            StringBuffer buffer = new StringBuffer();
            for(String key:params.keySet()){
                buffer.append(key);
                buffer.append("=");
                buffer.append(params.get(key));
                buffer.append("&");
            }
            // Signs the joined text without its trailing ampersand, e.g. body=x&service=y; with no
            // entries the length is zero, substring(0, -1) throws and the catch applies.
            String sign = new TaskAlipaySign().getAlipayPrivateSign(buffer.substring(0,buffer.length()-1));
            // Only the signature is URL-encoded; all other values are joined exactly as stored.
            sign = URLEncoder.encode(sign,this._input_charset);
            // Overwrites any sign set earlier, so each call stores a freshly computed signature.
            setSign(sign);
            params.put("sign",getSign());
            params.put("sign_type",getSign_type());

            // Rebuilds the full string with sign and sign_type now sorted in among the other keys.
            StringBuffer buffer2 = new StringBuffer();
            for(String key:params.keySet()){
                buffer2.append(key);
                buffer2.append("=");
                buffer2.append(params.get(key));
                buffer2.append("&");
            }
            return buffer2.substring(0,buffer2.length()-1);
        }catch (Exception e){
            // Any exception from reflection, signing or encoding yields Object's class@hash text
            // instead of being thrown.
            return super.toString();
        }
    }
}
