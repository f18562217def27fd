/*
 * Chat screen for one conversation, keyed by the recipient id, business id and session type taken
 * from the launching intent. While resumed it observes the message store. Each load rebuilds the
 * list from storage and marks the conversation read. Sending builds a text message whose user data
 * carries the business id, type and category, hands it to the SDK and stores it locally at once.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.ECFragmentActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat with a person or a group about one business (a consultation or a studio): its messages,
 * read while the screen shows them, and a text to send. A consultation's first text, left under
 * "firstMsg" by the screen that opened the chat, is sent on opening.
 */
public class ChattingActivity extends ECFragmentActivity implements OnMessageChange, View.OnClickListener {
    /**
     * Extra keys callers use to pass the peer id and the title shown for the peer.
     */
    public static final String RECIPIENTS = "recipients";
    public static final String CONTACT_USER = "contact_user";

    private String mRecipients;
    private String mBusinessId;
    private String mSessionType;
    private String mCategoryId;
    private ArrayAdapter<String> mAdapter;
    private EditText mContentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecdemo_chatting);
        // All four may be null if the extra is missing. Storage treats a null key part as "", so
        // it still finds one consistent conversation.
        mRecipients = getIntent().getStringExtra(RECIPIENTS);
        mBusinessId = getIntent().getStringExtra(GlobalEnum.chat_session_id.getName());
        mSessionType = getIntent().getStringExtra(GlobalEnum.chat_session_type.getName());
        mCategoryId = getIntent().getStringExtra(GlobalEnum.chat_session_category_id.getName());
        TextView title = (TextView) findViewById(R.id.chatting_title_tv);
        title.setText(getIntent().getStringExtra(CONTACT_USER));
        findViewById(R.id.common_title_bar_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.common_title_bar_btn_back).setOnClickListener(v -> finish());
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chatting_history_lv)).setAdapter(mAdapter);
        mContentEdit = (EditText) findViewById(R.id.chatting_content_et);
        findViewById(R.id.chatting_send_btn).setOnClickListener(this);
        // Removed before sending, so a recreated screen doesn't send the same first text again.
        Object firstMsg = VallaLixApplication.getValue("firstMsg");
        if (firstMsg != null) {
            VallaLixApplication.removeKey("firstMsg");
            sendText(firstMsg.toString());
        }
    }

    /** Shown: its messages are read as they come; in the background they stay unread. */
    @Override
    protected void onResume() {
        // Observing starts only while visible; the load here catches up on anything that arrived
        // while the screen was paused.
        super.onResume();
        IMessageSqlManager.registerMsgObserver(this);
        loadMessages();
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause means messages arriving in the background raise no
        // reload and stay unread.
        IMessageSqlManager.unregisterMsgObserver(this);
        super.onPause();
    }

    @Override
    public void onChanged(String sessionId) {
        // Notices for other conversations are ignored. The match uses the peer id only, so another
        // business with the same peer also triggers a reload, which is harmless because the load
        // uses all three keys.
        if (TextUtils.equals(sessionId, mRecipients)) {
            loadMessages();
        }
    }

    @Override
    public void onClick(View v) {
        String text = mContentEdit.getText().toString();
        // Whitespace-only input is rejected, but the text is sent untrimmed, and the field is
        // cleared only when something was sent.
        if (!TextUtils.isEmpty(text.trim())) {
            sendText(text);
            mContentEdit.setText("");
        }
    }

    private void loadMessages() {
        // Same three keys as the sending and receiving paths, so all three find one conversation
        // row.
        long sid = ConversationSqlManager.querySessionIdForBySessionId(mRecipients, mBusinessId, mSessionType);
        mAdapter.clear();
        if (sid > 0) {
            // Marking read sends a change notice, which reloads once more. That second pass finds
            // nothing unread, sends no notice and ends the cycle.
            IMessageSqlManager.setIMessageRead(sid, mRecipients);
            for (ECMessage msg : IMessageSqlManager.queryIMessageList(sid)) {
                String name = msg.getNickName() != null ? msg.getNickName() : msg.getForm();
                // The cast holds because queryIMessageList builds every message with a text body.
                mAdapter.add(name + "：" + ((ECTextMessageBody) msg.getBody()).getMessage());
            }
        }
    }

    private void sendText(String text) {
        ECChatManager manager = SDKCoreHelper.getECChatManager();
        // Without a chat manager nothing is sent or stored, so the text is not kept locally.
        if (manager == null) {
            ToastUtil.showMessage("消息服务未连接");
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(mRecipients);
        msg.setBody(new ECTextMessageBody(text));
        try {
            // The receiver's store reads the business id and type from these keys, so both sides
            // file the message under the same conversation.
            JSONObject userData = new JSONObject();
            userData.put(GlobalEnum.chat_session_id.getName(), mBusinessId);
            userData.put(GlobalEnum.chat_session_type.getName(), mSessionType);
            userData.put(GlobalEnum.chat_session_category_id.getName(), mCategoryId);
            msg.setUserData(userData.toString());
        } catch (JSONException e) {
            // put with string keys doesn't throw
        }
        manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                // A failure only shows a message; the locally stored copy stays and still reads as
                // sent.
                if (error.errorCode != ECError.OK) {
                    ToastUtil.showMessage("发送失败：" + error.errorMsg);
                }
            }

            @Override
            public void onProgress(String msgId, int totalByte, int progressByte) {
            }
        });
        // Stored before the send completes, so the text shows at once; the insert's change notice
        // reloads this screen when its id matches.
        IMessageSqlManager.insertIMessage(msg);
    }
}
