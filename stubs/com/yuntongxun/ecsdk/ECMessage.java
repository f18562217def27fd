// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

public class ECMessage {
    /**
     * This stub's Type has only TXT, unlike the Yuntongxun SDK, whose ECMessage.Type also has
     * kinds such as IMAGE and VOICE.
     */
    public enum Type {
        TXT
    }

    public enum Direction {
        SEND, RECEIVE
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE
    }

    private long id;
    private String msgId;
    private final Type type;
    private String form;
    private String to;
    private String nickName;
    private ECMessageBody body;
    private String userData;
    private long msgTime;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    /** A copy as it arrives at a receiver. */
    ECMessage receivedCopy(String msgId, String form, String to, String nickName) {
        ECMessage copy = new ECMessage(type);
        copy.msgId = msgId;
        copy.form = form;
        copy.to = to;
        copy.nickName = nickName;
        copy.body = body;
        copy.userData = userData;
        copy.msgTime = msgTime;
        copy.direction = Direction.RECEIVE;
        copy.msgStatus = MessageStatus.RECEIVE;
        return copy;
    }

    /** Group accounts start with "g"; other accounts are people. */
    public static boolean isGroup(String account) {
        return account != null && account.startsWith("g");
    }

    /** The conversation: the group, else the other person. */
    public String getSessionId() {
        if (direction == Direction.SEND || isGroup(to)) {
            return to;
        }
        return form;
    }

    public Type getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }
}
