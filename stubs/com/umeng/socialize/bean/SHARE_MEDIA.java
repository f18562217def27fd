// Stand-in for the Umeng social SDK (not served): the platforms the app shares to and logs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
