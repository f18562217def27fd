package com.ixbelor.shanshanpendi.entity;

import java.io.Serializable;

/**
 * The latest notice and messages shown on the message centre
 */
public class Messageannouncement implements Serializable {
    private static final long serialVersionUID = 1L;

    private Notices notices;
    private Message messages;
    private Message messagestatusCharroom;
    private Message messagestatusWorkroom;
    private String noticeUnreadCount;
    private String messageCharroomUnReadCount;
    private String messageWrokroomUnReadCount;
    private Message message;

    public Notices getNotices() {
        return notices;
    }

    public void setNotices(Notices notices) {
        this.notices = notices;
    }

    public Message getMessages() {
        return messages;
    }

    public void setMessages(Message messages) {
        this.messages = messages;
    }

    public Message getMessagestatusCharroom() {
        return messagestatusCharroom;
    }

    public void setMessagestatusCharroom(Message messagestatusCharroom) {
        this.messagestatusCharroom = messagestatusCharroom;
    }

    public Message getMessagestatusWorkroom() {
        return messagestatusWorkroom;
    }

    public void setMessagestatusWorkroom(Message messagestatusWorkroom) {
        this.messagestatusWorkroom = messagestatusWorkroom;
    }

    public String getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    public void setNoticeUnreadCount(String noticeUnreadCount) {
        this.noticeUnreadCount = noticeUnreadCount;
    }

    public String getMessageCharroomUnReadCount() {
        return messageCharroomUnReadCount;
    }

    public void setMessageCharroomUnReadCount(String messageCharroomUnReadCount) {
        this.messageCharroomUnReadCount = messageCharroomUnReadCount;
    }

    public String getMessageWrokroomUnReadCount() {
        return messageWrokroomUnReadCount;
    }

    public void setMessageWrokroomUnReadCount(String messageWrokroomUnReadCount) {
        this.messageWrokroomUnReadCount = messageWrokroomUnReadCount;
    }

    public Message getMessage() {
        return messages;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
