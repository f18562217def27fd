package com.yuntongxun.ecdemo.common;

import android.content.Context;
import android.content.Intent;

import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

/**
 * Opens the chats: a studio's group chat, or a consultation's chat between patient and doctor.
 */
public class CCPAppManager {

    /** The account logged in to IM, or null. */
    public static ClientUser getClientUser() {
        return SDKCoreHelper.getClientUser();
    }

    /** The studio's group chat. */
    public static void startChattingAction(Context context, StudioInfo studio) {
        startChatting(context, studio.getRongGroupId(), studio.getStudioName(), studio.getStudioId(),
                GlobalEnum.chat_session_type_group_talk.getName(), studio.getStudioId());
    }

    /** The studio's group chat (the flag is not used by the chat). */
    public static void startChattingActionForDoc(Context context, StudioInfo studio, boolean flag) {
        startChattingAction(context, studio);
    }

    /** The studio's group chat, opened by a doctor of the studio. */
    public static void startDtocChattingAction(Context context, StudioInfo studio) {
        startChattingAction(context, studio);
    }

    /** The patient's chat with the doctor of the consultation. */
    public static void startChattingAction(Context context, UserModule doctor, VisitModule visit) {
        startChatting(context, doctor.getId(), doctor.getRealname(), visit.getVisitid(),
                GlobalEnum.chat_session_type_visit.getName(), visit.getRefrecordid());
    }

    /** The doctor's chat with the patient of the consultation. */
    public static void startChattingAction(Context context, VisitInfo visit) {
        startChatting(context, visit.getUser().getId(), visit.getUser().getRealname(), visit.getVisitid(),
                GlobalEnum.chat_session_type_visit.getName(), visit.getRefrecordid());
    }

    public static void startChattingActionForDoctor(Context context, VisitInfo visit) {
        startChattingAction(context, visit);
    }

    public static void startDtocChattingAction(Context context, VisitInfo visit) {
        startChattingAction(context, visit);
    }

    private static void startChatting(Context context, String recipients, String name, String businessId,
                                      String type, String categoryId) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.RECIPIENTS, recipients);
        intent.putExtra(ChattingActivity.CONTACT_USER, name);
        intent.putExtra(GlobalEnum.chat_session_id.getName(), businessId);
        intent.putExtra(GlobalEnum.chat_session_type.getName(), type);
        intent.putExtra(GlobalEnum.chat_session_category_id.getName(), categoryId);
        context.startActivity(intent);
    }
}
