/*
 * Pairs each constant with a string key (name) and a Chinese label (desc), in prefix groups: share
 * platforms, server environments, chat session and mention fields, favorites, IM commands,
 * dictionary types, push fields, account and product statuses, payment, order and refund types,
 * and protocol keys. Callers read getName for the stored or transmitted value and getDesc for
 * display text. Each constant is one shared instance, and both fields have setters, so a setter
 * call changes that value for every reader in the process. The nested zbar_enum maps five kinds to
 * action strings.
 */
package com.ixbelor.shanshanpendi.preference;

/**
 * Name strings are not unique: "finish", "doFinish", "studio", "active" and "lecture" each belong
 * to two constants, so a string cannot be mapped back to one constant without knowing its group.
 */
public enum GlobalEnum {
    /**
     * getName differs from Enum.name(): share_platform_Wechat.getName() returns "Wechat", while
     * name() returns "share_platform_Wechat".
     */
    share_platform_WechatMoments("WechatMoments", "微信朋友圈")   //微信朋友圈
    ,share_platform_TencentWeibo("TencentWeibo", "腾讯微博")   //腾讯微博
    ,share_platform_Wechat("Wechat", "微信好友")   //微信好友
    ,share_platform_QZone("QZone", "QQ空间")   //QQ空间
    ,share_platform_QQ("QQ", "QQ")   //QQ
    ,share_platform_WechatFavorite("WechatFavorite", "微信收藏")   //微信收藏
    ,share_platform_SinaWeibo("SinaWeibo", "新浪微博")   //新浪微博

    ,base_url_host("host", "环境key")
    ,base_url_host_formal("formal", "生产环境")
    ,base_url_host_formal_ssl("formal_ssl", "生产环境SSL")
    ,base_url_host_develop("develop", "开发环境")
    ,base_url_host_my_develop("my_develop", "本地开发环境")
    ,base_url_host_test("test", "测试环境")

    ,chat_session_id("business_id", "会议ID")
    ,chat_session_type("chat_session_type", "会议类型")
    ,chat_session_type_visit("chat_session_type_visit", "会议类型-咨询")
    ,chat_session_type_group_talk("chat_session_type_group_talk", "会议类型-群聊")
    ,chat_session_type_lecture("chat_session_type_lecture", "会议类型-直播")
    ,chat_session_category_id("visit_studio_id", "业务类别ID")

    ,chat_session_at_some("chat_session_at_some", "@某人，json数组对象")
    ,chat_session_at_some_user_id("user_id", "@某人ID")
    ,chat_session_at_some_user_name("user_name", "@某人名称")

    ,app_group("sspendi", "医护版")

    ,favorite_studio("studio", "工作室")
    ,favorite_doctor("doctor", "医生")
    ,favorite_lecture("lecture", "讲座")
    ,favorite_article("article", "知识库文章")

    ,IM_ONE_TO_ONE_FINISHED("finish", "会话结束")
    ,IM_ONE_TO_ONE_DO_FINISH("doFinish", "通知医护版结束会话")

    ,IM_CMD_FINISHED("finish", "结束会话")
    ,IM_CMD_DO_FINISH("doFinish", "通知医护版结束会话")

    ,TYPE_GENDER("gender", "性别")
    ,TYPE_OCCUPATION("occupation", "职业")
    ,ACTION_CREATE("create", "新增")
    ,ACTION_UPDATE("update", "修改")

    ,TYPE_CERTIFICATETYPE("certificatetype", "证书认证方")
    ,TYPE_DOCTORLEVEL("doctorlevel", "职称")
    ,TYPE_DOCTORCATEGORY("doctorcategory", "医生级别")
    ,TYPE_STUDIO_WORKROOM("studio", "工作室")
    ,TYPE_YEAR("year", "年度")
    ,TYPE_DEPARTMENT("department", "学科")
    ,TYPE_STUDIONATURE("studionature", "工作室性质")

    ,studio_type_chatroom("chatroom", "技术交流群")
    ,studio_type_workroom("workroom", "工作室")

    ,umeng_business_id("refrecordid", "友盟消息推送业务ID")
    ,umeng_pushtype("pushtype", "推送类型")
    ,umeng_appnotice("appnotice", "通知")
    ,umeng_newinivisit("newinivisit", "最新问诊咨询")
    ,umeng_joinstudio("joinstudio", "工作室验证")
    ,umeng_joingroup("joingroup", "交流群验证")

    ,RECORDSTATUS_USER_ACTIVE("active", "新注册")
    ,RECORDSTATUS_USER_PENDING("pending", "待验证")
    ,RECORDSTATUS_USER_REJECTED("rejected", "已驳回")
    ,RECORDSTATUS_USER_VERIFIED("verified", "已验证")
    ,RECORDSTATUS_USER_FROZEN("frozen", "已冻结")

    ,EVALUATE_0("0", "不满意")
    ,EVALUATE_1("1", "一般")
    ,EVALUATE_2("2", "满意")
    ,EVALUATE_3("3", "非常满意")

    ,PAY_TYPE_WX("wx", "微信")
    ,PAY_TYPE_BALANCE("balance", "余额")
    ,PAY_TYPE_ALIPAY("alipay", "支付宝")

    ,ORDER_TYPE_SYSTEM("system", "平台订单")
    ,ORDER_TYPE_SERVICES("services", "工作室服务订单")
    ,ORDER_TYPE_PRODUCT("product", "工作室产品订单")
    ,ORDER_TYPE_LECTURE("lecture", "讲座听讲订单")
    ,ORDER_TYPE_MEDICAL("medical", "医疗服务订单")

    ,ORDER_REFUND_TYPE_RETURN("orderreturn", "退货")
    ,ORDER_REFUND_TYPE_REFUND("orderrefund", "退款")

    ,CACHE_KEY_PUBLISH_PRODUCT("CACHE_KEY_PUBLISH_PRODUCT", "发布商品的缓存对象")

    ,SHOP_SPU_CONTENT_TYPE_WORD("word", "文字")
    ,SHOP_SPU_CONTENT_TYPE_PICTURE("picture", "图片")
    ,SHOP_SPU_STATUS_ACTIVE("active", "等待上架")
    ,SHOP_SPU_STATUS_LIVE("live", "已上架")
    ,SHOP_SPU_STATUS_REJECT("reject", "审核不通过")
    ,SHOP_SPU_STATUS_REVIEW("review", "审核中")

    ,STUDIO_NATURE_ORGAN("organization", "机构认证工作室")
    ,STUDIO_NATURE_PERSON("personal", "个人认证工作室")

    ,PROCOTOL_STUDIO_SERVICE("protocol_studio", "家康工作室服务协议")
    ,PROCOTOL_DJZ_A_MANUAL("protocol_dzj_a_manual", "BioStim ble产品说明书")
    ,PROCOTOL_DJZ_A_FORBID("protocol_dzj_a_taboo", "BioStim ble禁忌症")

    , LAST_USE_DEVICE_ADDRESS
    ;

    /**
     * The key string; it is null for LAST_USE_DEVICE_ADDRESS.
     */
    private String name;
    private String desc;

    /**
     * Only LAST_USE_DEVICE_ADDRESS is built here, so its getName and getDesc return null until a
     * setter assigns them.
     */
    GlobalEnum() {

    }

    GlobalEnum(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the single shared constant, so the new label lasts for the rest of the process and
     * every caller sees it.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    /**
     * Has the same process-wide effect as setDesc, but Enum.name() and valueOf keep using the Java
     * identifier.
     */
    public void setName(String name) {
        this.name = name;
    }

	/**
	 * studio and chatroom both carry "doStudio", so the action string alone does not show which
	 * kind produced it.
	 */
	public static enum zbar_enum {
		studio("doStudio", ""),
		chatroom("doStudio", ""),
		user("doUser", ""),
		lecture("doLecture", ""),
		hyperlink("doOpenLink", "")
		;
		private String name;
		private String desc;

		zbar_enum(String name, String desc) {
			this.name = name;
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
