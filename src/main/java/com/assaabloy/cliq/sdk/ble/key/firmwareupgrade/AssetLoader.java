/*
 * Opens a named asset through ContextProvider and rethrows an IOException as an unchecked
 * FirmwareFileException, so callers need not handle a checked exception.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import com.assaabloy.stg.cliq.android.common.util.ContextProvider;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the SDK's asset files.
 */
final class AssetLoader {
    private AssetLoader() {}

    static InputStream load(String name) {
        try {
            return ContextProvider.getAssets().open(name);
        } catch (IOException e) {
            throw new FirmwareFile.FirmwareFileException(e);
        }
    }
}
