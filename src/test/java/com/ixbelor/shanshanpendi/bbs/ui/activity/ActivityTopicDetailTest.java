/*
 * Opens ActivityTopicDetail for topic t1 with one body text and one reply served by the backend,
 * signed in as TestBackend's user, and checks what the screen shows and sends. open waits until
 * the reply list has more than one item, so the reply row has loaded. The tests tap a reply and
 * answer it through the reply dialog, then reply to the topic itself, upvote, and pick the first
 * share target. A second bbs/reply/list request marks that the screen has reloaded its replies
 * after an action.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A topic: its body and replies, a reply to a reply, an upvote and the share board. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTopicDetailTest {

    /**
     * Reassigned by open, so each test reads the log from its own start call.
     */
    private BackendStandIn server;

    private ActivityTopicDetail open() {
        // Each open resets the backend's data and clears its log, so the request counts below
        // start from this screen's first load.
        server = TestBackend.start("{'bbs/topic/detail':{'data':{'topicid':'t1','boardname':'康复交流','upvotecount':'2',"
                + "'detail':[{'contenttype':'word','content':'每天散步二十分钟'}]}},"
                + "'bbs/reply/list':{'data':[{'replyid':'r1','replybyname':'王五','content':'坚持就好'}]}}");
        TestBackend.signIn();
        ModuleTopic topic = new ModuleTopic();
        topic.setTopicid("t1");
        topic.setNickname("李四");
        topic.setCreatedate("2026-12-01 10:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTopicDetail.class)
                .putExtra("topicid", "t1").putExtra("moduleBorad", topic);
        ActivityTopicDetail screen = Robolectric.buildActivity(ActivityTopicDetail.class, intent).setup().get();
        until(() -> replies(screen) != null && replies(screen).getAdapter().getCount() > 1);
        return screen;
    }

    /**
     * Null until the layout holding lv_list exists, which is why the wait in open checks for null
     * first.
     */
    private static ListView replies(ActivityTopicDetail screen) {
        return (ListView) screen.findViewById(R.id.lv_list);
    }

    @Test
    public void showsTheTopicAndItsRepliesAndAnswersAReply() {
        final ActivityTopicDetail screen = open();
        assertEquals("康复交流", ((TextView) screen.findViewById(R.id.txt_broadname)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.txt_base)).getText().toString().contains("每天散步二十分钟"));
        ListView list = replies(screen);
        // The first data row sits right after the header views.
        android.view.View reply = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("坚持就好", ((TextView) reply.findViewById(R.id.txt_replybase)).getText().toString());

        list.performItemClick(reply, list.getHeaderViewsCount(), 0);
        // The dialog may show only after a posted step, so the main looper runs until the dialog
        // is up.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.detail_reply);
        // The hint names the author of the reply being answered.
        assertEquals("回复王五", text.getHint().toString());
        text.setText("谢谢");
        dialog.findViewById(R.id.tv_insertreply).performClick();
        // A second bbs/reply/list request shows the replies were reloaded after posting.
        until(() -> TestBackend.last("bbs/reply/insert") != null && server.requests("bbs/reply/list").size() == 2);
        assertEquals("t1", TestBackend.last("bbs/reply/insert").get("topicid"));
        // followreplyid carries the tapped reply's id, which ties the new reply to it.
        assertEquals("r1", TestBackend.last("bbs/reply/insert").get("followreplyid"));
        assertEquals("谢谢", TestBackend.last("bbs/reply/insert").get("content"));
    }

    @Test
    public void aReplyToTheTopicAfterAReplyToAReplyGoesToTheTopic() {
        final ActivityTopicDetail screen = open();
        ListView list = replies(screen);
        list.performItemClick(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), list.getHeaderViewsCount(), 0);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog answer = ShadowDialog.getLatestDialog();
        ((EditText) answer.findViewById(R.id.detail_reply)).setText("谢谢");
        answer.findViewById(R.id.tv_insertreply).performClick();
        until(() -> server.requests("bbs/reply/insert").size() == 1 && server.requests("bbs/reply/list").size() == 2);

        // Replying to the topic after answering a reply must not keep the earlier target.
        screen.findViewById(R.id.detail_sendmessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) dialog.findViewById(R.id.detail_reply);
        // The hint must no longer name the earlier reply's author.
        assertFalse(text.getHint() != null && text.getHint().toString().contains("王五"));
        text.setText("我也在练");
        dialog.findViewById(R.id.tv_insertreply).performClick();
        until(() -> server.requests("bbs/reply/insert").size() == 2);
        // An empty followreplyid marks a reply to the topic itself.
        assertEquals("", TestBackend.last("bbs/reply/insert").get("followreplyid"));
        assertEquals("我也在练", TestBackend.last("bbs/reply/insert").get("content"));
    }

    @Test
    public void upvotesTheTopicAndOpensTheShareBoard() {
        final ActivityTopicDetail screen = open();
        screen.findViewById(R.id.imagedetailgood).performClick();
        // The upvote also leads to a reload of the replies, as the second list request shows.
        until(() -> TestBackend.last("bbs/complex/upvote") != null && server.requests("bbs/reply/list").size() == 2);
        assertEquals("t1", TestBackend.last("bbs/complex/upvote").get("refrecordid"));
        assertEquals("topic", TestBackend.last("bbs/complex/upvote").get("reftable"));

        screen.findViewById(R.id.ic_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share board lists WEIXIN first; clicking row 0 with no view chooses it.
        assertEquals("WEIXIN", board.getListView().getAdapter().getItem(0).toString());
        board.getListView().performItemClick(null, 0, 0);
        // The wait runs until the latest toast equals this text exactly, leading space included.
        until(() -> " 分享取消啦".equals(ShadowToast.getTextOfLatestToast()));
    }
}
