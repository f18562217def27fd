package com.ixbelor.shanshanpendi.core;

/**
 * Action strings are matched by value, not by constant name: ACTION_REFRESH_STUDIO_LIST sends
 * "action_join_studio_succeed". Changing a value breaks any receiver listening for the old one.
 */
public class Actions {

    public static final String ACTION_GOT_USERINFO = "action_got_userinfo";
    public static final String ACTION_LOGOUT = "action_logout";
    public static final String ACTION_REFRESH_STUDIO = "ACTION_REFRESH_STUDIO";
    public static final String ACTION_REFRESH_STUDIO_LIST = "action_join_studio_succeed";
    public static final String ACTION_CLASS_MEMBER_CHANGED = "action_class_member_changed";

    /**
     * Event keys shared between screens. Most names join the screen that reacts with the event, as
     * in FragmentBank_Remove_bank.
     */
    public static enum ActionEnum {
        FragmentBank_Remove_bank,
        FragmentWithdrawHistory_loaddata_done,
        ActivityAccountPayPwdVerify_verifily_success,
        ActivityAccountPayPwdVerify_finish,
        //bbs刷新
        MessageFragment_reLoadData,//bbs 消息中心 回到主页面
        CourseDetailActivity_reset_status,//课程详情 支付状态改变
        ClassReplayFragment_playNow,//课程回放 去播放
        ClassMemberFragment_outMember,//课程成员 退出成员
        look_member,//查看成员
        ChatRoom_Member_reLoad,//聊天管理成员 退出成员刷新 进行了权限修改
        Studio_Member_reLoad,//工作室管理成员 退出成员刷新 进行了权限修改
        FragmentBbsCenterMain_hide_right,//bbs 当前用户列表 删除条目
        ChattingFragment_at_some_label,//艾特某人标签
        ActivityTopicDetail_replyid,//话题详情 评论的疑问回复
        Chatting_data_change,//话题详情 语音按下

//        同意拒绝
        FragmentSessionCenter_reload,//申请消息
        bbs_reLoadData,//bbs 消息中心 回到主页面
        ActivityPayCenter_wx_pay_finish,//bbs 微信支付 成功与否
        bbs_reLoadorder  ,//课程订单
        ActivityTopicDetail_replygood,//话题详情 点赞发生改变
        ACTION_FargmentSomeDoctor_FragmentMain_LOAD_DATA,//改完名字 刷新
        ActivityMyStudios_my_studio_no_data,
        ActivityMyStudios_my_studio_have_data,
        out_menber,
        fragment_medicalrecord_list,
        fragment_mymedicalrevise_list,
        fragment_main_showbbs,
        fragment_main_showcourse,
        //商品信息
        ActivityProductManage_show_box,
        FragmentProuctManageSale_all_check,//商品管理全选
        FragmentProuctManageSale_reload,//商品管理刷新
        MessageCenterActivity_initData
    }
}
