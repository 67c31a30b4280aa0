/*
 * Realm-stored, serializable float coordinate pair mapped by Gson to the JSON keys lat and long;
 * toString begins with a newline.
 */
package com.brivevik.truesa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class Loc extends RealmObject implements Serializable{
    /**
     * A float near 51 has a spacing of about 0.0000038, so a value such as 51.1234567 is rounded
     * to within about two millionths of a degree.
     */
    @Expose
    @SerializedName("lat")
    private float latitude;

    @Expose
    @SerializedName("long")
    private float longitude;

    @Override
    public String toString() {
        return "\n" +
                " latitude: " + getLatitude() +
                " longitude: " + getLongitude();
    }
    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
