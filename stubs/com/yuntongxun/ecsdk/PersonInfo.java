// Stand-in for the Yuntongxun IM SDK (com.yuntongxun.ecsdk): not served; logs in at once and delivers messages on this device.
package com.yuntongxun.ecsdk;

public class PersonInfo {
    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
