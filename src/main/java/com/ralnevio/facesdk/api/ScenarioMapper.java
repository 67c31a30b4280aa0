package com.ralnevio.facesdk.api;

/**
 * The core's scenario name for the capture screens' scenario numbers.
 */
public final class ScenarioMapper {
    private ScenarioMapper() {
    }

    public static String toName(int scenario) {
        switch (scenario) {
            case 1:
                return "ActiveLiveness";
            case 2:
                return "FaceCapture";
            case 3:
                return "PassiveLiveness";
            default:
                return "";
        }
    }
}
