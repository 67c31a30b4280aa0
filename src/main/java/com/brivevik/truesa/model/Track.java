/*
 * Pairs a string t with a Location as a Realm object whose two public fields are also Gson-mapped
 * under the keys "t" and "loc". The accessors and the two-argument constructor go through
 * realmGet$/realmSet$, so a proxy subclass can handle them. Code that assigns the public fields
 * directly skips those accessors.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_model_TrackRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Track extends RealmObject implements com_brivevik_truesa_model_TrackRealmProxyInterface {

    @Expose
    @SerializedName("t")
    public String t;

    @Expose
    @SerializedName("loc")
    public Location loc;

    public Track() {
        // Managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injects the Realm context first, then sets both values through the realmSet$ methods, so a
     * proxy's overriding setters run with their context already in place.
     */
    public Track(String t, Location loc) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$t(t);
        realmSet$loc(loc);
    }

    public String getT() {
        return realmGet$t();
    }

    public void setT(String t) {
        realmSet$t(t);
    }

    public Location getLoc() {
        return realmGet$loc();
    }

    public void setLoc(Location loc) {
        realmSet$loc(loc);
    }

    /**
     * Reads both values through the accessors; loc is rendered by its own toString, or as null
     * when it is unset.
     */
    @Override
    public String toString() {
        return "Track{" +
                "t='" + realmGet$t() + '\'' +
                ", loc=" + realmGet$loc() +
                '}';
    }

    /**
     * These accessors read and write the public fields directly, as the generated proxy interface
     * expects.
     */
    @Override
    public Location realmGet$loc() {
        return loc;
    }

    @Override
    public String realmGet$t() {
        return t;
    }

    @Override
    public void realmSet$loc(Location loc) {
        this.loc = loc;
    }

    @Override
    public void realmSet$t(String t) {
        this.t = t;
    }
}
