package com.ralnevio.facesdk.api;

/**
 * The core's debug output: one entry per face, an array that stays null until assigned.
 */
public final class DebugOutput {
    public DebugFace[] faces;
}
