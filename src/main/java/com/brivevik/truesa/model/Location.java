/*
 * Realm-stored position sample whose latitude, longitude, speed and accuracy are all kept as
 * strings under the JSON keys lat, lon, speed and accuracy. The fields are public, so callers can
 * bypass the accessors.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Location extends RealmObject {

    @Expose
    @SerializedName("lat")
    public String lat;

    @Expose
    @SerializedName("lon")
    public String lon;

    @Expose
    @SerializedName("speed")
    public String speed;

    @Expose
    @SerializedName("accuracy")
    public String accuracy;

    /**
     * Realm needs this no-argument constructor to create instances; keep it beside any other
     * constructor.
     */
    public Location() {
    }

    /**
     * Stores the four strings as given, without parsing, so any text or null is accepted.
     */
    public Location(String lat, String lon, String speed, String accuracy) {
        this.lat = lat;
        this.lon = lon;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }


    @Override
    public String toString() {
        return "Location{" +
                "lat='" + lat + '\'' +
                ", speed='" + speed + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", lon='" + lon + '\'' +
                '}';
    }
}
