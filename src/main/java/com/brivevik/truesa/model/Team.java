/*
 * Holds one team member's record as a plain Java object, with no Realm or JSON annotations. Its
 * fields match those of TeamRealmData name for name. Every setter stores its argument as given,
 * with no trimming or checks, so callers must clean the values themselves. The resposibilityNeeded
 * flag can be reached through two getter and setter pairs that share one field.
 */
package com.brivevik.truesa.model;

public class Team {

    private String id;
    private String firstName;
    private String lastName;
    private String phone;
    /**
     * The three flags are primitive booleans, so a fresh instance starts with all of them false.
     */
    private boolean vetted;
    private boolean verified;
    private boolean deleted;
    /**
     * Date-times are kept as raw strings; nothing here parses or validates their format.
     */
    private String verificationDateTime;
    private String resposibilityConfirmationDateTime;
    private String icryptoUid;
    private String documentId;
    /**
     * One field backs both isResposibilityNeeded/setResposibilityNeeded and
     * getIsResponsibilityNeeded/setIsResponsibilityNeeded.
     */
    private boolean resposibilityNeeded;

    private String trueidName;
    private String trueidLastName;
    private String trueidDateOfBirth;

    private String pictureUrl;

    /**
     * Reads the same field as getIsResponsibilityNeeded, so either getter returns the same value.
     */
    public boolean isResposibilityNeeded() {
        return resposibilityNeeded;
    }

    public void setResposibilityNeeded(boolean resposibilityNeeded) {
        this.resposibilityNeeded = resposibilityNeeded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isVetted() {
        return vetted;
    }

    public void setVetted(boolean vetted) {
        this.vetted = vetted;
    }

    public String getVerificationDateTime() {
        return verificationDateTime;
    }

    public void setVerificationDateTime(String verificationDateTime) {
        this.verificationDateTime = verificationDateTime;
    }

    public String getIcryptoUid() {
        return icryptoUid;
    }

    public void setIcryptoUid(String icryptoUid) {
        this.icryptoUid = icryptoUid;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * A second name for the resposibilityNeeded flag: calling setIsResponsibilityNeeded(true)
     * makes isResposibilityNeeded() return true as well.
     */
    public boolean getIsResponsibilityNeeded() {
        return resposibilityNeeded;
    }

    public void setIsResponsibilityNeeded(boolean isResponsibilityNeeded) {
        this.resposibilityNeeded = isResponsibilityNeeded;
    }

    public String getResposibilityConfirmationDateTime() {
        return resposibilityConfirmationDateTime;
    }

    public void setResposibilityConfirmationDateTime(String resposibilityConfirmationDateTime) {
        this.resposibilityConfirmationDateTime = resposibilityConfirmationDateTime;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getTrueidName() {
        return trueidName;
    }

    public void setTrueidName(String trueidName) {
        this.trueidName = trueidName;
    }

    public String getTrueidLastName() {
        return trueidLastName;
    }

    public void setTrueidLastName(String trueidLastName) {
        this.trueidLastName = trueidLastName;
    }

    public String getTrueidDateOfBirth() {
        return trueidDateOfBirth;
    }

    public void setTrueidDateOfBirth(String trueidDateOfBirth) {
        this.trueidDateOfBirth = trueidDateOfBirth;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
