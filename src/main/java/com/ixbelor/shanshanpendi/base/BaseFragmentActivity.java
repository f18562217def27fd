package com.ixbelor.shanshanpendi.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixbelor.shanshanpendi.core.UserManager;

/**
 * Root of the app's activities. Fields marked @InjectView are filled each time the content view
 * is set.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Whether this screen needs a signed-in session. Screens shown before sign-in set it to false
	 * before super.onCreate.
	 */
	protected boolean verifyServer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (verifyServer) {
			// Without a session this opens the login screen.
			UserManager.checkLogin();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ViewInjector.inject(this, BaseFragmentActivity.class, new ViewInjector.Finder() {
			@Override
			public View findViewById(int id) {
				return BaseFragmentActivity.this.findViewById(id);
			}

			@Override
			public View findViewWithTag(Object tag) {
				return getWindow().getDecorView().findViewWithTag(tag);
			}
		});
	}
}
