// Stand-in for the Umeng social SDK (not served): social login answers as a user who cancels, unless a test gives a user.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * No social platform can be reached here. Authorisation and profile requests answer on the main
 * thread: onStart, then onCancel, or onComplete with the user data a test set through
 * {@link #setAuthorizedUser(Map)}.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static Map<String, String> authorizedUser;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For a test: the data the platform gives for the logged-in user; null makes the user cancel. */
    public static void setAuthorizedUser(Map<String, String> user) {
        authorizedUser = user;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> user = authorizedUser == null ? null : new HashMap<>(authorizedUser);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (user == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, user);
                }
            }
        });
    }
}
