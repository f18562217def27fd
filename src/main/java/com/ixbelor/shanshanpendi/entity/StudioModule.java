/*
 * Holds a studio's data as received, mostly as strings, together with its owner as a UserModule
 * and its activities as an org.json JSONObject. Because JSONObject is not Serializable, the class
 * takes over Java serialization. writeObject hides the JSON during the default write and then
 * appends it as text, and readObject reads the default fields and then parses that text back, so
 * both methods must keep the same order. Counts, scores, flags and times stay strings, so any
 * arithmetic or comparison on them needs parsing first.
 */
package com.ixbelor.shanshanpendi.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A doctor's studio
 */
public class StudioModule implements Serializable {
    /**
     * The stream layout also depends on writeObject and readObject agreeing, so changing either
     * side stops already saved copies from reading back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held as a live JSONObject; the getter returns this same object, so edits to it show up in
     * this studio.
     */
    private JSONObject studioactivitys;
    private String logo;
    private String name;
    private UserModule user;
    private String hospitalName;
    private String qrcode;
    private String isFavorite;
    private String upvote;
    private String sdesc;
    private String starttime;
    private String endtime;
    private String isupvotetoday;
    private String studiopatientfavcount;
    private String studioverified;
    private String studionature;
    private String studiopaiddeposit;
    private String depositamt;
    private String studioratescore;
    private String id;
    private String hospitallevelcn;
    private String hospitalphone;
    private String hospitaladdress;
    private String servicetotal;

    public JSONObject getStudioactivitys() {
        return studioactivitys;
    }

    public void setStudioactivitys(JSONObject studioactivitys) {
        this.studioactivitys = studioactivitys;
    }

    /**
     * Java serialization calls this private method when a StudioModule is written, including when
     * it sits inside another serialized object.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field is cleared before the default write because defaultWriteObject would otherwise
        // try to write the JSONObject and fail with NotSerializableException.
        JSONObject saved = studioactivitys;
        studioactivitys = null;
        try {
            out.defaultWriteObject();
        } finally {
            // finally restores the field even if the write throws, so a failed save leaves the
            // object as it was.
            studioactivitys = saved;
        }
        // The JSON goes after the default fields as one String, or as null when there are no
        // activities; for example {"a":1} is stored as that text.
        out.writeObject(saved == null ? null : saved.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the default fields first, matching the write order; studioactivitys comes back
        // null from this step.
        in.defaultReadObject();
        // Reads the appended text; null means the studio had no activities, and the field stays
        // null.
        String text = (String) in.readObject();
        if (text != null) {
            try {
                studioactivitys = new JSONObject(text);
            } catch (JSONException e) {
                // Malformed JSON is reported as an IOException carrying the parser's message, so
                // the read fails instead of returning a studio.
                throw new IOException(e.getMessage());
            }
        }
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserModule getUser() {
        return user;
    }

    public void setUser(UserModule user) {
        this.user = user;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUpvote() {
        return upvote;
    }

    public void setUpvote(String upvote) {
        this.upvote = upvote;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIsupvotetoday() {
        return isupvotetoday;
    }

    public void setIsupvotetoday(String isupvotetoday) {
        this.isupvotetoday = isupvotetoday;
    }

    public String getStudiopatientfavcount() {
        return studiopatientfavcount;
    }

    public void setStudiopatientfavcount(String studiopatientfavcount) {
        this.studiopatientfavcount = studiopatientfavcount;
    }

    public String getStudioverified() {
        return studioverified;
    }

    public void setStudioverified(String studioverified) {
        this.studioverified = studioverified;
    }

    public String getStudionature() {
        return studionature;
    }

    public void setStudionature(String studionature) {
        this.studionature = studionature;
    }

    public String getStudiopaiddeposit() {
        return studiopaiddeposit;
    }

    public void setStudiopaiddeposit(String studiopaiddeposit) {
        this.studiopaiddeposit = studiopaiddeposit;
    }

    public String getDepositamt() {
        return depositamt;
    }

    public void setDepositamt(String depositamt) {
        this.depositamt = depositamt;
    }

    public String getStudioratescore() {
        return studioratescore;
    }

    public void setStudioratescore(String studioratescore) {
        this.studioratescore = studioratescore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospitallevelcn() {
        return hospitallevelcn;
    }

    public void setHospitallevelcn(String hospitallevelcn) {
        this.hospitallevelcn = hospitallevelcn;
    }

    public String getHospitalphone() {
        return hospitalphone;
    }

    public void setHospitalphone(String hospitalphone) {
        this.hospitalphone = hospitalphone;
    }

    public String getHospitaladdress() {
        return hospitaladdress;
    }

    public void setHospitaladdress(String hospitaladdress) {
        this.hospitaladdress = hospitaladdress;
    }

    public String getServicetotal() {
        return servicetotal;
    }

    public void setServicetotal(String servicetotal) {
        this.servicetotal = servicetotal;
    }
}
