package com.ixbelor.shanshanpendi.core;

public class EnumSystemCode {
    /**
     * Parameter codes; the trailing comments give each value's meaning.
     */
    public enum SystemCode {
        withdraw_desc,//提现说明
        withdraw_min_self_account,//提现最小金额
        withdraw_min_person,//提现最小金额
        withdraw_min_orgian,//提现最小金额
        withdraw_days,//每月可提现次数
        depositamt_desc1,//企业充值
        depositamt_desc0,//个人充值
        order_freight_desc,//运费说明
        order_invoice_desc,//发票说明
        order_freight,//运费

        order_free_freight,//消费满
    }
}
