/*
 * Derives the app's folder and cache file paths under external storage once, when the class loads.
 * It creates the folders when storage is mounted, and removeAllFiles empties a folder tree.
 */
package com.ixbelor.shanshanpendi.core;

import android.os.Environment;

import com.ixbelor.framework.utils.FileUtil;

import java.io.File;

public class FolderManager {
    public static final String SDCARD_FOLDER = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    public static final String ROOT_FOLDER = SDCARD_FOLDER + "/VallaLixPenDi/";
    public static final String LOG_FOLDER = ROOT_FOLDER + "log/";
    public static final String CACHE_FOLDER = ROOT_FOLDER + "cache/";
    public static final String IMAGE_CACHE_FOLDER = CACHE_FOLDER + "image/";
    public static final String COVER_CACHE_FOLDER = CACHE_FOLDER + "cover/";
    /**
     * These are file paths, not folders; initSystemFolder never creates them.
     */
    public static final String USER_HEAD_ICON = IMAGE_CACHE_FOLDER + "user_icon.png";
    public static final String STUDIO_LOGO_ICON = IMAGE_CACHE_FOLDER + "sudio_logo.png";
    public static final String BBS_ADD_ICON = IMAGE_CACHE_FOLDER + "bbs_logo.png";
    public static final String PICTURE_UPLOAD_ICON = IMAGE_CACHE_FOLDER + "mis_picture.png";

    public static void initSystemFolder() {
        String sdcardState = Environment.getExternalStorageState();
        // Does nothing unless external storage is mounted. Parents are checked before children:
        // ROOT_FOLDER before log and cache, and CACHE_FOLDER before image and cover.
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            return;
        }
        checkFolder(ROOT_FOLDER);
        checkFolder(LOG_FOLDER);
        checkFolder(CACHE_FOLDER);
        checkFolder(IMAGE_CACHE_FOLDER);
        checkFolder(COVER_CACHE_FOLDER);
    }

    /**
     * 检查文件夹是否存在，不存在就创建文件夹
     */
    private static void checkFolder(String path) {
        if (!FileUtil.isFileExist(path)) {
            FileUtil.createFolder(path, false);
        }
    }

    /**
     * Deletes everything below folder depth first, so each subdirectory is emptied before its own
     * delete; folder itself is kept. A failed delete is ignored.
     */
    public static void removeAllFiles(File folder) {
        File[] files = folder.listFiles();
        // 不存在或不是文件夹时listFiles返回null
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                removeAllFiles(file);
                file.delete();
            } else
                file.delete();
        }
    }
}
