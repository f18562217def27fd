/*
 * Tests the area picker. It asks for provinces of country 86, then asks for the cities of the
 * chosen province, and finishes with the chosen codes as its result. The backend answers both
 * requests with the same one-row list, so the same id 44 is picked at both levels.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import com.ixbelor.shanshanpendi.TestBackend;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAreaTest {

	@Test
	public void provinceThenCityReturnsTheCodes() throws Exception {
		// One reply serves every areaCodeList request, so the city list is also the single row
		// with id 44.
		final BackendStandIn server = TestBackend.start("{\"base/areaCodeList\": {\"data\": [{\"id\": \"44\", \"name\": \"广东\"}]}}");
		ActivityArea area = Robolectric.buildActivity(ActivityArea.class).setup().get();
		final ListView list = (ListView) area.findViewById(R.id.lv_list);
		// The list fills asynchronously; a count above 1 shows the reply has been applied.
		TestBackend.until(() -> list.getAdapter().getCount() > 1);
		// Position 0 is the 44 row, and clicking it triggers the city request.
		list.performItemClick(null, 0, 0);
		// Waiting for both the second request and the refilled list keeps the next click from
		// landing on the province rows.
		TestBackend.until(() -> server.requests("base/areaCodeList").size() == 2 && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 0, 0);

		assertEquals("province", server.requests("base/areaCodeList").get(0).params.get("type"));
		assertEquals("86", server.requests("base/areaCodeList").get(0).params.get("countryid"));
		assertEquals("city", server.requests("base/areaCodeList").get(1).params.get("type"));
		assertEquals("44", server.requests("base/areaCodeList").get(1).params.get("provinceid"));
		assertTrue(area.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		Intent result = shadowOf(area).getResultIntent();
		// Both codes are 44 because the city level was fed the province reply.
		assertEquals("44", result.getStringExtra("codeProvince"));
		assertEquals("44", result.getStringExtra("codeCity"));
		assertEquals("86", result.getStringExtra("codeCountry"));
	}
}
