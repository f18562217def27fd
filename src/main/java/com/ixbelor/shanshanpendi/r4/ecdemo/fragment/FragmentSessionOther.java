/*
 * Keeps three message-center summary entries (notices, chat-room verification, workroom
 * verification) up to date from the latest-announcement call. A MessageCenterActivity_initData
 * broadcast, registered in setupActions, triggers initData, which posts a background message. The
 * background handler runs the MainTask request and, on success, forwards the result to the UI
 * handler. The UI handler copies each section that is present into its StudioInfo field.
 * toRoundCorner is a separate helper that draws a resource image with rounded corners.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.Messageannouncement;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.MainTask;

import java.util.List;

public class FragmentSessionOther extends BaseWorkerFragment implements View.OnClickListener {

    public static final String MSG_TYPE_WORKROOM = "workroom";// 来源工作室
    public static final String MSG_TYPE_CHATROOM = "chatroom";// 来源群聊
    /**
     * Each of these three entries is allocated once and then changed in place by handleUiMessage,
     * so anything holding a reference sees the refreshed values; a section missing from a response
     * leaves its entry as it was.
     */
    public StudioInfo s_notices = new StudioInfo();//通知公告
    public StudioInfo s_work_msg = new StudioInfo();//工作室验证
    public StudioInfo s_chat_msg = new StudioInfo(); //群聊验证消息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_other, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    private void initView() {


    }


    /**
     * Draws the drawable resource id into a new ARGB_8888 bitmap of the same size, rounds its
     * corners by radio pixels on both axes, and sets the result as the ImageView's background
     * rather than its image source.
     */
    public void toRoundCorner(ImageView imgv, int id, int radio) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

        Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas mCanvas = new Canvas(mBitmap);
        Paint mPaint = new Paint();
        Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF mRectF = new RectF(mRect);
        float roundPx = radio;
        mPaint.setAntiAlias(true);
        // Clear to fully transparent first, so that everything outside the rounded rectangle stays
        // transparent after compositing.
        mCanvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters: with SRC_IN below, the source bitmap is kept
        // where this opaque shape was drawn and dropped elsewhere. For example, a 100x100 image
        // with radio 10 keeps everything except the four corners outside 10-pixel arcs.
        mPaint.setColor(0xFF424242);

        mCanvas.drawRoundRect(mRectF, roundPx, roundPx, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(bitmap, mRect, mRect, mPaint);
        Drawable drawable = new BitmapDrawable(mBitmap);
        imgv.setBackgroundDrawable(drawable);

    }


    private void initEvent() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setupActions(List<String> actions) {
        super.setupActions(actions);
        // Subscribes to the broadcast that handleBroadcast turns into a data reload.
        actions.add(Actions.ActionEnum.MessageCenterActivity_initData.name());
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals(Actions.ActionEnum.MessageCenterActivity_initData.name()))
            initData();
    }

    private void initData() {
        // Only the message id is sent; handleBackgroundMessage makes the request and reuses the
        // same id for the result, so handleUiMessage can match it with the same check.
        sendEmptyBackgroundMessage(R.id.MainActivity_API_messageannouncement_latest);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MainActivity_API_messageannouncement_latest) {
            // If the request fails, nothing is sent to the UI side, so the three entries keep
            // their previous values.
            MainTask.MyData data = new MainTask().request();

            if (data.isOk()) {
                Message m = obtainBackgroundMessage();
                m.obj = data.getMessageannouncement();
                m.what = msg.what;
                sendUiMessage(m);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MainActivity_API_messageannouncement_latest) {
            Messageannouncement data = (Messageannouncement) msg.obj;
            if (data.getNotices() != null) {
                s_notices.setStudioId("-1");
                s_notices.setStudioName("通知公告");
                s_notices.setDesc(data.getNotices().getTitle());
                s_notices.setCreateTime(data.getNotices().getCreatedate());
                // The logo field holds the drawable resource id as a decimal string, not a URL.
                s_notices.setLogoUrl(String.valueOf(R.drawable.ico_0x4));
                // The unread count arrives as a string. A null, an empty string or a value of 0 or
                // less gives the flag "n", while "3" gives "y". A non-numeric string makes
                // Integer.parseInt throw NumberFormatException.
                if (data.getNoticeUnreadCount() != null && !data.getNoticeUnreadCount().isEmpty() && Integer.parseInt(data.getNoticeUnreadCount()) > 0)
                    s_notices.setObject("y");
                else
                    s_notices.setObject("n");
            }
            if (data.getMessagestatusCharroom() != null) {
                s_chat_msg.setStudioName("交流群验证");
                s_chat_msg.setStudioId("-2");
                s_chat_msg.setDesc(data.getMessagestatusCharroom().getTitle());
                s_chat_msg.setCreateTime(data.getMessagestatusCharroom().getCreatetime());
                s_chat_msg.setLogoUrl(String.valueOf(R.drawable.ico_0x5));
                if (data.getMessageCharroomUnReadCount() != null && !data.getMessageCharroomUnReadCount().isEmpty() && Integer.parseInt(data.getMessageCharroomUnReadCount()) > 0)
                    s_chat_msg.setObject("y");
                else
                    s_chat_msg.setObject("n");
            }
            if (data.getMessagestatusWorkroom() != null) {
                s_work_msg.setStudioName("工作室验证");
                s_work_msg.setStudioId("-3");
                s_work_msg.setDesc(data.getMessagestatusWorkroom().getTitle());
                s_work_msg.setCreateTime(data.getMessagestatusWorkroom().getCreatetime());
                s_work_msg.setLogoUrl(String.valueOf(R.drawable.ico_0x12));
                if (data.getMessageWrokroomUnReadCount() != null && !data.getMessageWrokroomUnReadCount().isEmpty() && Integer.parseInt(data.getMessageWrokroomUnReadCount()) > 0)
                    s_work_msg.setObject("y");
                else
                    s_work_msg.setObject("n");
            }

        }
    }
}
