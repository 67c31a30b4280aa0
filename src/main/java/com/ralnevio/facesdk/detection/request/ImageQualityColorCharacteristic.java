package com.ralnevio.facesdk.detection.request;

/**
 * TODO
 */
public class ImageQualityColorCharacteristic {
}
