/*
 * Follows a studio owner through StudioDetailActivity and StudioMemberManagerActivity against a
 * backend scripted with a studio detail and two members. The test joins the studio, opens its
 * group chat, then deletes the second member. It checks the requests the server recorded and the
 * intents the screens start. Chat login must finish before the detail screen is built, because the
 * chat icon needs a logged-in chat client.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioDetailActivityTest {

	@Test
	public void ownerJoinsTheStudioChatsInItAndDeletesAMember() {
		BackendStandIn server = TestBackend.start("{'studio/detail': {'data': {'id': 's1', 'name': '颈椎工作室', "
				+ "'ronggroupid': 'g1', 'isjoin': 0, 'user': {'id': 'U1', 'realname': '王医生', 'workunits': '一院'}}},"
				+ "'studio/members': {'data': [{'id': 'U1', 'realname': '王医生'}, {'id': 'U2', 'realname': '赵六'}]}}");
		TestBackend.signIn();
		// Starts the chat service login and waits until a client user exists; without it the chat
		// intent checked below would not be started.
		AppUtil.loginYunTongXun();
		TestBackend.until(() -> CCPAppManager.getClientUser() != null);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StudioDetailActivity.class).putExtra("studioId", "s1");
		StudioDetailActivity detail = Robolectric.buildActivity(StudioDetailActivity.class, start).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_name);
		// The detail arrives asynchronously, so the owner's name in tv_name is the signal that the
		// studio response has been bound to the views.
		TestBackend.until(() -> "王医生".equals(name.getText().toString()));
		assertEquals("一院", ((TextView) detail.findViewById(R.id.tv_company)).getText().toString());

		detail.findViewById(R.id.layout_join).performClick();
		// The join row is hidden once the join request succeeds; the request must carry the studio
		// id as sid.
		TestBackend.until(() -> detail.findViewById(R.id.layout_join).getVisibility() == View.GONE);
		assertEquals("s1", TestBackend.last("studio/join").get("sid"));
		detail.findViewById(R.id.iv_icon).performClick();
		// The chat is opened with the studio's ronggroupid, g1, as its recipient, not with the
		// studio id.
		assertEquals("g1", shadowOf(detail).getNextStartedActivity().getStringExtra(ChattingActivity.RECIPIENTS));

		detail.findViewById(R.id.iv_members).performClick();
		Intent members = shadowOf(detail).getNextStartedActivity();
		StudioMemberManagerActivity manager = Robolectric.buildActivity(StudioMemberManagerActivity.class, members).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gv_members);
		// Waits until the adapter holds both members from studio/members before touching a row.
		TestBackend.until(() -> grid.getAdapter().getCount() == 2);
		// Position 1 is the second member; checking its box and pressing delete must send only
		// that member's id, U2.
		View row = grid.getAdapter().getView(1, null, grid);
		((CheckBox) row.findViewById(R.id.cb_ischeck)).setChecked(true);
		manager.findViewById(R.id.iv_delete).performClick();
		TestBackend.until(manager::isFinishing);
		// requests(...) returns every recorded call to an endpoint; index 0 is the first and only
		// delete, which must carry the studio id and the chosen member ids.
		assertEquals("s1", server.requests("studio/deleteMembers").get(0).params.get("sid"));
		assertEquals("U2", server.requests("studio/deleteMembers").get(0).params.get("memberids"));
	}
}
