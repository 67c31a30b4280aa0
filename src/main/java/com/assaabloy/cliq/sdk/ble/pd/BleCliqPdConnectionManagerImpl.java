/*
 * Sets up and tears down the PD connection registry. The registry runs on its own background
 * handler, bound to the system Bluetooth adapter. It receives scan results as a scanner listener
 * registered under a fixed tag. A Bluetooth state receiver disconnects all registry connections
 * when Bluetooth is switched off. Lookups and filtered lists are served from the registry, and
 * shutdown releases the looper, the scanner listener and the receiver.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.BleStateReceiver;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.stg.android.util.BackgroundThreadHandler;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.android.util.function.Predicate;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Objects;

class BleCliqPdConnectionManagerImpl {

  private final Logger logger = new Logger(this,"BleCliqPdConnectionMana");
  private final @NonNull BleCliqPdConnectionRegistry scanDeviceManager;

  private final @NonNull Function<MacAddress, BluetoothDevice> deviceLookup;

  private final @NonNull Handler handler;
  private final @NonNull Runnable unregisterScannerListener;
  private final @NonNull BleStateReceiver bleReceiver;

  BleCliqPdConnectionManagerImpl(@NonNull Context appContext, @NonNull BleCliqScanner scanner) {
    // Connection lookups resolve a MAC address to a BluetoothDevice through the scanner's own
    // device table.
    this.deviceLookup = scanner::getDevice;
    // This background handler is passed to the registry and is quit in shutdown.
    this.handler = BackgroundThreadHandler.createInstance();

    // requireNonNull makes construction throw NullPointerException when the system has no
    // BluetoothManager or no adapter.
    final BluetoothManager manager = Objects.requireNonNull(ContextCompat.getSystemService(appContext, BluetoothManager.class));
    final BluetoothAdapter ourAdapter = Objects.requireNonNull(manager.getAdapter());
    this.scanDeviceManager = new BleCliqPdConnectionRegistry(appContext, ourAdapter, handler, new TimeUtil());
    // Uses the same tag as the registration below, so the shutdown call removes exactly this
    // listener.
    this.unregisterScannerListener = () -> scanner.unregisterListener("BleCliqPdConnectionUniv");
    scanner.registerListener("BleCliqPdConnectionUniv", scanDeviceManager);

    bleReceiver = new ManagerBleReceiver(scanDeviceManager);
    bleReceiver.register(appContext);
  }

  @NonNull
  BleCliqPdConnectionList getConnectionList() {
    return BleCliqPdConnectionListView.create(scanDeviceManager);
  }

  void shutdown() {
    // Quitting the looper stops further work posted to this handler before the scanner and
    // Bluetooth-state callbacks are detached.
    handler.getLooper().quit();
    unregisterScannerListener.run();
    bleReceiver.unregister();
  }

  /**
   * Returns the connection to the PD with the given MAC address.
   *
   * @param address MAC address of the connection.
   *
   * @return <code>null</code> if no such PD was found; connection otherwise.
   */
  @Nullable
  BleCliqPdConnection getConnection(@NonNull MacAddress address) {
    // Delegates to the registry with the scanner-based device lookup; the result is null when no
    // PD with that address is known.
    return scanDeviceManager.getConnection(address, deviceLookup);
  }

  /**
   * Returns a connection list that was filtered using the given predicate.
   *
   * @param predicate The predicate to filter the found connections by.
   * @return A connection list that was filtered using the given predicate.
   */
  @NonNull
  BleCliqPdConnectionList findConnections(@NonNull Predicate<BleCliqPdConnection> predicate) {
    return BleCliqPdConnectionListView.create(scanDeviceManager, predicate);
  }

  private class ManagerBleReceiver extends BleStateReceiver {
    private final @NonNull BleCliqPdConnectionRegistry deviceManager;

    ManagerBleReceiver(@NonNull BleCliqPdConnectionRegistry deviceManager) {
      this.deviceManager = deviceManager;
    }

    @Override
    protected void onBleEnabled() {
      // Do nothing.
    }

    @Override
    protected void onBleDisabled() {
      logger.debug("onBleDisabled()");
      // Turning Bluetooth off makes the registry disconnect every connection; turning it back on
      // does not reconnect anything.
      deviceManager.disconnectAll();
    }
  }
}
