package com.ralnevio.common.utils;

import com.ralnevio.common.RegCameraFragment;

import java.util.List;

/**
 * Picks the camera's zoom index whose ratio (in percent) comes closest to the wanted zoom factor.
 */
public class CameraZoomUtil {
    public static int getZoomFactor(RegCameraFragment fragment, float zoomFactor) {
        List<Integer> ratios = fragment.getZoomRatios();
        if (ratios == null || ratios.isEmpty())
            return 0;
        int wanted = Math.round(zoomFactor * 100), best = 0;
        for (int i = 1; i < ratios.size(); i++)
            if (Math.abs(ratios.get(i) - wanted) < Math.abs(ratios.get(best) - wanted))
                best = i;
        return best;
    }
}
