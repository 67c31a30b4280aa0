/*
 * Implements a PD connection by combining a BleCliqGattCoordinator with a ConnectionData record.
 * The coordinator holds the connection state, the identified PD, the in-progress flag, the command
 * factories and the communication queue. ConnectionData holds the cached MAC address, BLE name,
 * RSSI and in-range flag. The coordinator reports back through the ConnectionCallbacks methods
 * here, and each of these fans out to the registered listeners. An instance is either restored
 * from the cache through create or built from fresh scan data.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.SimpleListenerHandler;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BleCliqPdConnectionImpl extends BleCliqPdConnection implements ConnectionCallbacks {
  private final @NonNull Context context;
  /**
   * Owns the GATT side of the connection; most state queries and operation bookkeeping are
   * delegated to it.
   */
  private final @NonNull BleCliqGattCoordinator connectionHandler;
  /**
   * Cached per-device data; its change callback is this::onDeviceChanged, so updates to it reach
   * the listeners.
   */
  private final @NonNull ConnectionData dataCache;
  private final @NonNull Handler handler;
  private final @NonNull SimpleListenerHandler<BleCliqPdConnection.Listener> listeners =
          new SimpleListenerHandler<>();

  /**
   * Tries to restore the connection from the cache. If the cache has no record of the parameters, returns null instead.
   * @param context The context.
   * @param cache The cache.
   * @param macAddress The mac address of the connection.
   * @return Restored connection or null.
   */
  @Nullable
  static BleCliqPdConnectionImpl create(@NonNull Context context, @NonNull CliqCache cache, @NonNull MacAddress macAddress, @NonNull Handler callbackHandler, @NonNull BluetoothDevice device) {
    // The private constructor throws IllegalStateException when the cache has no record, and this
    // is turned into the null return.
    try {
      return new BleCliqPdConnectionImpl(context, cache, macAddress, callbackHandler, device);
    } catch (IllegalStateException ex) {
      Logger.verbose("BleCliqPdConnectionImpl", "Could not retrieve connection data from cache.", ex);
      return null;
    }
  }

  @Nullable
  @Override
  public BleCliqPd getDevice() {
    return connectionHandler.getPd();
  }

  void resetConnection() {
    connectionHandler.markDisconnected();
  }

  /**
   * Requests an attempt to connect to the device.
   *
   * @return <code>true</code> if the connection attempt was issued;
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean connect() {
    Tracker.verifyInitialized();
    // The connection data is written to the cache only when a connection attempt was actually
    // issued.
    final boolean initiatedConnection = connectionHandler.connect(context);
    if (initiatedConnection) {
      dataCache.saveToCache();
    }
    return initiatedConnection;
  }

  @NonNull
  @Override
  public BleCliqPd requireDevice() {
    final BleCliqPd pd = getDevice();
    // Unlike getDevice, this turns an unidentified device into an IllegalStateException, so
    // callers must only use it once identification has happened.
    if (pd == null) {
      throw new IllegalStateException("The device was not identified.");
    } else {
      return pd;
    }
  }

  /**
   * Attempt to disconnect from the device.
   *
   * @return True if the device was already not connected, or was actively disconnected.
   */
  @Override
  public boolean disconnect() {
    // Short-circuits: when disconnect() returns true the state is not checked; when it returns
    // false the method still returns true if the state is already DISCONNECTED.
    return connectionHandler.disconnect() || connectionHandler.getConnectionState() == BleCliqConnectionState.DISCONNECTED;
  }

  /**
   * Disconnects the PD and removes any associated data from the cache.
   */
  @Override
  public void disconnectAndForget() {
    // The disconnect result is ignored, so the cache entry is removed even when the disconnect
    // request failed.
    disconnect();
    dataCache.removeFromCache();
  }

  void startMonitoring() {
    // Range tracking lives only in the cached data; isInRange reads the same flag.
    dataCache.markInRange();
  }

  void stopMonitoring() {
    dataCache.markOutOfRange();
  }

  @NonNull
  @Override
  protected CliqAsicCommandFactory getAsicCommandFactory() {
    return connectionHandler.getAsicCommandFactory();
  }

  @NonNull
  @Override
  protected CliqBleCommandFactory getBleCommandFactory() {
    return connectionHandler.getBleCommandFactory();
  }

  @Nullable
  @Override
  public String getBleName() {
    return dataCache.getBleName();
  }

  @NonNull
  @Override
  protected BleCliqCommunicationQueue getCommunicationQueue() {
    return connectionHandler.getCommunicationQueue();
  }

  @NonNull
  @Override
  protected Handler getHandler() {
    return handler;
  }

  @NonNull
  @Override
  public MacAddress getMacAddress() {
    return dataCache.getAddress();
  }

  @Override
  public boolean isBonded() {
    // This connection never uses bonding, which matches the NO_PAIRING mode below.
    return false;
  }

  @Override
  @NonNull
  public BleCliqPairingMode getPairingMode() {
    return BleCliqPairingMode.NO_PAIRING;
  }

  @Override
  public int getRssi() {
    return dataCache.getRssi();
  }

  @Override
  public @NonNull BleCliqConnectionState getState() {
    return connectionHandler.getConnectionState();
  }

  @Override
  public boolean hasDevice() {
    return connectionHandler.hasPd();
  }

  @Override
  public boolean isInRange() {
    return dataCache.isInRange();
  }

  @Override
  public boolean isOperationRunning() {
    return connectionHandler.isInProgress();
  }

  /**
   * Queues an attempt to read the device's current rssi value.
   *
   * @return Returns true if the measurement was queued successfully, otherwise returns false.
   */
  @Override
  public boolean refreshRssi() {
    return connectionHandler.requestRssi();
  }

  @Override
  public void registerBackgroundListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.registerBackgroundListener(listener);
  }

  @Override
  protected void registerBlockingListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.registerBlockingListener(listener);
  }

  @Override
  public void registerUiListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.registerUiListener(listener);
  }

  @Override
  protected void setDevice(@NonNull BleCliqPd pd) {
    connectionHandler.setIdentifiedPd(pd);
  }

  @Override
  protected void setOperationIsDone() {
    connectionHandler.clearInProgress();
  }

  @Override
  protected boolean setOperationIsRunning() {
    // BleCliqPdOperation.execute returns false when this returns false; setOperationIsDone clears
    // the flag again after the operation succeeds or fails.
    return connectionHandler.tryStartOperation();
  }

  @Override
  @NonNull
  public String toString() {
    return "BleCliqPdConnection{" +
            "macAddress='" + getMacAddress() + '\'' +
            ", bleName='" + getBleName() + '\'' +
            ", rssi=" + getRssi() +
            ", connectionState=" + getState() +
            ", device=" + getDevice() +
            '}';
  }

  @Override
  public void unregisterBackgroundListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.unregisterBackgroundListener(listener);
  }

  @Override
  protected void unregisterBlockingListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.unregisterBlockingListener(listener);
  }

  @Override
  public void unregisterUiListener(@NonNull BleCliqPdConnection.Listener listener) {
    listeners.unregisterUiListener(listener);
  }

  /**
   * Writes the given data to cache.
   *
   * @param name Bluetooth name received when scanning the device.
   * @param rssi RSSI received when scanning the device.
   */
  void storeData(@Nullable String name, int rssi) {
    dataCache.updateNameAndRssi(name, rssi);
  }

  @Override
  public void onConnectionStateChanged(final @NonNull BleCliqConnectionState previous, final @NonNull BleCliqConnectionState next) {
    // The previous and next states are not forwarded; listeners get the connection itself and read
    // the current state from it.
    listeners.notifyListeners(listener -> listener.onChanged(this));
  }

  @Override
  public void onDeviceChanged() {
    listeners.notifyListeners(listener -> listener.onChanged(this));
  }

  @Override
  public void onConnectionError(final @NonNull BleCliqPdConnectionError error) {
    listeners.notifyListeners(listener -> listener.onConnectionError(this, error));
  }

  private BleCliqPdConnectionImpl(@NonNull Context context, @NonNull CliqCache cache, @NonNull MacAddress macAddress, @NonNull Handler callbackHandler, @NonNull BluetoothDevice device) {
    this.context = context;
    this.handler = callbackHandler;
    // load returns null when the cache has no entry for this address; the exception raised in that
    // case is caught by create.
    final ConnectionData cd = ConnectionData.load(cache, macAddress, this::onDeviceChanged);
    if(cd == null) {
      throw new IllegalStateException("Could not retrieve connection data from cache.");
    }
    dataCache = cd;
    // The coordinator is built last, once dataCache is assigned, because it is handed both
    // dataCache and this as its callback target.
    connectionHandler = new BleCliqGattCoordinator(callbackHandler, device, dataCache, this);
  }

  BleCliqPdConnectionImpl(@NonNull Context context, @NonNull CliqCache cache, @NonNull MacAddress macAddress, @NonNull Handler callbackHandler, @NonNull BluetoothDevice device, @NonNull String name, int rssi) {
    this.context = context;
    this.handler = callbackHandler;
    // Scan data seeds a new cache record here, rather than one being loaded.
    dataCache = new ConnectionData(cache, macAddress, name, rssi, this::onDeviceChanged);
    connectionHandler = new BleCliqGattCoordinator(callbackHandler, device, dataCache, this);
  }
}
