/*
 * Wraps one private SharedPreferences file, named by ConstantConfig.SHAREDPREFRENCES_NAME, for
 * string values. The constructor opens the file. getValue returns an empty string for a missing
 * key. The two setValue overloads write either one pair or a whole map with a synchronous commit.
 */
package com.peldadex.ebelterhealth.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.peldadex.ebelterhealth.config.ConstantConfig;

import java.util.Map;

/**
 * 手机数据存储使用的方法
 */
public class SharedPreferencesUtil {
	/**
	 * 手机保存数据
	 */
	SharedPreferences sharedPrefrences = null;

	/**
	 * @param pContext
	 *            当前的上下文
	 */
	public SharedPreferencesUtil(Context pContext) {
		sharedPrefrences = pContext.getSharedPreferences(ConstantConfig.SHAREDPREFRENCES_NAME, Activity.MODE_PRIVATE);
	}

	/**
	 * @param key
	 *            获取存储的数据
	 * @return 存储的值，没有时为空字符串
	 */
	public String getValue(String key) {
		if (sharedPrefrences == null)
			return "";
		return sharedPrefrences.getString(key, "");
	}

	/**
	 * @param pKeyValue
	 *            键和值的map键值对
	 * @return 是否存储成功
	 */
	public boolean setValue(Map<String, String> pKeyValue) {
		if (sharedPrefrences == null)
			return false;
		try {
			Editor editor = sharedPrefrences.edit();
			// Every map entry goes into a single editor, so all pairs are committed together in
			// one write.
			for (String key : pKeyValue.keySet()) {
				editor.putString(key, pKeyValue.get(key));
			}
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the result of commit for this single key and value.
	 */
	public boolean setValue(String key, String values) {
		Editor editor = sharedPrefrences.edit();
		editor.putString(key, values);
		return editor.commit();
	}
}
