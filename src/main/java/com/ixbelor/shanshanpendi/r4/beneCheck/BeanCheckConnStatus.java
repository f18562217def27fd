package com.ixbelor.shanshanpendi.r4.beneCheck;

/**
 * Package-private states, so only code in this package can use them.
 */
enum BeanCheckConnStatus {


    bluetooth_unopen,// 未打开蓝牙
    bluetooth_open,// 已打开蓝牙
    unconnection,// 未连接
    connecting,// 正在连接
    connected,// 已经连接,等待数据通知
    connect_fail,// 连接失败
    notification_fail,// 通知失败
    sync_data_done// 同步完成
}
