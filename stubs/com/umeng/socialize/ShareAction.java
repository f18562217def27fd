// Stand-in for the Umeng social SDK (not served): a share board listing the platforms; a share answers as a user who leaves without sharing, unless a test says it completes.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * open() shows the display list as a dialog; the chosen platform goes to the board listener.
 * share() reaches no platform: on the main thread it calls onStart, then onCancel, or onResult
 * once a test has called {@link #setShareCompletes(boolean)} with true.
 */
public class ShareAction {

    private static boolean shareCompletes;

    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private ShareBoardlistener boardListener;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** For a test: whether a share reports success (true) or that the user left it (false). */
    public static void setShareCompletes(boolean completes) {
        shareCompletes = completes;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA chosen = displayList[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(chosen), chosen);
                        } else {
                            setPlatform(chosen).share();
                        }
                    }
                })
                .show();
    }

    public void share() {
        final boolean completes = shareCompletes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onStart(platform);
                if (completes) {
                    callback.onResult(platform);
                } else {
                    callback.onCancel(platform);
                }
            }
        });
    }
}
