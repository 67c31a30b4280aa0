package com.ralnevio.facesdk.api;

/**
 * A face's orientation from the core's debug output; its pitch, roll and yaw are read but not kept.
 */
public final class FaceOrientation {}
