/*
 * Stores app settings as typed values in a preference file named "setting", through one shared
 * instance built on the application context. Each getter reads its key from Keys with a fixed
 * default, so an unset key yields that default. The download count is also clamped to 1..3 when it
 * is read.
 */
package com.vallalix.ujk.preference;

import android.content.Context;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.preference.PreferenceOpenHelper;

public class SettingHelper extends PreferenceOpenHelper{
	/**
	 * Created lazily by getInstance. That method is synchronized, so two threads cannot build
	 * separate instances.
	 */
	private static SettingHelper mSettingHelper;

	public SettingHelper(Context context, String fileName) {
		super(context, fileName);
	}

	public synchronized static SettingHelper getInstance() {
		if (mSettingHelper == null) {
			mSettingHelper = new SettingHelper(VallaLixApplication
					.getContext(), "setting");
		}
		return mSettingHelper;
	}

	public void setOnlyWifiDownload(boolean only) {
		this.putBoolean(Keys.ONLY_WIFI_DOWNLOAD, only);
	}

	public boolean isOnlyWifiDownload() {
		return this.getBoolean(Keys.ONLY_WIFI_DOWNLOAD, true);
	}

	public void setHidePictures(boolean hide) {
		this.putBoolean(Keys.HIDE_PICTURES, hide);
	}

	public boolean isHidePictures() {
		// Pictures are shown by default: false is returned when the key was never written.
		return this.getBoolean(Keys.HIDE_PICTURES, false);
	}

	public void setAutoNoticeUpdate(boolean auto) {
		this.putBoolean(Keys.ATUO_NOTICE_UPDATE, auto);
	}

	public boolean isAutoNoticeUpdate() {
		return this.getBoolean(Keys.ATUO_NOTICE_UPDATE, true);
	}
	
	public void setIsOpenSuspendWindow(boolean open) {
		this.putBoolean(Keys.OPEN_SUSPEND_WINDOW, open);
	}

	public boolean isOpenSuspendWindow() {
		return this.getBoolean(Keys.OPEN_SUSPEND_WINDOW, true);
	}

	public void setAutoInstall(boolean auto) {
		this.putBoolean(Keys.ATUO_INSTALL, auto);
	}

	public boolean isAutoInstall() {
		return this.getBoolean(Keys.ATUO_INSTALL, true);
	}
	
	public void setSilentInstall(boolean silent){
		this.putBoolean(Keys.SILENT_INSTALL, silent);
	}
	public boolean isSilentInstall(){
		return this.getBoolean(Keys.SILENT_INSTALL, true);
	}
	public void setAutoDelete(boolean delete) {
		this.putBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, delete);
	}

	public boolean isAutoDelete() {
		return this.getBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, true);
	}
	
	/**
	 * Stores the raw value without clamping; getMostDownloadNum applies the 1..3 range on read.
	 */
	public void setMostDownloadNum(int num){
		this.putInt(Keys.MOST_DOWNLOAD_NUM, num);
	}
	
	/**
	 * Clamps the stored value into 1..3. The default 2 passes through, a stored 0 returns 1, and a
	 * stored 5 returns 3.
	 */
	public int getMostDownloadNum(){
		int num = this.getInt(Keys.MOST_DOWNLOAD_NUM, 2);
		if (num <= 1) {
			return 1;
		}else if (num >= 3) {
			return 3;
		}else {
			return num;
		}
	}
	
	public boolean isOpenWarningTone() {
		return this.getBoolean(Keys.IS_OPEN_WARNING, true);
	}

	public void setIsOpenWarningTone(boolean open) {
		this.putBoolean(Keys.IS_OPEN_WARNING, open);
	}
	
	/**
	 * Off unless explicitly set, unlike most flags here, which default to true.
	 */
	public boolean isUseCompatibleMode() {
		return this.getBoolean(Keys.USE_COMPATIBLE_MODE, false);
	}

	public void setIsUseCompatibleMode(boolean use) {
		this.putBoolean(Keys.USE_COMPATIBLE_MODE, use);
	}
	
	
	

	/**
	 * Key strings persisted in the preference file. Changing a string orphans settings already
	 * saved under the old one.
	 */
	public interface Keys {
		public static final String ONLY_WIFI_DOWNLOAD = "only_wifi_download";
		public static final String HIDE_PICTURES = "hide_pictures";
		public static final String ATUO_NOTICE_UPDATE = "atuo_notice_update";
		public static final String ATUO_INSTALL = "atuo_install";
		public static final String ATUO_DELETE_AFTER_INSTALL= "atuo_delete_after_install";
		public static final String IS_OPEN_WARNING= "is_open_warning";
		public static final String OPEN_SUSPEND_WINDOW= "open_suspend_window";
		public static final String SILENT_INSTALL= "silent_install";
		public static final String USE_COMPATIBLE_MODE = "use_compatible_mode";
		
		public static final String MOST_DOWNLOAD_NUM = "most_download_num";
	}

}
