/*
 * Keeps global app values in a preference file named "global_info" through one lazily created
 * instance. Typed getters and setters sit on the inherited getString/putString family. Getters
 * supply defaults for absent keys: an empty string for text, 0 for ints, -1 for cover times and
 * false for the first-show flag. Keys also lists keys with no dedicated accessor, such as
 * SPLASH_IMG and IS_LOGOUT, which this class reaches only through getValue, putValue and delKey.
 */
package com.ixbelor.shanshanpendi.preference;

import android.content.Context;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.preference.PreferenceOpenHelper;

public class GlobalInfoHelper extends PreferenceOpenHelper {
	private static GlobalInfoHelper mGlobalInfoHelper;

	public GlobalInfoHelper(Context context, String fileName) {
		super(context, fileName);
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two helpers; later calls return the
	 * first one, bound to the context obtained then.
	 */
	public static synchronized GlobalInfoHelper getInstance() {
		if (null == mGlobalInfoHelper) {
			Context context = VallaLixApplication.getContext();
			mGlobalInfoHelper = new GlobalInfoHelper(context, "global_info");
		}
		return mGlobalInfoHelper;
	}

	public String getValue(String key) {
		return getString(key, "");
	}

	public void putValue(String key, String value) {
		putString(key, value);
	}

	public interface Keys {
		String USER_NAME = "user_name"; // 用户名称
		String USER_ID = "user_id"; // 用户的id
		String TOKEN = "token"; // token
		String STUDIO = "studio";

		String OLD_VERSION_CODE = "old_version_code"; //app升级前的版本信息
		String IS_LOGOUT = "is_logout";

		// splash reference
		String SPLASH_IMG = "splash_img";
		String COVER_URL = "cover_url";
		String COVER_START_TIME = "cover_start_time";
		String COVER_END_TIME = "cover_end_time";

		// 支付方式
		String PAY_LAST_LAY_TYPE = "last_pay_type";
		String IM_GROUP_NOTICE = "IM_GROUP_NOTICE";
		String PROCOTOL_DJZ_TAB = "procotol_djz_tab";
		String PROCOTOL_DJZ_FRIST_SHOW = "procotol_djz_frist_show";

		// 取值 "Y" 或 "N"
		String from_source = "formsouce";
	}

	public String getUserName() {
		return getString(Keys.USER_NAME, "");
	}

	public void setUserName(String userName) {
		// A null name is ignored and any stored value stays. setUserId, setToken and setCoverUrl
		// follow the same rule; setStudio does not.
		if (userName != null) {
			putString(Keys.USER_NAME, userName);
		}
	}

	public String getUserId() {
		return getString(Keys.USER_ID, "");
	}

	public void setUserId(String userId) {
		if (userId != null) {
			putString(Keys.USER_ID, userId);
		}
	}

	public String getToken() {
		return getString(Keys.TOKEN, "");
	}

	public void setToken(String token) {
		if (token != null) {
			putString(Keys.TOKEN, token);
		}
	}

	public int getOldVersionCode() {
		return getInt(Keys.OLD_VERSION_CODE, 0);
	}

	public void setOldVersionCode(int versionCode) {
		putInt(Keys.OLD_VERSION_CODE, versionCode);
	}

	public String getCoverUrl() {
		return getString(Keys.COVER_URL, "");
	}

	public void setCoverUrl(String coverUrl) {
		if (coverUrl != null) {
			putString(Keys.COVER_URL, coverUrl);
		}
	}

	public long getCoverStartTime() {
		// -1 marks an unset time, so a stored 0 stays distinct from absence.
		return getLong(Keys.COVER_START_TIME, -1);
	}

	public void setCoverStartTime(long startTime) {
		putLong(Keys.COVER_START_TIME, startTime);
	}

	public long getCoverEndTime() {
		return getLong(Keys.COVER_END_TIME, -1);
	}

	public void setCoverEndTime(long endTime) {
		putLong(Keys.COVER_END_TIME, endTime);
	}

	public String getStudio() {
		return getString(Keys.STUDIO, "");
	}

	/**
	 * Unlike the other string setters, this one passes null straight to putString.
	 */
	public void setStudio(String studio) {
		putString(Keys.STUDIO, studio);
	}

	public void setFirstShow(boolean firstShow){
		putBoolean(Keys.PROCOTOL_DJZ_FRIST_SHOW, firstShow);
	}

	public boolean getFirstShow(){
		return getBoolean(Keys.PROCOTOL_DJZ_FRIST_SHOW, false);
	}
	public void setOffliineSelectTag(int selectTag){
		putInt(Keys.PROCOTOL_DJZ_TAB, selectTag);
	}

	public int getOffliineSelectTag(){
		return getInt(Keys.PROCOTOL_DJZ_TAB, 0);
	}

	/**
	 * After removal, the typed getters return their defaults again.
	 */
	public void delKey(String key){
		removeKey(key);
	}

	// true 当标记未设置或为 "N"
	public boolean isLoginPage() {
		// The default "N" makes an absent flag count as true. Once "Y" is stored, or any other
		// value such as "y", this returns false.
		return "N".equals(getString(Keys.from_source, "N"));
	}

	// 将标记写为 "Y"
	public boolean setLoginPage() {
		// Nothing in this class writes "N" back; delKey(Keys.from_source) restores the default.
		return putString(Keys.from_source, "Y");
	}
}
