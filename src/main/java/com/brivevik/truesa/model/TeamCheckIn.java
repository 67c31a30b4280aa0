/*
 * Collects the values of one team check-in: user, site and task identifiers, a mobile number, a
 * TrueIdData object and three base64 image strings. Setters for the identifier and number fields
 * trim whitespace and pass null through. The image strings and the TrueIdData reference are stored
 * exactly as given. toString writes out every field, the full image strings included.
 */
package com.brivevik.truesa.model;

public class TeamCheckIn {

    private String userId;
    private String siteID;
    private String remedyRefNumber;
    private String wfmTaskId;
    private String streamlineTaskID;
    private TrueIdData trueIdData;
    private String mobileNumber;
    private String selfieBase64ImageString;
    private String wsdlBase64RightThumbImgString;
    private String wsdlBase64LeftThumbImgString;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Trims before storing, so " 123 " becomes "123"; null stays null.
        this.userId = userId != null ? userId.trim() : null;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        // Trimmed like userId, so a site ID entered with stray spaces is stored without them.
        this.siteID = siteID != null ? siteID.trim() : null;
    }

    public String getRemedyRefNumber() {
        return remedyRefNumber;
    }

    public void setRemedyRefNumber(String remedyRefNumber) {
        this.remedyRefNumber = remedyRefNumber != null ? remedyRefNumber.trim() : null;
    }

    public TrueIdData getTrueIdData() {
        return trueIdData;
    }

    public void setTrueIdData(TrueIdData trueIdData) {
        // Stores the given reference itself, so later changes made through the caller's TrueIdData
        // object show up here too.
        this.trueIdData = trueIdData;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber != null ? mobileNumber.trim() : null;
    }

    public String getSelfieBase64ImageString() {
        return selfieBase64ImageString;
    }

    /**
     * Base64 strings are not trimmed, so they are stored byte for byte as supplied.
     */
    public void setSelfieBase64ImageString(String selfieBase64ImageString) {
        this.selfieBase64ImageString = selfieBase64ImageString;
    }

    public String getWsdlBase64RightThumbImgString() {
        return wsdlBase64RightThumbImgString;
    }

    public void setWsdlBase64RightThumbImgString(String wsdlBase64RightThumbImgString) {
        this.wsdlBase64RightThumbImgString = wsdlBase64RightThumbImgString;
    }

    public String getWsdlBase64LeftThumbImgString() {
        return wsdlBase64LeftThumbImgString;
    }

    public void setWsdlBase64LeftThumbImgString(String wsdlBase64LeftThumbImgString) {
        this.wsdlBase64LeftThumbImgString = wsdlBase64LeftThumbImgString;
    }

    public String getWfmTaskId() {
        return wfmTaskId;
    }

    public void setWfmTaskId(String wfmTaskId) {
        // Both task identifiers are trimmed the same way as userId, with null kept as null.
        this.wfmTaskId = wfmTaskId != null ? wfmTaskId.trim() : null;
    }

    public String getStreamlineTaskID() {
        return streamlineTaskID;
    }

    public void setStreamlineTaskID(String streamlineTaskID) {
        this.streamlineTaskID = streamlineTaskID != null ? streamlineTaskID.trim() : null;
    }

    /**
     * String concatenation turns a null field into the text null and renders trueIdData through
     * its own toString. Because the base64 image strings are included in full, the output grows
     * with the size of the images.
     */
    @Override
    public String toString() {
        return "TeamCheckIn{" +
                "userId='" + userId + '\'' +
                ", siteID='" + siteID + '\'' +
                ", remedyRefNumber='" + remedyRefNumber + '\'' +
                ", wfmTaskId='" + wfmTaskId + '\'' +
                ", streamlineTaskID='" + streamlineTaskID + '\'' +
                ", trueIdData=" + trueIdData +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", selfieBase64ImageString='" + selfieBase64ImageString + '\'' +
                ", wsdlBase64RightThumbImgString='" + wsdlBase64RightThumbImgString + '\'' +
                ", wsdlBase64LeftThumbImgString='" + wsdlBase64LeftThumbImgString + '\'' +
                '}';
    }
}
