/*
 * Keeps app-wide values in a preference store named "global_info" through the inherited
 * getString/putString, getInt/putInt and getLong/putLong calls. getInstance lazily builds one
 * shared instance from the application context. The typed accessors read and write fixed keys from
 * Keys, each passing a default such as "", 0 or -1 for a missing value.
 */
package com.vallalix.ujk.preference;

import android.content.Context;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.preference.PreferenceOpenHelper;

public class GlobalInfoHelper extends PreferenceOpenHelper {

    private static GlobalInfoHelper mGlobalInfoHelper = null;

    public GlobalInfoHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Synchronized on the class so that two threads making the first call cannot each build an
     * instance; later calls return the same object, so VallaLixApplication.getContext() is read
     * only once.
     */
    public static synchronized GlobalInfoHelper getInstance() {
        if (mGlobalInfoHelper == null) {
            Context context = VallaLixApplication.getContext();
            mGlobalInfoHelper = new GlobalInfoHelper(context, "global_info");
        }
        return mGlobalInfoHelper;
    }

    /**
     * Generic string access for keys that have no typed accessor; a missing key yields "" rather
     * than null.
     */
    public String getValue(String key) {
        return getString(key, "");
    }

    public void putValue(String key,String value) {
        putString(key, value);
    }

    /**
     * 用户名
     * @return
     */
    public String getUserName() {
        return getString(Keys.USER_NAME, "");
    }

    public void setUserName(String userName) {
        // A null argument is ignored, so the stored user name keeps its previous value; an empty
        // string is stored and overwrites it.
        if(userName!=null){
            putString(Keys.USER_NAME, userName);
        }
    }

    /**
     * 用户ID
     * @return
     */
    public String getUserId(){
        return getString(Keys.USER_ID, "");
    }

    public void setUserId(String userId){
        if(userId!=null){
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

    public void setIntValue(String name, int value) {
        putInt(name, value);
    }

    /**
     * A missing key reads as 0, so callers cannot tell a stored 0 from an absent value.
     */
    public int getIntValue(String key) {
        return getInt(key, 0);
    }


    /**
     * 旧版本versionCode
     * @return
     */
    public int getOldVersionCode() {
        return getInt(Keys.OLD_VERSION_CODE, 0);
    }

    public void setOldVersionCode(int id) {
        putInt(Keys.OLD_VERSION_CODE, id);
    }

    /**
     * 封面图
     * @return
     */
    public String getCoverUrl() {
        return getString(Keys.COVER_URL, "");
    }

    public void setCoverUrl(String coverUrl) {
        if (coverUrl != null) {
            putString(Keys.COVER_URL, coverUrl);
        }
    }

    /**
     *封面起始时间
     */
    public long getCoverStartTime() {
        // Returns -1 when no start time has been stored.
        return getLong(Keys.COVER_START_TIME, -1);
    }

    public void setCoverStartTime(long coverStartTime) {
        putLong(Keys.COVER_START_TIME, coverStartTime);
    }

    /**
     * 封面结束时间
     */
    public long getCoverEndTime() {
        return getLong(Keys.COVER_END_TIME, -1);
    }

    public void setCoverEndTime(long coverEndTime) {
        putLong(Keys.COVER_END_TIME, coverEndTime);
    }

    /**
     * String constants used as preference key names; TOKEN, USER_ID, USER_NAME, COVER_URL,
     * COVER_START_TIME, COVER_END_TIME and OLD_VERSION_CODE back the typed accessors above.
     */
    public interface Keys{
        String TOKEN = "token";
        String USER_ID="user_id";
        String USER_NAME = "user_name";
        String COVER_URL = "cover_url";
        String COVER_START_TIME= "cover_start_time";
        String COVER_END_TIME= "cover_end_time";
        String OLD_VERSION_CODE = "old_version_code";//老版标识
        String TRAN_FIEXD_LENGTH = "tran_fiexd_length";
        String BT_IS_AUTO_CONNECTION ="BT_IS_AUTO_CONNECTION";//自动连接
        String IS_SHOW_WARN ="isShowWarn";//是否显示注意提醒
        String IS_LOGOUT = "is_logout";
        String REMEMBER_PWD="REMEMBER_PWD";
        String training_timelong="TIMELONG";//训练时长
    }
}
