package com.ralnevio.facesdk.api;

import java.util.ArrayList;

/**
 * The ovals the core gives for a session (inner and outer) and the number of head-turn sectors.
 */
public class OvalConfig {
    public ArrayList<FacePointPair> ovals;
    public int numSectors;
}
