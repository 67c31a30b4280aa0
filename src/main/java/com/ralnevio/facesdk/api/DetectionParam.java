package com.ralnevio.facesdk.api;

/**
 * Named string parameter; min and max stay null unless set.
 */
public final class DetectionParam {
    public String value;
    public String name;
    public Integer minValue = null;
    public Integer maxValue = null;
    public int kind;
}
