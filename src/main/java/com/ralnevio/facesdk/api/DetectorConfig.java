package com.ralnevio.facesdk.api;

/**
 * Core settings a detector starts its sessions with, as the JSON the core reads.
 */
public class DetectorConfig {
    public String configJson;
}
