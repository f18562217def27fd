package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.UserInfo;

/**
 * A studio's chat room: the studio with its master and members
 */
public class ChatRoomInfo extends StudioInfo {
    private static final long serialVersionUID = 1L;

    private UserInfo masterInfo;

    public UserInfo getMasterInfo() {
        return masterInfo;
    }

    public void setMasterInfo(UserInfo masterInfo) {
        this.masterInfo = masterInfo;
    }
}
