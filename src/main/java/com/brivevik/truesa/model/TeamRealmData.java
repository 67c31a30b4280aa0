/*
 * Stores a team member record that is both a Realm object and a Gson-mapped JSON object. The
 * fields mirror those of Team. Each field carries @Expose and a @SerializedName equal to its own
 * name, so JSON keys match the field names. Public accessors go through the realmGet$/realmSet$
 * methods so a Realm proxy subclass can handle managed reads and writes, while Gson works on the
 * fields directly by reflection. No setter trims or validates its input.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_model_TeamRealmDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class TeamRealmData extends RealmObject implements Serializable,
        com_brivevik_truesa_model_TeamRealmDataRealmProxyInterface {

    /**
     * These two constants hold the names of the icryptoUid and documentId fields, so other code
     * can refer to those properties by name; each must stay equal to its field name.
     */
    public static final String PROPERTY_icryptoUserId = "icryptoUid";
    public static final String PROPERTY_documentId = "documentId";

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * A primitive boolean, so a JSON document with no "vetted" key leaves it at false rather than
     * null; the same holds for verified, deleted and resposibilityNeeded.
     */
    @Expose
    @SerializedName("vetted")
    private boolean vetted;

    @Expose
    @SerializedName("verified")
    private boolean verified;

    @Expose
    @SerializedName("deleted")
    private boolean deleted;

    @Expose
    @SerializedName("verificationDateTime")
    private String verificationDateTime;

    /**
     * The JSON key keeps the same spelling as the field; changing either one without the other
     * breaks the mapping to the received data.
     */
    @Expose
    @SerializedName("resposibilityConfirmationDateTime")
    private String resposibilityConfirmationDateTime;

    /**
     * The field that PROPERTY_icryptoUserId names.
     */
    @Expose
    @SerializedName("icryptoUid")
    private String icryptoUid;

    /**
     * The field that PROPERTY_documentId names.
     */
    @Expose
    @SerializedName("documentId")
    private String documentId;

    @Expose
    @SerializedName("resposibilityNeeded")
    private boolean resposibilityNeeded;

    @Expose
    @SerializedName("trueidName")
    private String trueidName;

    @Expose
    @SerializedName("trueidLastName")
    private String trueidLastName;

    @Expose
    @SerializedName("trueidDateOfBirth")
    private String trueidDateOfBirth;

    /**
     * Like the other string fields, pictureUrl stays null when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("pictureUrl")
    private String pictureUrl;

    /**
     * Gson creates instances through this no-argument constructor; a plain instance is not a
     * proxy, so no context is injected and the fields start as null or false.
     */
    public TeamRealmData() {
        // Managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Public accessors delegate to realmGet$/realmSet$ instead of touching fields, so a managed
     * proxy can substitute its own storage.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getFirstName() {
        return realmGet$firstName();
    }

    public void setFirstName(String firstName) {
        realmSet$firstName(firstName);
    }

    public String getLastName() {
        return realmGet$lastName();
    }

    public void setLastName(String lastName) {
        realmSet$lastName(lastName);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public boolean isVetted() {
        return realmGet$vetted();
    }

    public void setVetted(boolean vetted) {
        realmSet$vetted(vetted);
    }

    public boolean isVerified() {
        return realmGet$verified();
    }

    public void setVerified(boolean verified) {
        realmSet$verified(verified);
    }

    public String getVerificationDateTime() {
        return realmGet$verificationDateTime();
    }

    public void setVerificationDateTime(String verificationDateTime) {
        realmSet$verificationDateTime(verificationDateTime);
    }

    public String getIcryptoUid() {
        return realmGet$icryptoUid();
    }

    public void setIcryptoUid(String icryptoUid) {
        realmSet$icryptoUid(icryptoUid);
    }

    public String getDocumentId() {
        return realmGet$documentId();
    }

    public void setDocumentId(String documentId) {
        realmSet$documentId(documentId);
    }

    /**
     * Unlike Team, there is only this one accessor pair for the resposibilityNeeded flag.
     */
    public boolean isResposibilityNeeded() {
        return realmGet$resposibilityNeeded();
    }

    public void setResposibilityNeeded(boolean resposibilityNeeded) {
        realmSet$resposibilityNeeded(resposibilityNeeded);
    }

    public String getResposibilityConfirmationDateTime() {
        return realmGet$resposibilityConfirmationDateTime();
    }

    public void setResposibilityConfirmationDateTime(String resposibilityConfirmationDateTime) {
        realmSet$resposibilityConfirmationDateTime(resposibilityConfirmationDateTime);
    }

    public boolean isDeleted() {
        return realmGet$deleted();
    }

    public void setDeleted(boolean deleted) {
        realmSet$deleted(deleted);
    }

    public String getTrueidName() {
        return realmGet$trueidName();
    }

    public void setTrueidName(String trueidName) {
        realmSet$trueidName(trueidName);
    }

    public String getTrueidLastName() {
        return realmGet$trueidLastName();
    }

    public void setTrueidLastName(String trueidLastName) {
        realmSet$trueidLastName(trueidLastName);
    }

    public String getTrueidDateOfBirth() {
        return realmGet$trueidDateOfBirth();
    }

    public void setTrueidDateOfBirth(String trueidDateOfBirth) {
        realmSet$trueidDateOfBirth(trueidDateOfBirth);
    }

    public String getPictureUrl() {
        return realmGet$pictureUrl();
    }

    public void setPictureUrl(String pictureUrl) {
        realmSet$pictureUrl(pictureUrl);
    }

    /**
     * Each realmGet$ accessor returns its field unchanged; they implement the generated proxy
     * interface.
     */
    @Override
    public boolean realmGet$deleted() {
        return deleted;
    }

    @Override
    public String realmGet$documentId() {
        return documentId;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$icryptoUid() {
        return icryptoUid;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$pictureUrl() {
        return pictureUrl;
    }

    @Override
    public String realmGet$resposibilityConfirmationDateTime() {
        return resposibilityConfirmationDateTime;
    }

    @Override
    public boolean realmGet$resposibilityNeeded() {
        return resposibilityNeeded;
    }

    @Override
    public String realmGet$trueidDateOfBirth() {
        return trueidDateOfBirth;
    }

    @Override
    public String realmGet$trueidLastName() {
        return trueidLastName;
    }

    @Override
    public String realmGet$trueidName() {
        return trueidName;
    }

    @Override
    public String realmGet$verificationDateTime() {
        return verificationDateTime;
    }

    @Override
    public boolean realmGet$verified() {
        return verified;
    }

    @Override
    public boolean realmGet$vetted() {
        return vetted;
    }

    /**
     * Each realmSet$ accessor assigns its field directly, with no trimming or checks.
     */
    @Override
    public void realmSet$deleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void realmSet$documentId(String documentId) {
        this.documentId = documentId;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$icryptoUid(String icryptoUid) {
        this.icryptoUid = icryptoUid;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$pictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public void realmSet$resposibilityConfirmationDateTime(String resposibilityConfirmationDateTime) {
        this.resposibilityConfirmationDateTime = resposibilityConfirmationDateTime;
    }

    @Override
    public void realmSet$resposibilityNeeded(boolean resposibilityNeeded) {
        this.resposibilityNeeded = resposibilityNeeded;
    }

    @Override
    public void realmSet$trueidDateOfBirth(String trueidDateOfBirth) {
        this.trueidDateOfBirth = trueidDateOfBirth;
    }

    @Override
    public void realmSet$trueidLastName(String trueidLastName) {
        this.trueidLastName = trueidLastName;
    }

    @Override
    public void realmSet$trueidName(String trueidName) {
        this.trueidName = trueidName;
    }

    @Override
    public void realmSet$verificationDateTime(String verificationDateTime) {
        this.verificationDateTime = verificationDateTime;
    }

    @Override
    public void realmSet$verified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public void realmSet$vetted(boolean vetted) {
        this.vetted = vetted;
    }
}
