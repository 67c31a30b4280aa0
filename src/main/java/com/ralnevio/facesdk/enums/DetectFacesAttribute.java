package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum DetectFacesAttribute {
    
}
