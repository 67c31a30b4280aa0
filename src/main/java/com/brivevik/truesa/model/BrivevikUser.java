/*
 * Holds one user's profile as a Realm-persisted object that can also be Java-serialized. Each
 * public getter and setter goes through a matching realmGet$/realmSet$ accessor, so reads and
 * writes land in the plain fields of an unmanaged instance, and in whatever a Realm proxy subclass
 * overriding those accessors does on a managed one. Setters for the name, given name, family name,
 * telephone number and icryptoUid trim surrounding whitespace and pass null through. The upn,
 * date, roles, image and state setters store their argument unchanged.
 */
package com.brivevik.truesa.model;

import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_model_VodacomUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class BrivevikUser extends RealmObject implements Serializable,
        com_brivevik_truesa_model_VodacomUserRealmProxyInterface {

    /**
     * Holds the Java field name "icryptoUid" as a string constant, so code can refer to that
     * property by name instead of spelling out the literal; it must stay equal to the field name.
     */
    public static final String PROPERTY_icryptoUserId = "icryptoUid";

    /**
     * Backing fields are read and written only by the realmGet$/realmSet$ methods at the end of
     * the class; the public accessors never touch them directly.
     */
    private String name;
    private String telephoneNumber;
    private String icryptoUid;
    private String givenName;
    private String familyName;
    private String upn;
    private String dateJoined;
    private String roles;
    private String selfieImg;
    private String idImage;
    /**
     * An int rather than an Integer, so a new instance starts at 0 and cannot hold null.
     */
    private int state;

    /**
     * A plain `new BrivevikUser()` is not a RealmObjectProxy, so the injection is skipped and the
     * object starts unmanaged with every field null and state 0.
     */
    public BrivevikUser() {
        // Managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUpn() {
        return realmGet$upn();
    }

    public String getDateJoined() {
        return realmGet$dateJoined();
    }

    public void setUpn(String upn) {
        realmSet$upn(upn);
    }

    public void setDateJoined(String dateJoined) {
        realmSet$dateJoined(dateJoined);
    }

    public String getRoles() {
        return realmGet$roles();
    }

    public void setRoles(String roles) {
        realmSet$roles(roles);
    }

    public void setState(int state) {
        realmSet$state(state);
    }

    public int getState() {
        return realmGet$state();
    }

    public void setSelfieImg(String img) {
        realmSet$selfieImg(img);
    }

    public String getSelfieImg() {
        return realmGet$selfieImg();
    }

    /**
     * Trims before storing, so "  Ann " is saved as "Ann", while null stays null instead of
     * throwing.
     */
    public void setName(String name) {
        realmSet$name(name != null ? name.trim() : null);
    }

    public String getName() {
        return realmGet$name();
    }

    /**
     * The public name says UserId, but the value goes into the icryptoUid field, the one
     * PROPERTY_icryptoUserId names; it is trimmed the same way as the name.
     */
    public void setIcryptoUserId(String icryptoUserId) {
        realmSet$icryptoUid(icryptoUserId != null ? icryptoUserId.trim() : null);
    }

    public String getIcryptoUserId() {
        return realmGet$icryptoUid();
    }

    public void setGivenName(String name) {
        realmSet$givenName(name != null ? name.trim() : null);
    }

    public void setFamilyName(String name) {
        realmSet$familyName(name != null ? name.trim() : null);
    }

    public void setTelephoneNumber(String telephoneNumber) {
        realmSet$telephoneNumber(telephoneNumber != null ? telephoneNumber.trim() : null);
    }

    public String getIdImage() {
        return realmGet$idImage();
    }

    /**
     * Unlike the name setters, the image strings are stored exactly as given, with no trimming.
     */
    public void setIdImage(String idImage) {
        realmSet$idImage(idImage);
    }

    public String getGivenName() {
        return realmGet$givenName();
    }

    public String getFamilyName() {
        return realmGet$familyName();
    }

    public String getTelephoneNumber() {
        return realmGet$telephoneNumber();
    }

    /**
     * Reads every value through the realmGet$ accessors, so a managed proxy prints its stored
     * data. Roles, selfieImg and idImage are left out of the output, and any null shows as the
     * text null.
     */
    @Override
    public String toString() {
        return "BrivevikUser{" +
                "name='" + (this.realmGet$name() != null ? this.realmGet$name() : "null") + '\'' +
                ", telephoneNumber='" + (this.realmGet$telephoneNumber() != null ? this.realmGet$telephoneNumber() : "null") + '\'' +
                ", icryptoUid='" + (this.realmGet$icryptoUid() != null ? this.realmGet$icryptoUid() : "null") + '\'' +
                ", givenName='" + (this.realmGet$givenName() != null ? this.realmGet$givenName() : "null") + '\'' +
                ", familyName='" + (this.realmGet$familyName() != null ? this.realmGet$familyName() : "null") + '\'' +
                ", upn='" + (this.realmGet$upn() != null ? this.realmGet$upn() : "null") + '\'' +
                ", state=" + this.realmGet$state() +
                ", dateJoined='" + (this.realmGet$dateJoined() != null ? this.realmGet$dateJoined() : "null") + '\'' +
                '}';
    }

    /**
     * Each realmGet$ accessor simply returns its field; they implement the generated proxy
     * interface so a proxy subclass can override them.
     */
    @Override
    public String realmGet$dateJoined() {
        return dateJoined;
    }

    @Override
    public String realmGet$familyName() {
        return familyName;
    }

    @Override
    public String realmGet$givenName() {
        return givenName;
    }

    @Override
    public String realmGet$icryptoUid() {
        return icryptoUid;
    }

    @Override
    public String realmGet$idImage() {
        return idImage;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$roles() {
        return roles;
    }

    @Override
    public String realmGet$selfieImg() {
        return selfieImg;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$telephoneNumber() {
        return telephoneNumber;
    }

    @Override
    public String realmGet$upn() {
        return upn;
    }

    /**
     * Each realmSet$ accessor assigns its field directly with no trimming; any trimming has
     * already been done by the public setter that called it.
     */
    @Override
    public void realmSet$dateJoined(String dateJoined) {
        this.dateJoined = dateJoined;
    }

    @Override
    public void realmSet$familyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public void realmSet$givenName(String givenName) {
        this.givenName = givenName;
    }

    @Override
    public void realmSet$icryptoUid(String icryptoUid) {
        this.icryptoUid = icryptoUid;
    }

    @Override
    public void realmSet$idImage(String idImage) {
        this.idImage = idImage;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$roles(String roles) {
        this.roles = roles;
    }

    @Override
    public void realmSet$selfieImg(String selfieImg) {
        this.selfieImg = selfieImg;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$telephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    @Override
    public void realmSet$upn(String upn) {
        this.upn = upn;
    }
}
