/*
 * Inherits all share-callback handling unchanged from the Umeng WBShareCallBackActivity base.
 */
package com.ixbelor.shanshanpendi.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
