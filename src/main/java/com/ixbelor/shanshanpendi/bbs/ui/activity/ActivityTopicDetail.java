/*
 * Shows one forum topic and lets the user like it, reply to it, reply to another reply, or share
 * it. The topic passed in the "moduleBorad" extra fills the header at once. The full body and
 * counters are fetched in a background message, then handed to handleUiMessage, which builds the
 * HTML body and puts in a fresh reply-list fragment. Likes, replies and the "replygood" broadcast
 * each lead to MSG_UI_TOPIC_REPLY_SUCCESS, which rebuilds the whole layout and fetches the topic
 * again. The fields id and replyname carry the reply target from a click or broadcast into the
 * dialog and then into the insert request.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopic;
import com.ixbelor.shanshanpendi.bbs.module.ModuleTopicContent;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskTopic;
import com.ixbelor.shanshanpendi.bbs.ui.fragment.FragmentFavoriteReply;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.util.ShareUtil;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityDoctorInfo;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.view.HtmlTextView;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class ActivityTopicDetail extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Bound in initView from the right-hand title layout; a later initView call binds them again
     * to the new views.
     */
    private ImageView img_add;
    private ImageView img_search;
    private View ic_share;//分享

    CircleImageView civ_head;
    TextView txt_name;
    TextView txt_title;
    TextView txt_date;
    HtmlTextView txt_base;
    ImageView topicfigure;
    TextView txt_good;
    TextView txt_broadname;
    TextView txt_replay;
    /**
     * Header data read from the intent; it must be present, because initView reads it with no null
     * check.
     */
    ModuleTopic TopicFavorite;

    ImageView imagedetailgood;
    ImageView imagedetailreply;
    TextView detail_sendmessage;

    /**
     * Rebuilt by every showAlertDialog call; the cancel and send handlers dismiss whichever dialog
     * was built last.
     */
    AbsDialog alertDialog;
    /**
     * Reused for every load and emptied at the start of initData, so a reload does not stack a
     * second copy of the body.
     */
    StringBuffer html = new StringBuffer();
    /**
     * Id of the reply being answered. Null means the reply goes to the topic itself, and
     * insertreply then sends an empty string in its place.
     */
    String id = null;
    /**
     * Holds only the text of "word" items, joined with no separator, and is used for the share
     * title and description.
     */
    private String stringContent = "";
    /**
     * Set only while empty, so it keeps the first picture URL found. initData does not clear it,
     * so a reload keeps the earlier value.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setCommonTitle("帖子详情");

        initView();
        initEvent();
        // The header is filled from the intent, but the body, counters and reply list come only
        // from this request.
        sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_show);
    }

    private void initView() {
        // Header fields are shown straight from the intent object, so the screen has content
        // before the network request returns.
        TopicFavorite = (ModuleTopic) getIntent().getSerializableExtra("moduleBorad");
        View layout_right = setRightLayout(R.layout.fragment_social_right);
        img_add = (ImageView) layout_right.findViewById(R.id.img_social_add);
        img_search = (ImageView) layout_right.findViewById(R.id.img_social_search);
        ic_share = (ImageView) layout_right.findViewById(R.id.ic_share);
        ic_share.setOnClickListener(this);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_base = (HtmlTextView) findViewById(R.id.txt_base);
        topicfigure = (ImageView) findViewById(R.id.topicfigure);
        txt_good = (TextView) findViewById(R.id.txt_good);
        txt_broadname = (TextView) findViewById(R.id.txt_broadname);
        txt_replay = (TextView) findViewById(R.id.txt_replaycontent);
        imagedetailgood = (ImageView) findViewById(R.id.imagedetailgood);
        imagedetailreply = (ImageView) findViewById(R.id.imagedetailreply);
        detail_sendmessage= (TextView) findViewById(R.id.detail_sendmessage);

        // Uses the nickname when it has text and otherwise falls back to the creator name.
        txt_name.setText(TextUtils.isEmpty(TopicFavorite.getNickname())?TopicFavorite.getCreatebyname():TopicFavorite.getNickname());
        txt_title.setText(TextUtils.isEmpty(TopicFavorite.getPersign()) ? "" : TopicFavorite.getPersign());
        txt_title.setVisibility(TextUtils.isEmpty(TopicFavorite.getPersign()) ? View.GONE : View.VISIBLE);
        // The stored value has seconds; the displayed form drops them, keeping only the minutes.
        Date date = DateUtil.parseStringToDate(TopicFavorite.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        txt_date.setText(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm"));
        if (TopicFavorite.getCreatorheadportrait() != null) {
            BaseGlide.image(this, civ_head, AppUtil.changeUrl(TopicFavorite.getCreatorheadportrait()));
        }

        civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application context rather than the activity, so
                // FLAG_ACTIVITY_NEW_TASK is required for the launch to succeed.
                Intent intent = new Intent(VallaLixApplication.getContext(), ActivityDoctorInfo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", TopicFavorite.getCreateby());
                VallaLixApplication.getContext().startActivity(intent);
            }
        });
    }

    private void initEvent() {
        img_add.setOnClickListener(this);
        img_search.setOnClickListener(this);
        imagedetailgood.setOnClickListener(this);
        imagedetailreply.setOnClickListener(this);
        detail_sendmessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_social_add://添加
                startActivity(new Intent(ActivityTopicDetail.this, ActivitySocialCreate.class));
                break;
            // The dialog's cancel and send buttons use this activity as their listener, so their
            // ids are handled here next to the screen's own buttons.
            case R.id.tv_delreply://取消
                alertDialog.dismiss();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, which closes it after the reply dialog is gone.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_insertreply://回复
                // Only a fully empty field is rejected; text made only of spaces still gets sent.
                if (detail_reply.getText().toString().equals("")) {
                    showToast("回复不能为空");
                    break;
                }
                sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_insertreply);
                alertDialog.dismiss();
                break;
            case R.id.imagedetailgood:
                sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_good);
                break;
            case R.id.imagedetailreply:
                // Clearing the target first makes this a reply to the topic, even if the last
                // dialog answered a reply.
                id = null;
                replyname = null;
                showAlertDialog();
                break;
            case R.id.detail_sendmessage:
                id = null;
                replyname = null;
                showAlertDialog();
                break;
            case R.id.ic_share:
                share();
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Content is cut to 30 characters for the second argument and 50 for the third. For
        // example, 80 characters of text give its first 30 and first 50; 20 characters pass the
        // whole string both times.
        ShareUtil.share(ActivityTopicDetail.this,
                stringContent.length()> 30 ? stringContent.substring(0,30) : stringContent,
                stringContent.length() > 50 ? stringContent.substring(0,50) : stringContent,
                AppUtil.changeUrl(imgUrl),
                UrlManager.BBS_TOPIC_SHARE_URL + TopicFavorite.getTopicid());
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityTopicDetail_show:
                showProcessDialog();
                // The topic id is read from the intent on each call; after a load, initData writes
                // back the id the server returned.
                BaseHttpResponse res = (BaseHttpResponse) new TaskTopic().getTopicDetail(getIntent().getStringExtra("topicid"));
                if (res == null || !res.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_TOPIC_LOADING_FAIL);
                } else {
                    // The response travels in message.obj, and handleUiMessage casts it back
                    // before passing it to initData.
                    Message message = obtainBackgroundMessage();
                    message.obj = res;
                    message.what = R.id.MSG_UI_TOPIC_LOADING_SUCCESS;
                    sendUiMessage(message);
                }
                dismissProcessDialog();
                break;
            case R.id.ActivityTopicDetail_insertreply:
                showProcessDialog();
                // Both branches make the same request except for the reply id, which is the stored
                // one or an empty string.
                if (id != null) {
                    // The text is read from detail_reply, the field of the last dialog built;
                    // onClick already checked that it was not empty.
                    BaseHttpResponse result = (BaseHttpResponse) new TaskFrvoriteInsert().getReplyInsert(getIntent().getStringExtra("topicid"), id, detail_reply.getText().toString());
                    if (result != null && result.isOk()) {
                        sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                    } else {
                        ToastUtil.showMessage("回复失败");
                    }
                } else {
                    BaseHttpResponse result = (BaseHttpResponse) new TaskFrvoriteInsert().getReplyInsert(getIntent().getStringExtra("topicid"), "", detail_reply.getText().toString());
                    if (result != null && result.isOk()) {
                        sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                    } else {
                        ToastUtil.showMessage("回复失败");
                    }
                }
                dismissProcessDialog();
                break;
            case R.id.ActivityTopicDetail_good:
                showProcessDialog();
                // On failure there is no reload and no message; only the progress dialog is
                // closed.
                BaseHttpResponse result = (BaseHttpResponse) new TaskFrvoriteInsert().getGoodInsert(getIntent().getStringExtra("topicid"), "topic");
                if (result != null && result.isOk()) {
                    ToastUtil.showMessage("点赞成功");
                    // Reuses the reply-success path, so a like reloads the whole topic to show the
                    // new count.
                    sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_TOPIC_LOADING_SUCCESS:
                initData((BaseHttpResponse) msg.obj);
                dismissProcessDialog();
                break;
            case R.id.MSG_UI_TOPIC_LOADING_FAIL:
                showToast(R.string.alt_loading_failed);
                break;
            case R.id.MSG_UI_TOPIC_REPLY_SUCCESS:
                // setContentView replaces every view, so initView and initEvent must run again to
                // bind the fields and listeners to the new views before the reload.
                setContentView(R.layout.activity_topic_detail);
                setCommonTitle("帖子详情");

                initView();
                initEvent();
                sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_show);
                break;
        }
    }

    private void initData(BaseHttpResponse mResService) {
        if (mResService != null && mResService.getObject() != null) {
            ModuleTopic module = (ModuleTopic) mResService.getObject();
            if(module.getDetail() != null) {
                // Emptied here rather than at each use, so the loop below always starts from a
                // blank buffer.
                if (html.length() != 0) {
                    html.delete(0, html.length());
                }
                stringContent = "";
                for (int i = 0; i < module.getDetail().size(); i++) {
                    ModuleTopicContent moduleTopicContent = (ModuleTopicContent) module.getDetail().get(i);
                    // Picture items add an img tag, followed by their caption when there is one;
                    // other content types than "picture" and "word" are skipped.
                    if (moduleTopicContent.getContenttype().equals("picture")) {
                        if (moduleTopicContent.getContent() != null) {
                            html.append("<img src='" + AppUtil.changeUrl(moduleTopicContent.getPicurl()) + "'/>");
                            html.append(moduleTopicContent.getContent() + "\n");
                        } else {
                            html.append("<img src='" + AppUtil.changeUrl(moduleTopicContent.getPicurl()) + "'/>" + "\n");
                        }
                        if(TextUtils.isEmpty(imgUrl)) {
                            imgUrl = moduleTopicContent.getPicurl();
                        }
                    } else if (moduleTopicContent.getContenttype().equals("word")) {
                        if (moduleTopicContent.getContent() != null) {
                            // The final item gets no trailing newline. For example, with three
                            // word items only the first two end in "\n". A word item in the middle
                            // still gets one, even if it is followed only by pictures.
                            if (i == module.getDetail().size() - 1) {
                                html.append(moduleTopicContent.getContent());
                            } else {
                                html.append(moduleTopicContent.getContent() + "\n");
                            }
                            stringContent += moduleTopicContent.getContent();
                        }
                    }
                }
                // Runs only when detail is present; otherwise the body view keeps what it showed
                // before.
                txt_base.setHtmlFromString(html.toString(), false, "Y");
            }

            txt_broadname.setText(module.getBoardname() == null ? "" : module.getBoardname());
            // A missing count shows as "0" rather than empty.
            txt_good.setText(module.getUpvotecount() == null ? "0" : module.getUpvotecount());
            txt_replay.setText(module.getReplycount() == null ? "0" : module.getReplycount());

            // Later background requests read topicid from the intent, so they use the id the
            // server returned.
            getIntent().putExtra("topicid", module.getTopicid());
            // Each successful load puts a new reply-list fragment into div_reply_list.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.div_reply_list, new FragmentFavoriteReply())
                    .commit();
        }
    }

    @Override
    public void setupActions(ArrayList<String> list) {
        super.setupActions(list);
        // Adds the two action names that handleBroadcast tests.
        list.add(Actions.ActionEnum.ActivityTopicDetail_replyid.name());
        list.add(Actions.ActionEnum.ActivityTopicDetail_replygood.name());
    }

    String replyname;

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // A replyid broadcast carries the id and display name of the reply to answer, and opens
        // the dialog with them.
        if (intent.getAction().equals(Actions.ActionEnum.ActivityTopicDetail_replyid.name())) {
            id = intent.getStringExtra("followreplyid");
            replyname = intent.getStringExtra("name");
            showAlertDialog();
        } else if (intent.getAction().equals(Actions.ActionEnum.ActivityTopicDetail_replygood.name())) {
            // A replygood broadcast triggers the same rebuild and reload as a successful reply.
            sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
        }
    }

    /**
     * Points at the input field of the most recent dialog; the send path and the background insert
     * both read it.
     */
    EditText detail_reply;

    private void showAlertDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        // The listeners and detail_reply are bound to this view, which later becomes the dialog's
        // content.
        final View textEntryView = factory.inflate(R.layout.item_replydialog, null);
        TextView tv_delreply = (TextView) textEntryView.findViewById(R.id.tv_delreply);
        TextView tv_insertreply = (TextView) textEntryView.findViewById(R.id.tv_insertreply);
        detail_reply = (EditText) textEntryView.findViewById(R.id.detail_reply);
        // With no target name the field keeps the hint from its layout.
        if (replyname != null) {
            detail_reply.setHint("回复" + replyname);
        }
        tv_delreply.setOnClickListener(this);
        tv_insertreply.setOnClickListener(this);
        // The content built by createContentView is replaced after show by textEntryView, so the
        // buttons and field in use are the ones wired above.
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_replydialog, null);
            }
        };
        // Clearing these flags lets the dialog's EditText take focus and receive input from the
        // soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window spans the full screen width and is 160dp tall, placed at the bottom by the
        // gravity set above.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is asked for only once the dialog is visible, when the field can
                // receive it.
                inputMethodManager.showSoftInput(detail_reply, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        // Must come after show, because replacing the window content before then would be
        // overridden by the dialog's own content view.
        alertDialog.getWindow().setContentView(textEntryView);
    }
}
