/*
 * Watches the system's bond-state broadcasts for one key address and turns them into onBonded and
 * onBondFailed callbacks. register2 registers on the application context and stores the matching
 * unregister action, and unregister2 runs that action, tolerating a receiver that is already
 * unregistered. A change to BONDED always reports success. A change to NONE reports failure only
 * when it did not come from BONDED and does not end a re-bond. The rebonding flag, set when
 * bonding starts from any state other than NONE, lets the NONE that clears an old bond pass
 * without a failure.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Locale;

class BondStateReceiver extends BroadcastReceiver {
    private final Logger logger = new Logger(this, "BondingReceiver");

    private final MacAddress address;
    private final BondStateCallback callback;
    private boolean rebonding = false;
    /**
     * Starts as a no-op, so unregister2 before register2 does nothing; volatile makes the action
     * stored by register2 visible to another thread calling unregister2.
     */
    private volatile Runnable unregisterAction = () -> {
    };

    BondStateReceiver(MacAddress address, BondStateCallback callback) {
        this.address = address;
        this.callback = callback;
    }

    void register2(Context context) {
        logger.debug(String.format("register(context=[%s])", context));

        Context app = context.getApplicationContext();
        // Captures the application context, so unregister uses the same context the receiver was
        // registered on.
        unregisterAction = () -> app.unregisterReceiver(this);
        app.registerReceiver(this, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    void unregister2() {
        logger.debug("unregister()");

        try {
            unregisterAction.run();
        } catch (IllegalArgumentException e) {
            // This could happen if the receiver was unregistered previously
            logger.verbose("Receiver could not be unregistered. Perhaps it's already unregistered.", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug(String.format("onReceive(context=[%s], intent=[%s])", context, intent));

        // Broadcasts for other devices are ignored; an intent without a device yields a null
        // address for the comparison.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction()) && address.equals(getAddress(intent))) {
            handleStateChanged2(getPreviousBondState(intent), getBondState(intent));
        }
    }

    private static int getBondState(Intent intent) {
        // Integer.MIN_VALUE marks a missing extra; describeBondState prints it as ERROR, and
        // handleStateChanged2 logs it through the default branch.
        return intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
    }

    private static int getPreviousBondState(Intent intent) {
        return intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);
    }

    private void handleStateChanged2(int previousState, int currentState) {
        logger.debug(String.format("handleStateChanged(previousState=[%s], currentState=[%s])",
                describeBondState(previousState), describeBondState(currentState)));

        switch (currentState) {
            case BluetoothDevice.BOND_NONE:
                onBondNone(previousState);
                break;
            case BluetoothDevice.BOND_BONDING:
                onBonding(previousState);
                break;
            case BluetoothDevice.BOND_BONDED:
                onBonded();
                break;
            default:
                logger.assertion(String.format("Bond for %s changed to unknown state %s (from %s)", address, currentState, describeBondState(previousState)));
        }
    }

    private static BluetoothDevice getDevice(Intent intent) {
        //noinspection deprecation
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }

    private static MacAddress getAddress(Intent intent) {
        BluetoothDevice dev = getDevice(intent);
        return dev == null ? null : new MacAddress(dev.getAddress());
    }

    private void onBonded() {
        logger.info(String.format("Bonded to %s", address));
        rebonding = false;
        callback.onBonded();
    }

    /**
     * Example: BONDED to NONE only logs the unbond; BONDED to BONDING to NONE clears the rebonding
     * flag silently; NONE to BONDING to NONE calls onBondFailed.
     */
    private void onBondNone(int previousState) {
        if (previousState == BluetoothDevice.BOND_BONDED) {
            logger.info(String.format("Unbonded from %s", address));
        } else if (rebonding) {
            logger.info(String.format("Bonding cleared for %s", address));
            rebonding = false;
        } else {
            logger.warning(String.format("Bonding failed for %s", address));
            callback.onBondFailed();
        }
    }

    /**
     * Any previous state other than NONE, including the missing-extra marker, counts as
     * re-bonding.
     */
    private void onBonding(int previousState) {
        if (previousState == BluetoothDevice.BOND_NONE) {
            logger.debug(String.format("Bonding to %s...", address));
        } else {
            logger.debug(String.format("Re-bonding to %s...", address));
            rebonding = true;
        }
    }

    private static String describeBondState(int state) {
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case Integer.MIN_VALUE:
                return "ERROR";
            default:
                return String.format(Locale.ROOT, "? (%d)", state);
        }
    }

    interface BondStateCallback {
        void onBonded();

        void onBondFailed();
    }
}
