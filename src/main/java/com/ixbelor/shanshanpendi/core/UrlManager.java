/*
 * Builds the endpoint strings for the app's server calls. BASE_URL is computed once, when the
 * class initializes, from the inherited HOST, and most path constants append to it. The dotted
 * names carry no host and are not URLs on their own. BASE_URL comes from a method call, so it and
 * the strings built on it are read at run time. The plain literal constants are compile-time
 * constants that Java copies into the code that uses them.
 */
package com.ixbelor.shanshanpendi.core;

/**
 * 接口地址定义类
 */
public class UrlManager extends BaseUrlManager {

    // 服务器地址
    public static final String BASE_URL = getBaseUrl();
    /**
     * Each path has no leading slash, because the slash comes from BASE_URL; with HOST ending in
     * "/", login resolves to HOST + "user/login".
     */
    public static final String LOGIN_URL = BASE_URL + "user/login";//帐号登录
    public static final String LOGIN_REGISTER_URL = BASE_URL + "user/thirdregister";//第三方帐号登录
    public static final String GET_USER_INFO = BASE_URL + "user/detail";//用户信息
    public static final String GET_VERIFICATION_CODE = BASE_URL + "vericode";//验证码
    public static final String UPLOAD_IMAGE = BASE_URL + "image/upload";//文件上传
    public static final String SHOP_IMAGE_UPLOAD = BASE_URL + "shop/image/upload";//文件上传
    public static final String MODIFY_PROFILE = BASE_URL + "user/update";//编辑基本信息
    public static final String CHANGE_PWD = BASE_URL + "user/rpassword";//根据原密码修改密码
    public static final String REGIST = BASE_URL + "user/regis";//注册
    public static final String FORGET_PASSWORD = BASE_URL + "user/fpassword";//根据验证码重置用户密码
    /**
     * Like every BASE_URL constant, these are fixed once UrlManager has initialized, so
     * reassigning HOST later does not move them.
     */
    public static final String APP_UPDATE = BASE_URL + "app/version";//获取版本信息
    public static final String HTTP_API_APP_LINKS = BASE_URL + "app/links";//获取连接

    // 工作室、课程、课堂、问诊、预约、社区
    public static final String API_BBS_COMPLEX_UPVOTE = BASE_URL + "bbs/complex/upvote";//社区点赞
    /**
     * Insert and delete pairs in the bbs/ group share a resource path and differ only in the last
     * segment.
     */
    public static final String API_BBS_FAVORITE_DELETE = BASE_URL + "bbs/favorite/delete";//取消收藏话题
    public static final String API_BBS_FAVORITE_INSERT = BASE_URL + "bbs/favorite/insert";//收藏话题
    public static final String API_BBS_REPLY_INSERT = BASE_URL + "bbs/reply/insert";//回复话题
    public static final String API_BBS_TOPIC_DETAIL = BASE_URL + "bbs/topic/detail";//话题详情
    public static final String API_BBS_TOPIC_INSERT = BASE_URL + "bbs/topic/insert";//发表话题
    public static final String API_BBS_TOPIC_LIST = BASE_URL + "bbs/topic/list";//话题列表
    public static final String API_BBS_BOARD_LIST = BASE_URL + "bbs/board/list";//社区列表
    public static final String API_BBS_REPLY_LIST = BASE_URL + "bbs/reply/list";//话题回复列表
    public static final String API_BBS_FAVORITE_LIST = BASE_URL + "bbs/favorite/list";//收藏列表
    /**
     * base/upvote is a separate path from bbs/complex/upvote above, so changing one does not
     * affect the other.
     */
    public static final String API_Base_upvote = BASE_URL + "base/upvote";//点赞
    /**
     * This is the singular studio/deleteMember, distinct from the plural studio/deleteMembers in
     * DELETE_STUDIO_MEMBERS below.
     */
    public static final String API_STUDIO_DELETE_MEMBER = BASE_URL + "studio/deleteMember";//删除工作室成员
    /**
     * This path is under visit/, not studio/, despite the API_STUDIO prefix in its name.
     */
    public static final String API_STUDIO_getVisit = BASE_URL + "visit/getVisit";//接诊
    /**
     * The version part of these names is not in the paths; each path is plain studio/ like the
     * rest.
     */
    public static final String API_V4_0_STUDIO_LIST_STUDIO_MEDICAL_BY_CODE = BASE_URL + "studio/listStudioMedicalByCode";//工作室医疗服务
    public static final String API_V4_O_STUDIO_GETSTUDIOVISITEDLIST = BASE_URL + "studio/getStudioVisitedList";//工作室就诊记录
    public static final String API__hotchpotch_getPublicStudioIndex = BASE_URL + "hotchpotch/getPublicStudioIndex";//公开工作室首页
    public static final String API_addreplayclassroomtimes = BASE_URL + "classroom/addreplayclassroomtimes";//回放次数
    public static final String API_doApplyStudio = BASE_URL + "studio/doApplyStudio";//申请加入工作室
    public static final String API_hotchpotch_getPirorDoctorList = BASE_URL + "hotchpotch/getPirorDoctorList";//指派的医生
    public static final String API_messageannouncement_latest = BASE_URL + "messageannouncement/latest";//最新公告
    /**
     * This is studio/doClosedVisit, while STUDIO_doClosedVisit below uses visit/doClosedVisit, so
     * the two are different endpoints.
     */
    public static final String API_studio_doClosedVisit = BASE_URL + "studio/doClosedVisit";//关闭问诊
    public static final String API_studio_doFinishedVisit = BASE_URL + "studio/doFinishedVisit";//完成问诊
    public static final String API_studio_doGiveScore = BASE_URL + "studio/doGiveScore";//评分
    public static final String API_studio_getDoctorInfo = BASE_URL + "studio/getDoctorInfo";//医生信息
    public static final String API_studio_getDoctorList = BASE_URL + "studio/getDoctorList";//工作室的医生
    public static final String API_studio_getReplyList = BASE_URL + "studio/getReplyList";//更多评论
    public static final String API_studio_getStudio = BASE_URL + "studio/getStudio";//工作室信息
    public static final String API_studio_getVisitListByPatient = BASE_URL + "studio/getVisitListByPatient";//患者的问诊
    /**
     * The booking/ group nests two levels: booking/schedule/ and booking/workday/.
     */
    public static final String BOOKING_SCHEDULE_CANCEL = BASE_URL + "booking/schedule/cancel";//取消预约
    public static final String BOOKING_SCHEDULE_DELETE = BASE_URL + "booking/schedule/delete";//删除预约
    public static final String BOOKING_SCHEDULE_INSERT = BASE_URL + "booking/schedule/insert";//预约
    public static final String BOOKING_SCHEDULE_LISTBYUSER = BASE_URL + "booking/schedule/listbyuser";//我的预约
    public static final String BOOKING_WORKDAY_GETTIMESCHEDULE = BASE_URL + "booking/workday/gettimeschedule";//工作日时段
    public static final String BOOKING_WORKDAY_LIST = BASE_URL + "booking/workday/list";//工作日
    public static final String CHANGE_CLASS_PAGE = BASE_URL + "classroom/changePage";//课堂翻页
    public static final String CHANGE_CLASS_VOICE_STATUS = BASE_URL + "classroom/changeVoiceStatus";//课堂发言状态
    /**
     * This one uses lecture/, unlike the classroom/ paths around it.
     */
    public static final String CHANGE_COURSE_STATE = BASE_URL + "lecture/changeState";//课程状态
    public static final String CLASS_KICK_MEMBER = BASE_URL + "classroom/kickMember";//课堂踢人
    public static final String CLASS_LISTEN_LECTURE = BASE_URL + "classroom/listenLecture";//听课记录
    public static final String CLASS_LISTEN_LECTURE_REPLAY = BASE_URL + "classroom/listenLectureReplay";//回放听课记录
    public static final String CLASS_ROB_VOICE = BASE_URL + "classroom/robVoice";//抢麦
    public static final String COURSE_GET_STUDIO_LIST = BASE_URL + "lecture/getStudioList";//工作室的课程
    public static final String COURSE_LIST_URL = BASE_URL + "lecture/list";//课程列表
    public static final String COURSE_MY_LIST_URL = BASE_URL + "lecture/mylist";//我的课程
    public static final String COURSE_SIMPLE_LIST_URL = BASE_URL + "lecture/simplelist";//课程简表
    public static final String CREATE_LIVE_LECTURE = BASE_URL + "lecture/create";//创建直播课
    public static final String DELETE_LIVE_LECTURE = BASE_URL + "lecture/delete";//删除直播课
    public static final String DELETE_STUDIO_MEMBERS = BASE_URL + "studio/deleteMembers";//删除工作室成员
    /**
     * This is the only path here under doctor/.
     */
    public static final String DOCTOR_GET_CERTIFICATE = BASE_URL + "doctor/getCertificate";//医生认证资料
    public static final String GET_COURSE_DETAIL = BASE_URL + "lecture/detail";//课程详情
    public static final String GET_COURSE_MEMBERS = BASE_URL + "lecture/members";//课程成员
    public static final String GET_ONLINECOUNT = BASE_URL + "classroom/onlinecount";//在线人数
    public static final String GET_STATUS = BASE_URL + "lecture/status";//课程状态
    public static final String GET_STUDIO_DETAIL = BASE_URL + "studio/detail";//工作室详情
    public static final String GET_STUDIO_MEMBERS = BASE_URL + "studio/members";//工作室成员
    public static final String GET_STUDIO_SUMMARY = BASE_URL + "studio/summary";//工作室概况
    public static final String JOIN_STUDIO = BASE_URL + "studio/join";//加入工作室
    public static final String LECYURE_LECTURE_SKU_LIST = BASE_URL + "lecture/lectureSkuList";//课程规格
    public static final String MY_STUDIO_LIST_URL = BASE_URL + "studio/mylist";//我的工作室
    public static final String STUDIO_CREATE_URL = BASE_URL + "studio/create";//创建工作室
    public static final String STUDIO_GET_COMMENT_INFO = BASE_URL + "studio/getCommentInfo";//评论信息
    /**
     * This uses studio/doctor/detail, while API_studio_getDoctorInfo above uses
     * studio/getDoctorInfo; they are separate paths.
     */
    public static final String STUDIO_GET_DOCTOR_INFO = BASE_URL + "studio/doctor/detail";//医生详情
    public static final String STUDIO_GET_DOCTOR_LIST = BASE_URL + "studio/doctor/list";//医生列表
    public static final String STUDIO_GET_LISTFAVSTUDIOUSERBYSTUDIOID = BASE_URL + "studio/listFavStudioUserByStudioId";//关注工作室的用户
    public static final String STUDIO_GET_PATIENT_LIST = BASE_URL + "studio/getPatientList";//患者列表
    public static final String STUDIO_GET_PENDING_URL = BASE_URL + "studio/getPending";//待审核
    public static final String STUDIO_GET_PENDING_VISIT = BASE_URL + "studio/getPendingVisit";//待接诊
    public static final String STUDIO_GET_VISITED_LIST = BASE_URL + "studio/getVisitedList";//已接诊
    public static final String STUDIO_GET_VISIT_DETAIL = BASE_URL + "studio/getVisitDetail";//问诊详情
    public static final String STUDIO_GET_VOTEUSERLISTBYSTUDIO = BASE_URL + "studio/getVoteUserListByStudio";//点赞用户
    public static final String STUDIO_LISTACTIVITYBYSTUDIOID = BASE_URL + "studio/listActivityByStudioId";//工作室活动
    public static final String STUDIO_LISTACTIVITY = BASE_URL + "studio/listActivity";//工作室活动列表
    public static final String STUDIO_GET_HOSPITAL_LIST = BASE_URL + "studio/listHospital";//医院列表
    public static final String STUDIO_LIST_URL = BASE_URL + "studio/list";//工作室列表
    public static final String STUDIO_RECOMMED_LIST_URL = BASE_URL + "studio/recommendlist";//推荐工作室
    public static final String STUDIO_SEARCHSTUDIOUSERBYSTUDIOIDTYPE = BASE_URL + "studio/searchStudioUserByStudioIdType";//工作室用户
    public static final String STUDIO_SEARCH_URL = BASE_URL + "studio/search";//搜索工作室
    public static final String STUDIO_SUBMIT_VERIFY = BASE_URL + "studio/submitVerify";//提交认证
    public static final String STUDIO_UPDATE_SIMPLE = BASE_URL + "studio/updateSimple";//修改工作室
    /**
     * These two sit under visit/, although their names start with STUDIO.
     */
    public static final String STUDIO_doClosedVisit = BASE_URL + "visit/doClosedVisit";//结束问诊
    public static final String STUDIO_doTalkingVisit = BASE_URL + "visit/doTalkingVisit";//问诊中
    public static final String UPDATE_LIVE_LECTURE = BASE_URL + "lecture/update";//修改直播课

    // 即时通讯 SDK 的应用参数
    public static final String appkey = "IM_APP_KEY_PLACEHOLDER";
    /**
     * appkey and token are literals that do not depend on HOST, so changing the host leaves them
     * as they are.
     */
    public static final String token = "IM_APP_TOKEN_PLACEHOLDER";


    /**
     * These are dotted names with no BASE_URL prefix. Their values are copied into callers at
     * compile time, so changing one needs the callers recompiled.
     */
    public static final String MEDICAL_DISEASE_LIST = "medical.disease.list";//病历列表
    public static final String SCORING_BASE_LIST = "scoring.base.list";//指标列表
    public static final String GENERAL_USER_ADDRESS_LIST = "general.user.address.list";//地址列表
    public static final String GENERAL_USER_ADDRESS_INSERT = "general.user.address.insert";//地址添加
    public static final String GENERAL_USER_ADDRESS_UPDATE = "general.user.address.update";//地址编辑
    public static final String GENERAL_USER_ADDRESS_DELETE = "general.user.address.delete";//地址删除
    public static final String GENERAL_USER_CERTIFICATE_SUBMIT = "general.user.certificate.submit";//验证资料提交
    public static final String GENERAL_USER_CERTIFICATE_GETSTATUS = "general.user.certificate.getstatus";//验证资料状态


    /**
     * Back to full URLs built on BASE_URL.
     */
    public static final String API_hotchpotch_doSubmitFeedback = BASE_URL + "hotchpotch/doSubmitFeedback";//意见反馈

    // 协议内容接口
    public static final String API_GET_PROTOCOL_CONTENT = BASE_URL + "param/getprotocolbycode";
    // 消息中心部分接口
    public static final String API_get_notices_latest = BASE_URL + "notices/latest";//最新通知
    public static final String API_get_notices_list = BASE_URL + "notices/list";//所有通知
    public static final String API_get_notices_context = BASE_URL + "notices/view";//通知

    /**
     * This is the same string as API_NOTICES_getNoticesInfo below: both are BASE_URL plus
     * notices/getNoticesInfo, and editing one does not change the other.
     */
    public static final String API_GET_NOTICES_GETNOTICESINFO = BASE_URL + "notices/getNoticesInfo";//通知详情
    public static final String API_get_messages_latest = BASE_URL + "messages/latest";//最新动态
    public static final String API_get_messages_list = BASE_URL + "messages/list";//所有动态
    /**
     * messages/view mirrors notices/view above, under a different resource.
     */
    public static final String API_do_messages_view = BASE_URL + "messages/view";//点击动态
    /**
     * Rejecting and agreeing to a studio application use two separate studio/ paths.
     */
    public static final String API_do_reject_studio = BASE_URL + "studio/doRejectApplyStudio";//点击拒绝加入工作室
    public static final String API_doAggreJoin = BASE_URL + "studio/doAggreJoin";//点击同意加入工作室
    public static final String API_base_areaCodeList = BASE_URL + "base/areaCodeList";//地区
    public static final String API_base_doFavorite = BASE_URL + "base/doFavorite";//收藏
    public static final String API_NOTICES_getNoticesInfo = BASE_URL + "notices/getNoticesInfo";




    /**
     * Most shop names start with "shop.", while SHOP_ORDER_RECEIVED and the AL_ names below use
     * "al.".
     */
    public static final String SHOP_PRODUCT_LIST = "shop.product.list";//商品列表
    /**
     * This name carries its version as the first segment, unlike the shop. names around it.
     */
    public static final String SHOP_V4_SELF_LIST = "v4.0.spuService.getProductList";//商家商品列表
    public static final String SHOP_PRODUCT_SELF_LIST = "shop.product.self.list";//商品列表
    public static final String SHOP_PRODUCT_DETAIL = "shop.product.detail";//商品详情
    public static final String SHOP_PRODUCT_DELETE = "shop.product.delete";//商品删除
    public static final String SHOP_PRODUCT_UPORDOWN = "shop.product.upordown";//商品上下架
    public static final String SHOP_PRODUCT_GET_PRODUCT_BY_SUGGESTION_LIST = "shop.product.getProductBySuggestionList";//商品获取
    public static final String SHOP_PRODUCT_INSERT = "shop.product.insert";//商品上传
    public static final String SHOP_BASE_UPDATE = "shop.base.update";
    public static final String SHOP_BASE_DETAIL = "shop.base.detail";
    public static final String SHOP_ORDER_LIST = "shop.order.list";//商品订单
    public static final String SHOP_ORDER_DELIVER_GOODS = "shop.order.deliver.goods";//发货
    /**
     * The value starts with "al.", not "shop.", matching the AL_ names below.
     */
    public static final String SHOP_ORDER_RECEIVED = "al.order.received";//收货
    public static final String SHOP_CART_LIST = "shop.cart.list";//购物车列表
    public static final String SHOP_CART_INSERT = "shop.cart.insert";
    public static final String SHOP_CART_UPDATE = "shop.cart.update";
    public static final String SHOP_CART_DELETE = "shop.cart.delete";
    public static final String SHOP_CART_CLEAR = "shop.cart.clear";
    public static final String SHOP_REFUND_LIST = "shop.refund.list";
    public static final String SHOP_MY_ORDER_LIST = "shop.order.paystauts";//我的订单
    public static final String AL_REFUND_DETAIL = "al.refund.detail";//退款详情
    public static final String AL_ORDER_CANCEL = "al.order.cancel";//订单取消
    public static final String AL_ORDER_DETAIL = "al.order.detail";//订单详情
    public static final String AL_ORDER_REFUND_PROCESS = "al.order.refund.process";//订单退款
    public static final String AL_ORDER_RETURN_PROCESS = "al.order.return.process";//订单退货

    public static final String GENERAL_SEARCH_LISTBYKEY = "general.search.listbykey";//商品搜索
    /**
     * STUDIO_GET_TYPE_ELEMENT and BASE_FAVORITE_LIST_BY_TYPE are full BASE_URL addresses placed
     * among the dotted names.
     */
    public static final String STUDIO_GET_TYPE_ELEMENT = BASE_URL + "base/getTypeElementListByCode";
    public static final String GENERAL_BASE_TYPELIST = "general.base.typelist";//广告列表
    public static final String BASE_FAVORITE_LIST_BY_TYPE = BASE_URL + "base/favoritelistbytype";

    public static final String API_V4_0_PARAM_GETPARAMBYCODE = BASE_URL + "param/getparambycode";//param/getparambycode
    /**
     * Ends with "?", so a query string is appended directly: "a=1" gives a URL ending in
     * "bysharetypeandid?a=1".
     */
    public static final String API_V4_1_2_SHARE_DETAIL = BASE_URL + "shareapi/bysharetypeandid?";//获取分享详情
    //    分享日志
    public static final String V4_1_5_SHARELOGSERVICE_DOSHAREMARK = "v4.1.5.shareLogServiec.doShareMark";
    /**
     * This name and API_V4_1_2_TYPEELEMENTSERVICE_GETLECTURECATEGORY start with a bare "4.1.2",
     * with no "v".
     */
    public static final String API_V4_1_2_CFTYPESERVICE_GETMAKETTYPE = "4.1.2.cfTypeService.getMaketType";
    public static final String V4_1_3_COMPREHENSIVESELECTSERVICE_GETEXPRESSINFO = "v4.1.3.comprehensiveSelectService.getExpressInfo";
    public static final String API_V4_1_2_TYPEELEMENTSERVICE_GETLECTURECATEGORY = "4.1.2.typeElementService.getLectureCategory";
    public static final String API_V4_0_COMPREHENSIVESELECTSERVICE_GETONORDERMARK = "v4.0.comprehensiveSelectService.getOnOrderMark";
    public static final String API_V4_SPUSERVICE_GETSTUDIOPRODUCT = "v4.0.spuService.getStudioProduct";
    public static final String API_V4_0_VISITSERVICE_CHECKHASVISITING = "v4.0.visitService.checkHasVisiting";
    public static final String API_V4_0_COMPREHENSIVESELECTSERVICE_GETHEALTHHELPLIST = "v4.0.comprehensiveSelectService.getHealthHelpList";
    public static final String API_V4_0_COMPREHENSIVESELECTSERVICE_GETMESSAGECENTERAGGREGATE = "v4.0.comprehensiveSelectService.getMessageCenterAggregate";
    public static final String API_V4_0_COMPREHENSIVESELECTSERVICE_GETMESSAGECENTERSESSIONIDS = "v4.0.comprehensiveSelectService.getMessageCenterSessionIds";
    public static final String API_V4_1_SPUSERVICE_GETSTUDIOVALUEADDPRODUCT = "v4.1.spuService.getStudioValueAddProduct";
    public static final String API_V4_1_SPUSERVICE_CHECKDISCOUNT = "v4.1.comprehensiveSelectService.checkDiscount";
    /**
     * Ends with "id_or_permalink=", so the id or permalink is appended as the value with no
     * further separator.
     */
    public static final String V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID = BASE_URL + "shareapi/wx_article/viewbyid?id_or_permalink=";//文章详情
    public static final String API_V4_0_COMPREHENSIVESELECTSERVICE_GETORDERCONFIRMINFO = "v4.0.comprehensiveSelectService.getOrderConfirmInfo";

    public static final String API_V4_0_LEGERSERVICE_DODEPOSITBALANCETOPUP = "v4.0.legerService.doDepositBalanceTopup";
    public static final String API_V4_0_COMPREHENSIVE_GETMAINDATA = "v4.0.comprehensive.getMainData";//主
    /**
     * This is a full URL under al/account/, not a studio/ path, despite its name.
     */
    public static final String API_studio_doGiveUbit = BASE_URL + "al/account/doGiveUbit";
    //    发票
    public static final String V4_1_5_INVOICE_SERVICE_GETLIST = "v4.1.5.invoiceService.getList";
    public static final String GET_VISIT_SERVER_ORDERS = "v4.0.orderService.getVisitServerOrders";
    public static final String STUDIO_DOCTOR_CHECKSERVICE = "studio.doctor.checkservice";
    public static final String BBS_TOPIC_SHARE_URL = "http://" + webHost + "/#!/view/bbs/topic/";

    public static final String V4_1_3_BANKSERVICE_GETBANKLIST = "v4.1.3.bankService.getBankList";
    public static final String V4_1_3_BANKSERVICE_ADDCARD = "v4.1.3.bankService.addCard";
    public static final String V4_1_3_BANKSERVICE_REMOVECARD = "v4.1.3.bankService.removeCard";
    public static final String V4_1_3_LEGERSERVICE_GETREQUESTWITHDRAWLIST = "v4.1.3.legerService.getRequestWithdrawList";


    /**
     * This is the full busapi/routing URL; the ROUTING_ names below are dotted names with no host.
     */
    public static final String API_HOME_BUSAPI_ROUTING = BASE_URL + "busapi/routing";
    /**
     * These names start with a bare "4.2.8", like the "4.1.2" ones above.
     */
    public static final String ROUTING_ENTERPRISE_SEARCH_BY_NAME = "4.2.8.tax.enterpriseSearchByName";
    public static final String ROUTING_ENTERPRISE_TICKET_INFO = "4.2.8.tax.enterpriseTicketInfo";
    public static final String V4_2_2_NUTRITIVESCALE_EATSAVE = "4.2.2.ih.nutritivescale.eatSave";

    private static String getBaseUrl() {
        if (HOST.indexOf("https://") == 0) {
            return HOST;
        } else {
            return "http://" + HOST + "/";
        }

    }
}
