/*
 * Keeps the signed-in user's session in static fields: token, user id, real name, user info,
 * current studio and the studio list. Token, user id and studio id are read back lazily from
 * GlobalInfoHelper storage whenever the in-memory copy is empty, and their setters write non-empty
 * values through to that storage. The other fields live only in memory. checkLogin combines
 * isLogin with network availability, and on failure either shows a toast or opens LoginActivity.
 * logout drops the session, broadcasts "action_logout", finishes activities and restarts at the
 * login screen.
 */
package com.ixbelor.shanshanpendi.core;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.LoginActivity;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.vallalix.ujk.entity.DeviceModule;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放一些常用的信息,如：用户id等...
 * 
 */
public class UserManager {

	/**
	 * In-memory copy of the stored token; when it is null or empty, getToken reloads it from
	 * GlobalInfoHelper.
	 */
	private static String sToken;
	/**
	 * Set only through setUserInfo and cleared by logout and clearDatas; it is never reloaded from
	 * storage, so isLogin stays false after a restart until setUserInfo is called, even when a
	 * token is stored.
	 */
	public static UserInfo sUserInfo;
	private static String sUserId;
	private static String sRealName = "";
	private static DeviceModule deviceModule;

	private static String umengToken;
	private static String studioId;
	private static String studioName;
	private static ArrayList<StudioInfo> myStudio;

	/**
	 * 
	 * 返回用户的token
	 */
	public static String getToken() {
		// An empty value, including the "" that clearDatas leaves, triggers a reload, so
		// clearDatas alone does not drop a stored token.
		if (TextUtils.isEmpty(sToken)) {
			// 从本地获取默认的token
			sToken = GlobalInfoHelper.getInstance().getToken();
		}
		return sToken;
	}
	/**
	 * 设置用户token
	 * @param token
	 */
	public static void setToken(String token) {
		// Null or empty tokens are ignored, so this cannot clear the token; logout(true) does that
		// by writing an empty string to storage directly.
		if (!TextUtils.isEmpty(token)) {
			sToken = token;
			GlobalInfoHelper.getInstance().setToken(sToken);
		}
	}
	/**
	 * 
	 * 获取用户id
	 */
	public static String getUserId() {
		if (TextUtils.isEmpty(sUserId)) {
			// 从本地获取默认的
			sUserId = GlobalInfoHelper.getInstance().getUserId();
		}
		return sUserId;
	}

	public static void setUserId(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			sUserId = userId;
			GlobalInfoHelper.getInstance().setUserId(sUserId);
		}
	}
	/**
	 * 设置用户信息
	 * @param user
	 */
	public static void setUserInfo(UserInfo user) {
		if (user != null) {
			// The id is cached only in memory here, not written to storage as setUserId does.
			UserManager.sUserId = user.getUserId();
			UserManager.sRealName = user.getRealname();
		}
		// A null user is stored as well, and the cached id and name keep their old values.
		sUserInfo = user;
	}
	/**
	 * 获取用户信息
	 * @return
	 */
	public static UserInfo getUserInfo() {
		// May start LoginActivity or show a toast as a side effect; sUserInfo is returned either
		// way and can be null.
		checkLogin();
		return sUserInfo;
	}
	/**
	 * 返回真实姓名
	 * @return
	 */
	public static String getRealName() {
		return sRealName;
	}
	/**
	 * 
	 * 设置真实姓名
	 * @param realName
	 */
	public static void setRealName(String realName) {
		UserManager.sRealName = realName;
	}
	/**
	 * 返回当前画室的id
	 * @return
	 */
	public static String getStudioId() {
		if (TextUtils.isEmpty(studioId)) {
			studioId = GlobalInfoHelper.getInstance().getStudio();
		}
		return studioId;
	}
	/**
	 * 设置画室id
	 * @param id
	 */
	public static void setStudioId(String id) {
		if (!TextUtils.isEmpty(id)) {
			studioId = id;
			GlobalInfoHelper.getInstance().setStudio(studioId);
		}
	}
	
	/**
	 * 返回当前正在使用的画室名字
	 * @return
	 */
	public static String getStudioName(){
		return studioName;
	}
	/**
	 * 设置当前使用的画室名字
	 */
	public static void setStudioName(String name){		
			studioName = name;			
	}
	/**
	 * 返回画室列表
	 * @return
	 */
	public static List<StudioInfo> getMyStudio() {
		return  myStudio;
	}
	/**
	 * 设置画室列表
	 * @param infos
	 */
	public static  void setMyStudio( List<StudioInfo> infos) {
		// infos must be an ArrayList or null, otherwise this cast throws ClassCastException.
		myStudio = (ArrayList<StudioInfo>) infos;
	}
	
	
	/**
	 * 返回用户是否已经登录，依据具体实现返回
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// True only when a non-empty token exists in memory or storage and sUserInfo is set.
		return ( null == UserManager.getToken() || TextUtils.isEmpty(UserManager.getToken()) || null == sUserInfo) ? false : true;
	}
	/**
	 * 检测是否登录
	 * 
	 * @return
	 */
	public static boolean checkLogin() {
		boolean isLogin = isLogin();
		boolean isNetWork = NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext());
		// Both must hold; a logged-in user without network still falls through to the branches
		// below.
		if (isNetWork && isLogin) {
			return true;
		}
		else {
			try{
				String uuid = MainActivity.uuid;
				// When the application's dataMap holds "1" for MainActivity.uuid, the user gets a
				// network-error toast and false, and is not sent to login; for example, logged in
				// but offline with that flag set gives toast and false.
				if(null != VallaLixApplication.getInstance().dataMap.get(uuid) 
						&& VallaLixApplication.getInstance().dataMap.get(uuid).toString().equals("1"))
				{
					// The toast is shown only while appOffline is unset or false.
					if(null == VallaLixApplication.getValue("appOffline") || Boolean.FALSE == (Boolean) VallaLixApplication.getValue("appOffline")){
						Toast.makeText(VallaLixApplication.getContext(), "网络异常" , Toast.LENGTH_SHORT).show();
					}
					return false;
				}
				else{
					// Every other case, and any exception from the lookups above, lands in the
					// catch block, which opens the login screen.
					throw new Exception("no login");
				}
			}
			catch(Exception ex){
		
			if(null == VallaLixApplication.getValue("appOffline") || Boolean.FALSE == (Boolean) VallaLixApplication.getValue("appOffline")){
				Intent intent = new Intent(VallaLixApplication.getContext(), LoginActivity.class);
				// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				VallaLixApplication.getContext().startActivity(intent);
			}
				return  false;
			}
		}
		
		
	}
	/**
	 * 退出登录
	 */
	public static void logout() {
		UserManager.logout(true);
	}

	/**
	 * 退出登录 <br>
	 * 会清除关于用户相关信息。
	 */
	public static void logout(boolean isClear) {
		
		sUserInfo = null;
		sToken = null;
		// With isClear the stored token is blanked, so getToken cannot restore it; with false the
		// stored token survives and getToken reloads it later.
		if(isClear) {
			GlobalInfoHelper.getInstance().setToken("");
		}
		
		Intent broadcast = new Intent("action_logout");
		broadcast.putExtra("app_group", GlobalEnum.app_group.getName());
		Intent i = new Intent(VallaLixApplication.getContext(), LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
	   	// CLEAR_TASK together with NEW_TASK makes LoginActivity the root of a fresh task, so Back
	   	// cannot return to screens of the ended session.
	   	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	   	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 清空本地数据
		sUserInfo= null;
		sToken = null;
		if(isClear) {
			GlobalInfoHelper.getInstance().setToken("");
		}
		// Receivers of "action_logout" get the app group name in the "app_group" extra.
		VallaLixApplication.getContext().sendBroadcast(broadcast);
		// Every live activity is finished, several of one class too, and the map is emptied.
		VallaLixApplication.getInstance().killAcitity();
		
		// Written fully qualified because that class is also named UserManager; its device module
		// is cleared here.
		com.vallalix.ujk.core.UserManager.setDeviceModule(null);
		VallaLixApplication.getContext().startActivity(i);
	}
	/**
	 * 返回友盟id TOKEN
	 * @return
	 */
	public static String getUmengToken() {
		
		if (TextUtils.isEmpty(umengToken))
		{
			// A null or empty token yields this fixed constant instead of null.
			return "UMENG_TOKEN_PLACEHOLDER";
		}
		else
			return UserManager.umengToken;
	}
	/**
	 * 友盟token
	 * @param umengToken
	 */
	public static void setUmengToken(String umengToken) {
		UserManager.umengToken = umengToken;
	}
	/**
	 * 当前画室是否是自己的
	 * @return
	 */
	public static boolean IsMyStudio()
	{
		// True only when the current studio id appears in the list and that entry's owner id
		// equals the current user id; the loop dereferences getMyStudio, so the list must be set
		// first.
		for (StudioInfo si : UserManager.getMyStudio())
		{
			if (si.getStudioId().equals(UserManager.getStudioId()))
			{
				if(UserManager.getUserId().equals(si.getUserInfo().getUserId()))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 清除内存数据
	 */
	public static void clearDatas() {
		// Only memory is reset: the stored token, user id and studio id remain and are reloaded by
		// their getters, and the studio fields and umengToken are left untouched.
		sToken = "";
		sUserId ="";
		deviceModule = null;
		sRealName = "";
		sUserInfo = null;
		 
	}

	 
}
