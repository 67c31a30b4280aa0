package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import java.lang.reflect.Constructor;

/** Entry point of the SDK: one instance per process, initialised once with its configuration. */
public final class MobileKeysApi {
    /** The SDK's implementation, built from the configuration by the class named below. */
    public interface Components {
        MobileKeys getMobileKeys();

        ReaderConnectionController getReaderConnectionController();
    }

    /** Implementation class with a (Context, ApiConfiguration, ScanConfiguration) constructor. */
    static final String COMPONENTS_CLASS = "app.ble.session.MobileKeysComponents";

    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private Components components;

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the SDK's components. A second call keeps the first configuration. When the
     * implementation cannot be built, the API stays uninitialised (see {@link #isInitialized()}).
     */
    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration,
                                        ScanConfiguration scanConfiguration) {
        if (components != null) {
            return;
        }
        try {
            Constructor<?> constructor = Class.forName(COMPONENTS_CLASS)
                    .getConstructor(Context.class, ApiConfiguration.class, ScanConfiguration.class);
            components = (Components) constructor.newInstance(
                    context.getApplicationContext(), apiConfiguration, scanConfiguration);
        } catch (ReflectiveOperationException | LinkageError e) {
            components = null;
        }
    }

    public synchronized boolean isInitialized() {
        return components != null;
    }

    public MobileKeys getMobileKeys() {
        return requireComponents().getMobileKeys();
    }

    public ReaderConnectionController getReaderConnectionController() {
        return requireComponents().getReaderConnectionController();
    }

    private synchronized Components requireComponents() {
        if (components == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return components;
    }
}
