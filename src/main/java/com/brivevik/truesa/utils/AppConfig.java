/*
 * Holds location-tracking and app settings as a lazily created, process-wide singleton.
 * getInstance builds it once from the JSON string in LocalDb, using Gson, or from built-in
 * defaults when that string is empty or parsing throws. Later, updateConfig and setInstance
 * replace the shared instance, and toString produces the JSON form. Every int getter treats 0 as
 * unset and returns a default instead. 0 is also the value a field is left with when Gson finds no
 * entry for it in the JSON.
 */
package com.brivevik.truesa.utils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brivevik.truesa.db.LocalDb;

import java.util.List;

public class AppConfig {



    /**
     * Volatile so that a thread seeing a non-null instance in the unlocked check also sees its
     * fields fully written.
     */
    private static volatile AppConfig instance ;

    private int locationFetchInterval;
    private int smallestDisplacement;
    private int locationInnerRadius;
    private int locationOuterRadius;
    private int configDownloadFrequency;
    private boolean sirenDuringSSO;
    private int smallestDisplacementInsideR1;
    private int locationFetchIntervalInsideR1;
    private int minDurToStartTheLocationInMins;
    private int minDistanceToStartTheLocationInKm;
    private int minLocationAccuracy;
    private boolean shouldPerformLiveness;

    /**
     * Set only by Gson or setLocations; the constructor leaves it null, so the defaults carry no
     * locations.
     */
    private List<Locations> locations;


    /**
     * Double-checked locking: the outer check skips the lock once an instance exists. The inner
     * check, under the lock, stops two threads that both saw null from each building one.
     */
    public static AppConfig getInstance() {

        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    // Get config
                    try{
                        // When LocalDb holds an empty string, the defaults are used instead of
                        // parsing.
                        if("".equals(LocalDb.getSharedAppConfig())){
                            // Arguments in constructor order: fetch interval 30000, displacement
                            // 5, radii 500 and 2000, download frequency 5*60000 = 300000, siren
                            // off, displacement 1 and interval 10000 inside R1, 10 minutes, 10 km,
                            // accuracy 50, liveness off.
                            instance = new AppConfig(30000,5,500,2000,5*60000,false,1,10000,10,10, 50, false);
                        }else{
                            instance = new Gson().fromJson(LocalDb.getSharedAppConfig(),AppConfig.class);
                        }

                    }catch (Exception e){
                        // A parse or storage exception falls back to the same defaults, so it
                        // doesn't escape to the caller.
                        instance = new AppConfig(30000,5,500,2000,5*60000,false,1,10000,10,10, 50, false);
                    }

                }
            }
        }

        return instance;
    }

    public AppConfig(int locationFetchInterval, int smallestDisplacement, int locationInnerRadius, int locationOuterRadius, int configDownloadFrequency, boolean sirenDuringSSO, int smallestDisplacementInsideR1,int locationFetchIntervalInsideR1, int minDurToStartTheLocationInMins,  int minDistanceToStartTheLocationInKm, int minLocationAccuracy, boolean shouldPerformLiveness) {
        this.locationFetchInterval = locationFetchInterval;
        this.smallestDisplacement = smallestDisplacement;
        this.locationInnerRadius = locationInnerRadius;
        this.locationOuterRadius = locationOuterRadius;
        this.configDownloadFrequency = configDownloadFrequency;
        this.sirenDuringSSO = sirenDuringSSO;

        this.smallestDisplacementInsideR1 = smallestDisplacementInsideR1;
        this.locationFetchIntervalInsideR1 = locationFetchIntervalInsideR1;
        this.minDurToStartTheLocationInMins = minDurToStartTheLocationInMins;
        this.minDistanceToStartTheLocationInKm = minDistanceToStartTheLocationInKm;
        this.minLocationAccuracy = minLocationAccuracy;
        this.shouldPerformLiveness = shouldPerformLiveness;
    }

    /**
     * Replaces the shared instance, not this object, so references held to the old AppConfig keep
     * the old values. If parsing throws, the instance is kept and this object's fields are reset
     * through the setters instead.
     */
    public void updateConfig(String config){
        try{
            instance  = new Gson().fromJson(config, AppConfig.class );
        }catch (Exception e){
            setLocationFetchInterval(30000);
            setSmallestDisplacement(5);
            setLocationInnerRadius(500);
            setLocationOuterRadius(2000);
            // The download frequency here is 900000, while getInstance's defaults and the getter
            // fallback use 300000.
            setConfigDownloadFrequency(900000);
            setSirenDuringSSO(false);
            setLocationFetchIntervalInsideR1(10000);
            setSmallestDisplacementInsideR1(1);
            setMinDurToStartTheLocationInMins(10);
            setMinDistanceToStartTheLocationInKm(10);
            setMinLocationAccuracy(50);
            setShouldPerformLiveness(false);
        }

    }

    /**
     * Returns 500 when the field is 0, for example when the JSON omitted it; a value of 0 is never
     * returned.
     */
    public int getLocationInnerRadius() {
        return locationInnerRadius != 0?locationInnerRadius:500;
    }

    public void setLocationInnerRadius(int locationInnerRadius) {
        this.locationInnerRadius = locationInnerRadius;
    }

    public int getLocationOuterRadius() {
        return locationOuterRadius != 0?locationOuterRadius:2000;
    }

    public void setLocationOuterRadius(int locationOuterRadius) {
        this.locationOuterRadius = locationOuterRadius;
    }

    public int getLocationFetchInterval() {
        return  locationFetchInterval != 0?locationFetchInterval:30000;
    }

    public void setLocationFetchInterval(int locationFetchInterval) {
        this.locationFetchInterval = locationFetchInterval;
    }

    public int getSmallestDisplacement() {
        return smallestDisplacement !=0?smallestDisplacement:5;
    }

    public void setSmallestDisplacement(int smallestDisplacement) {
        this.smallestDisplacement = smallestDisplacement;
    }

    /**
     * The fallback 300000 equals the 5*60000 used in getInstance's defaults.
     */
    public int getConfigDownloadFrequency() {
        return configDownloadFrequency !=0?configDownloadFrequency:300000;
    }

    public void setConfigDownloadFrequency(int configDownloadFrequency) {
        this.configDownloadFrequency = configDownloadFrequency;
    }

    /**
     * Overwrites the singleton without locking; passing null makes the next getInstance reload
     * from LocalDb.
     */
    public static void setInstance(AppConfig instance) {
        AppConfig.instance = instance;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    /**
     * Booleans have no fallback: a value missing from the JSON reads as false.
     */
    public boolean isSirenDuringSSO() {
        return sirenDuringSSO;
    }

    public void setSirenDuringSSO(boolean sirenDuringSSO) {
        this.sirenDuringSSO = sirenDuringSSO;
    }

    /**
     * One named point from the config JSON; the constructor doesn't set id, so it comes only from
     * JSON or setId.
     */
    public static class Locations{


        /**
         * Maps the JSON key locationName, which matches the field name, so Gson reads it the same
         * as without the annotation.
         */
        @SerializedName("locationName")
        private String locationName;
        private String id;
        private double latitude;
        private double longitude;

        public Locations(String locationName, double latitude, double longitude) {
            this.locationName = locationName;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    public int getLocationFetchIntervalInsideR1() {
        return locationFetchIntervalInsideR1 != 0? locationFetchIntervalInsideR1:10000;
    }

    public void setLocationFetchIntervalInsideR1(int locationFetchIntervalInsideR1) {
        this.locationFetchIntervalInsideR1 = locationFetchIntervalInsideR1;
    }

    /**
     * Falls back to 1, the same value getInstance passes as the default.
     */
    public int getSmallestDisplacementInsideR1() {
        return smallestDisplacementInsideR1 != 0?smallestDisplacementInsideR1:1;
    }

    public void setSmallestDisplacementInsideR1(int smallestDisplacementInsideR1) {
        this.smallestDisplacementInsideR1 = smallestDisplacementInsideR1;
    }

    public int getMinDurToStartTheLocationInMins() {
        return minDurToStartTheLocationInMins != 0? minDurToStartTheLocationInMins:10;
    }

    public void setMinDurToStartTheLocationInMins(int minDurToStartTheLocationInMins) {
        this.minDurToStartTheLocationInMins = minDurToStartTheLocationInMins;
    }

    public int getMinLocationAccuracy() {
        return minLocationAccuracy != 0? minLocationAccuracy:50;
    }

    public void setMinLocationAccuracy(int minLocationAccuracy) {
        this.minLocationAccuracy = minLocationAccuracy;
    }

    public int getMinDistanceToStartTheLocationInKm() {
        return minDistanceToStartTheLocationInKm != 0? minDistanceToStartTheLocationInKm:10;
    }

    public void setMinDistanceToStartTheLocationInKm(int minDistanceToStartTheLocationInKm) {
        this.minDistanceToStartTheLocationInKm = minDistanceToStartTheLocationInKm;
    }

    public boolean isShouldPerformLiveness() {
        return shouldPerformLiveness;
    }

    public void setShouldPerformLiveness(boolean shouldPerformLiveness) {
        this.shouldPerformLiveness = shouldPerformLiveness;
    }

    /** JSON of the settings, as LocalDb stores them and getInstance reads them back with Gson. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
