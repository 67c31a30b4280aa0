package com.ixreno.ethelesdk.operation;

import android.app.Application;

import com.ixreno.ethelesdk.gatt.BleConnector;
import com.ixreno.ethelesdk.gatt.CommandListener;

public class EtheBleOperations {

    private static EtheBleOperations instance;
    private Application application;

    /**
     * returns instance of EtheBleOperations
     *
     * @return EtheBleOperations instance
     */
    public static EtheBleOperations getInstance() {
        if (instance == null) {
            instance = new EtheBleOperations();
        }

        return instance;
    }

    /**
     * initialise the Bluetooth connector
     *
     * @param application Application instance must be passed here
     */
    public void init(Application application) {
        this.application = application;
        BleConnector.getInstance().init(application);
    }

    /**
     * sends the open token to the lock
     *
     * @param token    token issued for opening
     * @param callback result of the operation
     */
    public void openLock(String token, BLEOperationCallback callback) {
        send(token, callback);
    }

    /**
     * sends the close token to the lock
     *
     * @param token    token issued for closing
     * @param callback result of the operation
     */
    public void closeLock(String token, BLEOperationCallback callback) {
        send(token, callback);
    }

    private void send(String token, BLEOperationCallback callback) {
        // disconnect() destroys the manager, so each operation starts from a fresh init
        BleConnector.getInstance().init(application);
        BleConnector.getInstance().setListener(new CommandListener() {
            @Override
            public void onCompletionListener() {
                callback.onSuccess();
            }

            @Override
            public void onError(Object message) {
                callback.onError(String.valueOf(message));
            }
        });
        BleConnector.getInstance().sendLine(token, true);
    }

    /**
     * disconnects from the lock
     */
    public void disconnect() {
        BleConnector.getInstance().disconnect();
    }
}
