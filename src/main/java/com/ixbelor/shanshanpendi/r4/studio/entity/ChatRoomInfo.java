/*
 * Serializable holder for a chat room's details, its master user, counts and member list, with a
 * plain getter and setter for each field and no logic. Getters return the stored references, so a
 * caller that changes the returned list changes this object.
 */
package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An IM chat room of a studio or lecture
 */
public class ChatRoomInfo implements Serializable {
    /**
     * A fixed id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serializing this object only succeeds if UserInfo and every element of memberList are
     * serializable too.
     */
    private UserInfo masterInfo;
    private String name;
    private String logo;
    private String resume;
    private String qrcode;
    /**
     * Kept as a string, so the count must be parsed before any arithmetic.
     */
    private String memcount;
    private String sdesc;
    /**
     * Raw List: the element type is not fixed here, so readers must cast each member.
     */
    private List memberList;
    private String id;

    public UserInfo getMasterInfo() {
        return masterInfo;
    }

    public void setMasterInfo(UserInfo masterInfo) {
        this.masterInfo = masterInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getMemcount() {
        return memcount;
    }

    public void setMemcount(String memcount) {
        this.memcount = memcount;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public List getMemberList() {
        return memberList;
    }

    public void setMemberList(List memberList) {
        this.memberList = memberList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
