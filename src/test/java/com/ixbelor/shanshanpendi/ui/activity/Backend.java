package com.ixbelor.shanshanpendi.ui.activity;

import android.os.Looper;

import com.ixbelor.shanshanpendi.core.BaseUrlManager;

import server.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for one test's data. UrlManager reads BaseUrlManager.HOST once, so every
 * test serves on the port the first one chose.
 */
class Backend {
	private static BackendStandIn server;

	static BackendStandIn serve(String json) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new BackendStandIn(json);
		if (BaseUrlManager.HOST.startsWith("127.0.0.1:")) {
			server.start(Integer.parseInt(BaseUrlManager.HOST.substring("127.0.0.1:".length())));
		} else {
			server.start(0);
			BaseUrlManager.HOST = server.host();
		}
		return server;
	}

	interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (the app's work runs on its own threads). */
	static void until(Condition condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
