/*
 * Holds one survey question with its expected answer and the given answer. Only result has a
 * setter, so it is the only field that can change through this class.
 */
package com.vallalix.ujk.entity;

import java.io.Serializable;

/**
 * One question of a device's safety questionnaire (uplus/devicesurvey/list) and the user's answer
 */
public class DeviceSurvryModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String surveyid;
    private String seqno;
    private String content;
    private String correctresult;
    /**
     * Nothing in this class compares this value with correctresult.
     */
    private String result;

    public String getSurveyid() {
        return surveyid;
    }

    public String getSeqno() {
        return seqno;
    }

    public String getContent() {
        return content;
    }

    public String getCorrectresult() {
        return correctresult;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
