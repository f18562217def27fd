package com.pay.base;

import com.ixbelor.shanshanpendi.core.UrlManager;

public class PayUrlManager extends UrlManager{
	/**
	 * API2_ constants are dotted method names, not URLs, so they carry no BASE_URL prefix.
	 */
	public static final String API2_AL_ACCOUNT_SETUPPAYPASSWORD="al.account.setuppaypassword";
	public static final String API2_AL_ORDER_SAVE="al.order.save";
	public static final String API2_AL_LEGER_SAVE="al.leger.save";
	
	public static final String API2_BASE_SMS_CHECKVERIFYCODE="base.sms.checkverifycode";
	
	
	//=============================线上接口=============================
	public static final String PAY_AL_ACCOUNT_GET_ACCOUNT =BASE_URL+"al/account/getAccount";  //获得账户
	/**
	 * Each PAY_ URL is BASE_URL (ending in "/") plus its path. The string is built once when this
	 * class is initialized, so a BASE_URL value assigned later is not seen here.
	 */
	public static final String PAY_AL_ACCOUNT_GET_ACCOUNTINFO =BASE_URL+"al/account/getAccountInfo";//获得账户详情
	public static final String PAY_AL_ACCOUNT_WITHDRAW=BASE_URL+"al/leger/doBalanceWithdrawal"; //提现
	public static final String PAY_ALIPAY_GET_PRIVATE_SIGN=BASE_URL + "pay/alipay/getPrivateSign";//签名
	public static final String PAY_ALIPAY_DO_PUBLIC_SIGN_VERIFY=BASE_URL + "pay/alipay/doPublicSignVerify";//支付验签
	public static final String PAY_AL_LEGER_DO_BALANCE_RECHARGE=BASE_URL + "al/leger/doBalanceRecharge";//保存充值订单
	public static final String PAY_AL_LEGER_GET_LEGER_LIST=BASE_URL + "al/leger/getLegerList";//账户流水列表
	public static final String PAY_WXPAY_GET_READY_PRIVATE_SIGN=BASE_URL + "pay/wxpay/getReadyPrivateSign";//微信签名
	public static final String PAY_AL_ACCOUNT_DO_GIVE_UBIT =BASE_URL+"al/account/doGiveUbit";
	public static final String PAY_AL_ACCOUNT_GET_ACCOUNT_BY_KEY=BASE_URL+"al/account/getAccountByKey"; //按主体查询账户
	
	public static final String PAY_ALIPAY_DO_APP_PAY_CALL_BACK =BASE_URL + "pay/alipay/doAppPayCallback";//修改支付状态
	
	public static final String PAY_WXPAY_DO_APP_PAY_CALL_BACK =BASE_URL + "pay/wxpay/doAppPayCallback";//修改微信支付状态
	
}
