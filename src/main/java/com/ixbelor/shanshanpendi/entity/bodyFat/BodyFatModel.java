package com.ixbelor.shanshanpendi.entity.bodyFat;

/**
 * One row of the body-fat result: its icon, name, value, the code the server names it by, and the
 * grade of the value.
 */
public class BodyFatModel {
    private int fatImage;
    private String fieldName;
    private String fieldValue;
    private String fieldCode;
    private String fieldValueDesc;

    public BodyFatModel(int fatImage, String fieldName, String fieldValue, String fieldCode, String fieldValueDesc) {
        this.fatImage = fatImage;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.fieldCode = fieldCode;
        this.fieldValueDesc = fieldValueDesc;
    }

    public int getFatImage() {
        return fatImage;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public String getFieldValueDesc() {
        return fieldValueDesc;
    }

    public void setFieldValueDesc(String fieldValueDesc) {
        this.fieldValueDesc = fieldValueDesc;
    }
}
