/*
 * Tests the studio member manager screen against scripted backend replies. One test signs in as
 * the room's master, loads a two-member list, checks the second member, removes it, and reads the
 * ids the screen sent. The other opens the screen with no room and then with a nameless room, and
 * reads the title bar each time. Each test scripts the replies and signs in before building the
 * activity, because the screen asks for its members during setup.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.view.PageGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StudioMemberManagerActivityTest {

    /** The room's master checks a member and removes it from the room. */
    @Test
    public void theMasterRemovesACheckedMember() {
        // The members reply holds two rows, U1 and U7, and the delete path gets an empty reply
        // that the screen must accept as success.
        TestBackend.start("{'studio/members':{'data':[{'id':'U1','realname':'室主'},{'id':'U7','realname':'赵六'}]},'studio/deleteMembers':{}}");
        TestBackend.signIn();
        ChatRoomInfo room = new ChatRoomInfo();
        room.setId("C1");
        room.setName("骨科群");
        // Making the signed-in user the master is what lets this screen offer removal.
        room.setMasterInfo(UserManager.getUserInfo());
        StudioMemberManagerActivity screen = Robolectric.buildActivity(StudioMemberManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioMemberManagerActivity.class).putExtra("info", room)).setup().get();
        // The grid sits inside the PageGridView that is the first child of div_memberlist, reached
        // through its gridview field.
        GridView members = ((PageGridView) ((android.view.ViewGroup) screen.findViewById(R.id.div_memberlist)).getChildAt(0)).gridview;
        // A count of 2 means both scripted rows have arrived; the list loads asynchronously, so
        // reading it earlier would find no adapter.
        until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        assertEquals("C1", TestBackend.last("studio/members").get("sid"));

        // Position 1 is U7, the member who is not the master; checking its box updates the screen
        // through the row's listener.
        CheckBox check = (CheckBox) members.getAdapter().getView(1, null, members).findViewById(R.id.cb_ischeck);
        check.setChecked(true);
        // With one box checked the action label reads "删除".
        assertEquals("删除", ((TextView) screen.findViewById(R.id.txt_msg_count)).getText().toString());
        screen.findViewById(R.id.txt_remove).performClick();
        // Removal ends by finishing the screen, and only the checked id, U7, goes out as
        // memberids.
        until(screen::isFinishing);
        assertEquals("U7", TestBackend.last("studio/deleteMembers").get("memberids"));
    }

    /** Without a room, or with a room that has no name, the screen opens under the generic title. */
    @Test
    public void aMissingRoomOrRoomNameShowsTheGenericTitle() {
        // An empty member list is enough here, since only the title is read.
        TestBackend.start("{'studio/members':{'data':[]}}");
        TestBackend.signIn();
        String generic = RuntimeEnvironment.getApplication().getString(R.string.tle_chatroom_profile);
        StudioMemberManagerActivity none = Robolectric.buildActivity(StudioMemberManagerActivity.class).setup().get();
        assertEquals(generic, ((TextView) none.findViewById(R.id.common_title_bar_text)).getText().toString());
        ChatRoomInfo room = new ChatRoomInfo();
        room.setId("C1");
        StudioMemberManagerActivity nameless = Robolectric.buildActivity(StudioMemberManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudioMemberManagerActivity.class).putExtra("info", room)).setup().get();
        assertEquals(generic, ((TextView) nameless.findViewById(R.id.common_title_bar_text)).getText().toString());
    }
}
