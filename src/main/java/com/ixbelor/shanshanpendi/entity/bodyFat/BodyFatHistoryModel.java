/*
 * Holds one body-fat history record as four strings: a date-time, a result text, a weight and a
 * BMI. All four are set by the constructor and can be changed by setters. BodyFatHistoryAdapter
 * reads them and needs the weight to parse as a float and the date-time to have at least 16
 * characters.
 */
package com.ixbelor.shanshanpendi.entity.bodyFat;

public class BodyFatHistoryModel {

    private String datatime;
    private String result;
    private String weight;
    private String BMI;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBMI() {
        return BMI;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public BodyFatHistoryModel(String datatime, String result, String weight, String BMI) {
        this.datatime = datatime;
        this.result = result;
        this.weight = weight;
        this.BMI = BMI;
    }


}
