/*
 * Typed access to the app's user settings, kept under the preference name setting through the
 * putBoolean, getBoolean, putInt and getInt inherited from PreferenceOpenHelper. Callers normally
 * use the lazily created shared instance from getInstance, then call the paired setters and
 * getters. Each pair maps to one key in Keys and supplies its own default when that key has never
 * been written.
 */
package com.ixbelor.shanshanpendi.preference;

import android.content.Context;

import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.framework.preference.PreferenceOpenHelper;

public class SettingHelper extends PreferenceOpenHelper {

    /**
     * These strings are the stored keys themselves, spelling included. Editing one stops reads
     * from finding values already saved under the old string.
     */
    public interface Keys {
        String ONLY_WIFI_DOWNLOAD = "only_wifi_download";// 是否仅仅在wifi下工作
        String HIDE_PICTURES = "hide_pictures";// 是否不下载图片
        String ATUO_NOTICE_UPDATE = "atuo_notice_update";// 是否在启动时检查更新
        String OPEN_SUSPEND_WINDOW = "open_suspend_window";// 是否悬浮窗
        String ATUO_INSTALL = "atuo_install";// 是否自动安装
        String SILENT_INSTALL = "silent_install";// 是否静默安装
        String ATUO_DELETE_AFTER_INSTALL = "atuo_delete_after_install";// 是否安装后删除
        String MOST_DOWNLOAD_NUM = "most_download_num";// 同时下载任务数
        String IS_OPEN_WARNING = "is_open_warning";// 是否打开报警音
        String USE_COMPATIBLE_MODE = "use_compatible_mode";// 使用兼容模式
    }

    private static SettingHelper mSettingHelper;

    /**
     * Public, so instances with other preference names can still be built beside the shared one.
     */
    public SettingHelper(Context context, String preferenceName) {
        super(context, preferenceName);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. It captures the
     * application context once, so that context must be available before the first call.
     */
    public synchronized static SettingHelper getInstance() {
        if (mSettingHelper == null) {
            Context context = VallaLixApplication.getContext();
            mSettingHelper = new SettingHelper(context, "setting");
        }
        return mSettingHelper;
    }

    public void setOnlyWifiDownload(boolean value) {
        putBoolean(Keys.ONLY_WIFI_DOWNLOAD, value);
    }

    public boolean isOnlyWifiDownload() {
        // Defaults to true when the key was never written. Most flags here default to true, while
        // hide pictures and compatible mode default to false.
        return getBoolean(Keys.ONLY_WIFI_DOWNLOAD, true);
    }

    public void setHidePictures(boolean value) {
        putBoolean(Keys.HIDE_PICTURES, value);
    }

    public boolean isHidePictures() {
        return getBoolean(Keys.HIDE_PICTURES, false);
    }

    public void setAutoNoticeUpdate(boolean value) {
        putBoolean(Keys.ATUO_NOTICE_UPDATE, value);
    }

    public boolean isAutoNoticeUpdate() {
        return getBoolean(Keys.ATUO_NOTICE_UPDATE, true);
    }

    public void setIsOpenSuspendWindow(boolean value) {
        putBoolean(Keys.OPEN_SUSPEND_WINDOW, value);
    }

    public boolean isOpenSuspendWindow() {
        return getBoolean(Keys.OPEN_SUSPEND_WINDOW, true);
    }

    public void setAutoInstall(boolean value) {
        putBoolean(Keys.ATUO_INSTALL, value);
    }

    public boolean isAutoInstall() {
        return getBoolean(Keys.ATUO_INSTALL, true);
    }

    public void setSilentInstall(boolean value) {
        putBoolean(Keys.SILENT_INSTALL, value);
    }

    public boolean isSilentInstall() {
        return getBoolean(Keys.SILENT_INSTALL, true);
    }

    public void setAutoDelete(boolean value) {
        putBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, value);
    }

    public boolean isAutoDelete() {
        return getBoolean(Keys.ATUO_DELETE_AFTER_INSTALL, true);
    }

    /**
     * The value is stored unclamped; the limit of 1 to 3 is applied only when it is read back.
     */
    public void setMostDownloadNum(int value) {
        putInt(Keys.MOST_DOWNLOAD_NUM, value);
    }

    /**
     * the method to get most download task number
     * we can download 2 files at the same time by default.
     * we can download 3 files at the same time at most.
     * and we can only download 1 file at the least.
     * @return the number of most download task number.
     */
    public int getMostDownloadNum() {
        // Traces: nothing stored gives 2, a stored 0 or a negative value gives 1, and a stored 5
        // gives 3.
        int mostDownloadNum = getInt(Keys.MOST_DOWNLOAD_NUM, 2);
        if (mostDownloadNum <= 1)
            return 1;
        else if (mostDownloadNum >= 3)
            return 3;
        else
            return mostDownloadNum;
    }

    public boolean isOpenWarningTone() {
        return getBoolean(Keys.IS_OPEN_WARNING, true);
    }

    public void setIsOpenWarningTone(boolean flag) {
        putBoolean(Keys.IS_OPEN_WARNING, flag);
    }

    public boolean isUseCompatibleMode() {
        return getBoolean(Keys.USE_COMPATIBLE_MODE, false);
    }

    public void setIsUseCompatibleMode(boolean flag) {
        putBoolean(Keys.USE_COMPATIBLE_MODE, flag);
    }
}
