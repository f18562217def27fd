/*
 * Callback pair through which received Umeng messages reach listeners.
 */
package com.solrovo.umeng;

import com.umeng.message.entity.UMessage;

public interface OnUmengNotificationCome {

	public void onVisit(UMessage msg);

	public void onMessage(UMessage msg);

}
