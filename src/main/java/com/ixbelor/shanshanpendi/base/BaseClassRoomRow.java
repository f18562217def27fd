/*
 * Base for message rows in the classroom chat screen. buildChattingBaseData first lets the
 * subclass fill in the content, then loads the sender's avatar and its tap-through to a profile.
 * In group chats it also labels received messages with the sender's name. Sender details come from
 * the message's comma-separated form string. The static helpers set the send-state icon and the
 * name label for subclasses.
 */
package com.ixbelor.shanshanpendi.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.ui.activity.ClassRoomActivity;
import com.ixbelor.shanshanpendi.ui.activity.ProfileEditActivity;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.IChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseClassRoomRow implements IChattingRow {
    public static final String TAG = LogUtil.getLogUtilsTag(BaseClassRoomRow.class);
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Keeps insertion order and locks on each call, but iterating over it still needs a manual
     * synchronized block on the map.
     */
    protected Map<String, Map<String, String>> rowHtmlInfo = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>() {
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    });
    public int mRowType;

    /**
     * Opens a link only if GeneralUtil.isUrl accepts it. VallaLixApplication.currentActivity must
     * be non-null when the span is clicked.
     */
    public class MyURLSpan extends ClickableSpan {
        private String mUrl;

        public MyURLSpan(String url) {
            this.mUrl = url;
        }

        @Override
        public void onClick(View view) {
            if (GeneralUtil.isUrl(this.mUrl)) {
                // The intent is resolved by its action string and this data URI, and carries the
                // app name as title, the URL, and flag "1".
                Uri uri = Uri.parse("twz_info:process");
                Intent intent = new Intent("com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti", uri);
                intent.putExtra("title", VallaLixApplication.currentActivity.getString(R.string.app_name));

                intent.putExtra("url", this.mUrl);
                intent.putExtra("flag", "1");
                VallaLixApplication.currentActivity.startActivity(intent);
            }
        }
    }

    public BaseClassRoomRow(int rowType) {
        this.mRowType = rowType;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The context must be a ClassRoomActivity, or the cast throws. For the form "a,Bob,42" the
     * name is "Bob"; a form with no comma is shown whole; an empty form leaves the name view
     * unchanged.
     */
    @Override
    public void buildChattingBaseData(final Context context, BaseHolder baseHolder, ECMessage eCMessage, int position) {
        buildChattingData(context, baseHolder, eCMessage, position);
        setContactPhoto(baseHolder, eCMessage);
        if (((ClassRoomActivity) context).isGroupChat() && eCMessage.getDirection() == ECMessage.Direction.RECEIVE) {
            String form = eCMessage.getForm();
            if (!TextUtils.isEmpty(form)) {
                String[] split = form.split(",");
                if (split.length > 1) {
                    setDisplayName(baseHolder, split[1]);
                } else {
                    setDisplayName(baseHolder, eCMessage.getForm());
                }
            }
        }
    }

    /**
     * Lets each subclass add its own context-menu entries for a message.
     */
    public abstract boolean onCreateRowContextMenu(ContextMenu menu, View v, ECMessage info);

    /**
     * A plain tap does nothing. A long press in a group chat sets mAtsomeone to true, and
     * returning true consumes the press.
     */
    private void setContactPhotoClickListener(final Context context, BaseHolder baseHolder, final ECMessage eCMessage) {
        if (baseHolder.getChattingAvatar() != null && eCMessage != null) {
            baseHolder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            baseHolder.getChattingAvatar().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (context instanceof ClassRoomActivity) {
                        ClassRoomActivity classRoomActivity = (ClassRoomActivity) context;
                        if (classRoomActivity.isGroupChat() && !classRoomActivity.mChattingFragment.mAtsomeone) {
                            classRoomActivity.mChattingFragment.mAtsomeone = true;
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Handles outgoing messages only and leaves received ones untouched.
     */
    protected static void getMsgStateResId(int position, BaseHolder baseHolder, ECMessage eCMessage, View.OnClickListener onClickListener) {
        // FAILED shows the resend icon; SUCCESS and RECEIVE hide both views; SENDING shows only
        // the progress bar; any other status hides the progress bar and leaves the icon as it was.
        // In every case the icon gets a tag holding the message and position, plus the click
        // listener.
        if (!(eCMessage == null || eCMessage.getDirection() != ECMessage.Direction.SEND || eCMessage == null)) {
            ECMessage.MessageStatus msgStatus = eCMessage.getMsgStatus();
            if (msgStatus == ECMessage.MessageStatus.FAILED) {
                baseHolder.getUploadState().setImageResource(R.drawable.msg_state_failed_resend);
                baseHolder.getUploadState().setVisibility(View.VISIBLE);
                // Some layouts have no progress bar, but the upload-state view is assumed to be
                // present.
                if (baseHolder.getUploadProgressBar() != null) {
                    baseHolder.getUploadProgressBar().setVisibility(View.GONE);
                }
            } else if (msgStatus == ECMessage.MessageStatus.SUCCESS || msgStatus == ECMessage.MessageStatus.RECEIVE) {
                baseHolder.getUploadState().setImageResource(0);
                baseHolder.getUploadState().setVisibility(View.GONE);
                if (baseHolder.getUploadProgressBar() != null) {
                    baseHolder.getUploadProgressBar().setVisibility(View.GONE);
                }
            } else if (msgStatus == ECMessage.MessageStatus.SENDING) {
                baseHolder.getUploadState().setImageResource(0);
                baseHolder.getUploadState().setVisibility(View.GONE);
                if (baseHolder.getUploadProgressBar() != null) {
                    baseHolder.getUploadProgressBar().setVisibility(View.VISIBLE);
                }
            } else {
                if (baseHolder.getUploadProgressBar() != null) {
                    baseHolder.getUploadProgressBar().setVisibility(View.GONE);
                }
                LogUtil.d(TAG, "getMsgStateResId: not found this state");
            }
            baseHolder.getUploadState().setTag(ViewHolderTag.createTag(eCMessage, 4, position));
            baseHolder.getUploadState().setOnClickListener(onClickListener);
        }
    }

    /**
     * Does nothing for a missing holder or name view. An empty name hides the view, and a
     * non-empty one makes it visible again, so reused views show the right state.
     */
    public static void setDisplayName(BaseHolder baseHolder, String name) {
        if (baseHolder == null || baseHolder.getChattingUser() == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            baseHolder.getChattingUser().setVisibility(View.GONE);
            return;
        }
        baseHolder.getChattingUser().setText(name);
        baseHolder.getChattingUser().setVisibility(View.VISIBLE);
    }

    /**
     * Any exception, such as from a null message, is printed and the avatar is left as it is.
     * split[0] is loaded at 100x100 with a grey placeholder. Taps only do something when the form
     * has at least three fields: "u,Ann,7" fetches the user with id "7".
     */
    private void setContactPhoto(BaseHolder baseHolder, ECMessage eCMessage) {
        if (baseHolder.getChattingAvatar() != null) {
            try {
                String form = eCMessage.getForm();
                if (!TextUtils.isEmpty(form)) {
                    // form is "avatarUrl,displayName,userId"
                    final String[] split = form.split(",");
                    if (baseHolder.getChattingAvatar() != null) {
                        BaseGlide.image(baseHolder.getChattingAvatar().getContext(), baseHolder.getChattingAvatar(), split[0], false, 100, 100, R.drawable.icon_touxiang_persion_gray);
                        baseHolder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (split.length > 2) {
                                    // The request returns its response directly, so it runs on a
                                    // new thread, not the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GetUserInfoTask.GetUserInfoTaskRespone response = new GetUserInfoTask().request(split[2]);
                                            if (response != null && response.isOk()) {
                                                // A "doctor" opens the doctor screen with extra
                                                // "id"; any other type opens profile editing with
                                                // "userId"; a null or failed response does nothing.
                                                // NEW_TASK is needed when starting from the
                                                // application context.
                                                if (response.getUserInfo().getmUserType().equals("doctor")) {
                                                    Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("id", split[2]);
                                                    VallaLixApplication.getContext().startActivity(intent);
                                                    return;
                                                }
                                                Intent intent = new Intent(VallaLixApplication.getContext(), ProfileEditActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("userId", split[2]);
                                                VallaLixApplication.getContext().startActivity(intent);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                // Reached only with an empty form; the null source shows the placeholder.
                BaseGlide.image(baseHolder.getChattingAvatar().getContext(), baseHolder.getChattingAvatar(), null, false, 100, 100, R.drawable.icon_touxiang_persion_gray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills in the message content; it runs before the avatar and name are set.
     */
    protected abstract void buildChattingData(Context context, BaseHolder baseHolder, ECMessage eCMessage, int position);
}
