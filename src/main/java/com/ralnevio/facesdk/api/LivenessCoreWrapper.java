/*
 * Reaches the optional liveness core only through reflection. The constructor loads the native
 * wrapper class by name and creates an instance of it. process calls that instance's Process
 * method and copies the code, response and data fields of the returned object into a
 * DetectorResponse.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

import com.ralnevio.common.references.ReferenceManager;
import com.ralnevio.facesdk.FaceSDK;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LivenessCoreWrapper {
    public final Object coreInstance;

    public LivenessCoreWrapper() {
        Class livenessClassWeekRef = null;

        try {
            livenessClassWeekRef = Class.forName("com.ralnevio.liveness.NativeWrapper");
        } catch (ClassNotFoundException e) {
            // A missing core class is reported as a NullPointerException carrying this message
            // rather than as the checked exception.
            throw new NullPointerException("Liveness Core is absent. You should include Liveness Core to your project.");
        }

        Object instance = null;

        try {
            instance = livenessClassWeekRef
                    .getConstructor()
                    .newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            // If the class exists but cannot be constructed, the error is only logged and
            // coreInstance stays null.
            FaceSDK.Instance().LOG.e(e);
        }

        coreInstance = instance;
    }

    /**
     * The int command goes through CommandMapper before the call. Returns null when the core
     * returns nothing. If a field cannot be read, the response keeps the values copied before it
     * and defaults for the rest.
     */
    public final DetectorResponse process(Context context, int command, byte[] bytes, String params) {
        Method method = ReferenceManager.getExecutionCallbackMethod(
                 coreInstance, "Process", Context.class, int.class, byte[].class, String.class
        );

        Object instance = ReferenceManager.executeCallback(
                coreInstance, method, context, CommandMapper.map(command), bytes, params
        );

        if (instance == null) {
            FaceSDK.Instance().LOG.e("Core response is null for command: " + ApiMethodNames.methodName(command) + ", params: " + params);
            return null;
        }
        DetectorResponse response = new DetectorResponse();
        try {
            Field codeField = instance.getClass().getField("code");
            Field responseField = instance.getClass().getField("response");
            Field dataField = instance.getClass().getField("data");

            response.statusCode = (Integer) codeField.get(instance);
            response.responseText = (String) responseField.get(instance);
            response.data = (byte[]) dataField.get(instance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            FaceSDK.Instance().LOG.e(e);
        }
        return response;
    }
}
