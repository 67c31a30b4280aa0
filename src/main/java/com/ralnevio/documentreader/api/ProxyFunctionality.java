package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

/**
 * Reader-side view of the Functionality settings, plus the online processing configuration of the
 * running call.
 */
class ProxyFunctionality {
    private static OnlineProcessingConfig onlineProcessingConfiguration;

    private static Functionality functionality() {
        return DocumentReader.Instance().functionality();
    }

    static OnlineProcessingConfig getOnlineProcessingConfiguration() {
        return onlineProcessingConfiguration;
    }

    static void setOnlineProcessingConfiguration(OnlineProcessingConfig config) {
        onlineProcessingConfiguration = config;
    }

    static boolean isOnlineProcessing() {
        return onlineProcessingConfiguration != null;
    }

    static boolean doRecordProcessingVideo() {
        return functionality().doRecordProcessingVideo();
    }

    /** The scenario's own capture mode wins over the setting when it names one. */
    static int getCaptureMode(DocumentReaderScenario scenario) {
        return scenario != null && scenario.captureMode != null ? scenario.captureMode : functionality().getCaptureMode();
    }

    /** The size set in Functionality, else the scenario's frame size. */
    static int getPreviewWidth(DocumentReaderScenario scenario) {
        Integer width = functionality().getCameraWidth();
        return width != null ? width : scenario != null ? scenario.frameWidth : 0;
    }

    static int getPreviewHeight(DocumentReaderScenario scenario) {
        Integer height = functionality().getCameraHeight();
        return height != null ? height : scenario != null ? scenario.frameHeight : 0;
    }

    /** The camera mode set in Functionality; a preview size given in full needs the Camera2 mode (2). */
    static int getCameraMode(int previewWidth, int previewHeight) {
        int mode = functionality().getCameraMode();
        return mode == 0 && previewWidth > 0 && previewHeight > 0 ? 2 : mode;
    }
}
