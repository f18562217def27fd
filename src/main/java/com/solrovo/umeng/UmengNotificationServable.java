/*
 * Lazily created single instance that fans each Umeng message out to every listener held by its
 * MyServable base, through either onVisit or onMessage.
 */
package com.solrovo.umeng;

import com.solrovo.MyServable;
import com.umeng.message.entity.UMessage;

public class UmengNotificationServable extends MyServable<OnUmengNotificationCome> {
	private static UmengNotificationServable umengNotificationServable = null;

	private UmengNotificationServable() {

	}

	public static UmengNotificationServable getInstand() {
		if (umengNotificationServable == null) {
			umengNotificationServable = new UmengNotificationServable();
		}
		return umengNotificationServable;
	}

	public void doVisit(UMessage msg) {
		// The monitor of the listener collection from getServable() is held for the whole loop, so
		// code that locks the same collection waits until delivery ends.
		synchronized (getServable()) {
			for (OnUmengNotificationCome servable : getServable()) {
				servable.onVisit(msg);
			}
		}
	}

	public void doMessage(UMessage msg) {
		synchronized (getServable()) {
			for (OnUmengNotificationCome servable : getServable()) {
				servable.onMessage(msg);
			}
		}
	}

}
