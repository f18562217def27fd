/*
 * Derives the server base address from the inherited HOST and joins it with fixed paths to form
 * every API endpoint constant. All constants are set once during class initialization.
 */
package com.vallalix.ujk.core;

import com.ixbelor.shanshanpendi.core.BaseUrlManager;

public class UrlManager extends BaseUrlManager {
	/**
	 * Must stay declared before the other constants. getBaseUrl is not a compile-time constant, so
	 * fields initialized earlier in the file would read BASE_URL as null and start with "null".
	 */
	public static final String BASE_URL = getBaseUrl();
	public static final String LOGIN_URL = BASE_URL + "user/login";
    public static final String GET_USER_INFO = BASE_URL + "user/detail";
    public static final String GET_VERIFICATION_CODE = BASE_URL + "vericode";
    public static final String UPLOAD_IMAGE = BASE_URL + "image/upload";
    public static final String MODIFY_PROFILE = BASE_URL + "user/update";
    public static final String CHANGE_PWD = BASE_URL + "user/rpassword";
    public static final String REGIST = BASE_URL + "user/regis";
    public static final String FORGET_PASSWORD = BASE_URL + "user/fpassword";
	public static final String APP_UPDATE = BASE_URL + "app/version";
	public static final String HTTP_API_APP_LINKS = BASE_URL + "app/links";

	//基础工具类
	public final static String API_base_areaCodeList=BASE_URL+"base/areaCodeList";
	//deviceSurve列表
	public final static String API_UPLUS_DEVICESURVEY_LIST=BASE_URL+"uplus/devicesurvey/list";
	//提交注册数据
	public final static String API_UPLUS_SURVEYRESULT_INSERT=BASE_URL+"uplus/surveyresult/insert";
	public final static String API_UPLUS_DEVICETYPE_LIST=BASE_URL+"uplus/devicetype/list";
	public final static String API_UPLUS_DEVICE_INSERT=BASE_URL+"uplus/device/insert";

	/*训练  api*/
	//训练模式
	public final static String API_UPLUS_WORKOUT_LIST=BASE_URL+"uplus/workout/list";

	//根据手机号查询设备列
	public static final String API_UPLUS_DEVICE_LISTBYUSERMOBILETOKEY = BASE_URL + "uplus/device/listbyusermobiletoken";

	/*训练详情*/
	public final static String API_UPLUS_WORKOUT_DETAIL=BASE_URL+"uplus/workout/detail";

	public final static String API_UPLUS_TRAININGLOG_INSERT=BASE_URL+"uplus/traininglog/insert";

	/*提交反馈*/
	public final static String API_hotchpotch_doSubmitFeedback=BASE_URL+"hotchpotch/doSubmitFeedback";

	/**修改设备*/
	public static final String API_UPLUS_DEVICE_UPDATE = BASE_URL + "uplus/device/update";

	public static final String API_UPLUS_DEVICE_DELETE = BASE_URL + "uplus/device/delete";

	public final static String LOGIN_REGISTER_URL = BASE_URL+"user/thirdregister";



	public static final String API_V24_1_2_UPLUS_TRAININGLOG_LIST_URL = BASE_URL + "uplus/traininglog/list";
	

	//根据训练类型分页查询训练列表
	public static final String API_V24_1_2_UPLUS_WORKOUT_LIST = BASE_URL + "uplus/workout/listbycategory";


	private static String getBaseUrl() {
		if (HOST.indexOf("https://") == 0) {
			return HOST;
		}
		return "http://" + HOST + "/";
	}

}
