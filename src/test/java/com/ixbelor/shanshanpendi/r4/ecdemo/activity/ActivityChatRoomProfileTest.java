package com.ixbelor.shanshanpendi.r4.ecdemo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.ui.activity.StudioMemberManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatRoomProfileTest {

    /** A group's profile shows its master and members; its master may edit it and opens the members. */
    @Test
    public void theMasterSeesTheGroupAndItsMembers() {
        // The member list holds two entries, and that is the count the member screen is checked to
        // receive.
        TestBackend.start("{'studio/detail':{'data':{'id':'C1','name':'骨科交流群','memcount':2,'user':{'id':'U1','realname':'李医生'}}},"
                + "'studio/members':{'data':[{'id':'U1','realname':'李医生'},{'id':'U7','realname':'赵六'}]}}");
        TestBackend.signIn();
        ActivityChatRoomProfile profile = Robolectric.buildActivity(ActivityChatRoomProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityChatRoomProfile.class).putExtra("chatRoomId", "C1")).setup().get();
        TextView master = (TextView) profile.findViewById(R.id.tv_realname);
        // The master's name appears only once the detail response is applied, so every later check
        // waits for it.
        until(() -> "李医生".equals(master.getText().toString()));
        // The members request must be made with the group id as its sid parameter.
        assertEquals("C1", TestBackend.last("studio/members").get("sid"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_descedit).getVisibility());

        profile.findViewById(R.id.rl_member).performClick();
        Intent members = shadowOf(profile).getNextStartedActivity();
        assertEquals(StudioMemberManagerActivity.class.getName(), members.getComponent().getClassName());
        // The group info goes to the member screen as the serializable extra info, and its member
        // list must hold both canned members.
        assertEquals(2, ((ChatRoomInfo) members.getSerializableExtra("info")).getMemberList().size());
    }

    /** Tapping the master's avatar opens it large, as the logo and the QR code do. */
    @Test
    public void masterAvatarOpensLarge() {
        TestBackend.start("{'studio/detail':{'data':{'id':'C1','name':'骨科交流群','user':{'id':'U1','realname':'李医生'}}},'studio/members':{'data':[]}}");
        TestBackend.signIn();
        ActivityChatRoomProfile profile = Robolectric.buildActivity(ActivityChatRoomProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityChatRoomProfile.class).putExtra("chatRoomId", "C1")).setup().get();
        TextView master = (TextView) profile.findViewById(R.id.tv_realname);
        until(() -> "李医生".equals(master.getText().toString()));
        // The latest dialog is captured before the tap so that an older dialog cannot pass; the
        // check needs a different dialog object that is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.iv_master_logo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }
}
