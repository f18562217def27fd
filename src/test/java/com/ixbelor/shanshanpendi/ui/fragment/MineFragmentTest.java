/*
 * Checks the mine tab of MainActivity, which is opened with index 5. The tab shows the signed-in
 * user's name and phone, and each entry row starts its own screen. The shop row chooses between
 * the seller hub and the shop application, based on the shop.base.detail reply. The backend is
 * started and the user signed in before the activity is built, because the first asserts run right
 * after setup.
 */
package com.ixbelor.shanshanpendi.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityPersonProfile;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyAddress;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyFavorite;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityApplyShop;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyOrders;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMyShop;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityMySetting;
import com.pay.ui.activity.ActivityAccountCenter;
import com.vallalix.ujk.ui.activity.DevceTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	public void mineTabShowsTheUserAndOpensEachOfItsScreens() {
		TestBackend.start("{}");
		TestBackend.signIn();
		UserManager.getUserInfo().setRealname("张三");
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000000", ((TextView) main.findViewById(R.id.tv_my_phone)).getText().toString());

		// entries and screens are parallel arrays, so a click on entries[i] must start screens[i].
		int[] entries = {R.id.layout_account, R.id.layout_info_setting, R.id.ll_my_order, R.id.ll_my_address,
				R.id.ll_layout_device, R.id.ll_layout_setting, R.id.div_my_favorite};
		Class<?>[] screens = {ActivityAccountCenter.class, ActivityPersonProfile.class, ActivityMyOrders.class,
				ActivityMyAddress.class, DevceTrainingActivity.class, ActivityMySetting.class, ActivityMyFavorite.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the screen its own click started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the account entry, at index 0, carries an entityId, which must be U1. Every
			// other entry carries none.
			assertEquals(i == 0 ? "U1" : null, next.getStringExtra("entityId"));
		}
	}

	/**
	 * Starts the backend with the given replies, signs in and opens the mine tab. Once the shop
	 * row has text it clicks the row, then returns the intent that click started.
	 */
	private static Intent openShopRow(String data) {
		TestBackend.start(data);
		TestBackend.signIn();
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
		TextView row = (TextView) main.findViewById(R.id.txt_shop_status);
		// Waits for the shop reply to fill the row's text before clicking.
		TestBackend.until(() -> row.getText().length() > 0);
		row.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void anApprovedShopOpensTheSellerHubAndNoShopTheApplication() {
		Intent hub = openShopRow("{'shop.base.detail':{'data':{'shopid':'S1','shopname':'康复小店','recordstatus':'active'}}}");
		assertEquals(ActivityMyShop.class.getName(), hub.getComponent().getClassName());
		// An empty shop record leads to the application screen instead of the hub.
		Intent apply = openShopRow("{'shop.base.detail':{'data':{}}}");
		assertEquals(ActivityApplyShop.class.getName(), apply.getComponent().getClassName());
		// Building the application screen from that intent checks that it starts from the extras
		// it was given.
		Robolectric.buildActivity(ActivityApplyShop.class, apply).setup();
	}
}
