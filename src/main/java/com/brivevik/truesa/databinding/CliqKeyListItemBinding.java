/*
 * Wraps one inflated cliq_key_list_item row, a LinearLayout, and holds direct references to its
 * battery, signal and key images, its name, status and firmware texts, a divider and its pair,
 * assign and firmware update buttons. Callers get an instance from inflate, which builds the view
 * tree and hands it to bind, or by calling bind on a view they inflated themselves. bind resolves
 * each child by id in a fixed order and constructs the object only once all of them are found.
 * Every public field is therefore non-null, and being final, each keeps the view found at bind
 * time.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class CliqKeyListItemBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it already typed as the
   * LinearLayout row, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batteryIv;

  @NonNull
  public final TextView batteryText;

  @NonNull
  public final TextView bluetoothFirmwareText;

  @NonNull
  public final Button btnAssignKey;

  @NonNull
  public final Button btnPairUnpair;

  @NonNull
  public final Button btnUpdateBluetoothFirmware;

  @NonNull
  public final Button btnUpdateKeyFirmware;

  @NonNull
  public final TextView bwFwAvailableVersion;

  @NonNull
  public final TextView cliqKeyTv;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceStatus;

  /**
   * Typed as a plain View, so whatever widget class the layout uses for this id passes the lookup
   * in bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView keyFirmwareText;

  @NonNull
  public final TextView keyFwAvailableVersion;

  @NonNull
  public final ImageView keyimgIv;

  @NonNull
  public final ImageView signalIv;

  @NonNull
  public final Button updateKeyButton;

  /**
   * Private, so bind is the only caller, and bind reaches this point only after every lookup
   * returned a non-null view.
   */
  private CliqKeyListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView batteryIv,
      @NonNull TextView batteryText, @NonNull TextView bluetoothFirmwareText,
      @NonNull Button btnAssignKey, @NonNull Button btnPairUnpair,
      @NonNull Button btnUpdateBluetoothFirmware, @NonNull Button btnUpdateKeyFirmware,
      @NonNull TextView bwFwAvailableVersion, @NonNull TextView cliqKeyTv,
      @NonNull TextView deviceName, @NonNull TextView deviceStatus, @NonNull View divider,
      @NonNull TextView keyFirmwareText, @NonNull TextView keyFwAvailableVersion,
      @NonNull ImageView keyimgIv, @NonNull ImageView signalIv, @NonNull Button updateKeyButton) {
    this.rootView = rootView;
    this.batteryIv = batteryIv;
    this.batteryText = batteryText;
    this.bluetoothFirmwareText = bluetoothFirmwareText;
    this.btnAssignKey = btnAssignKey;
    this.btnPairUnpair = btnPairUnpair;
    this.btnUpdateBluetoothFirmware = btnUpdateBluetoothFirmware;
    this.btnUpdateKeyFirmware = btnUpdateKeyFirmware;
    this.bwFwAvailableVersion = bwFwAvailableVersion;
    this.cliqKeyTv = cliqKeyTv;
    this.deviceName = deviceName;
    this.deviceStatus = deviceStatus;
    this.divider = divider;
    this.keyFirmwareText = keyFirmwareText;
    this.keyFwAvailableVersion = keyFwAvailableVersion;
    this.keyimgIv = keyimgIv;
    this.signalIv = signalIv;
    this.updateKeyButton = updateKeyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CliqKeyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). With no parent, the root's layout_ attributes have
    // nothing to be resolved against, and the row is left detached for the caller, for example an
    // adapter, to add.
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent so the root gets layout params made for that parent, but always
   * with attach set to false. With true it would return the parent instead of the row, and bind
   * needs the row. When attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static CliqKeyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cliq_key_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing child in this order is reported, so if both battery_iv and signal_iv
   * are absent, the message names battery_iv. Each lookup's generic result is assigned to a typed
   * local, so a view that has the right id but a different class fails with ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static CliqKeyListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.battery_iv;
      ImageView batteryIv = ViewBindings.findChildViewById(rootView, id);
      if (batteryIv == null) {
        break missingId;
      }

      id = R.id.batteryText;
      TextView batteryText = ViewBindings.findChildViewById(rootView, id);
      if (batteryText == null) {
        break missingId;
      }

      id = R.id.bluetoothFirmwareText;
      TextView bluetoothFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothFirmwareText == null) {
        break missingId;
      }

      id = R.id.btnAssignKey;
      Button btnAssignKey = ViewBindings.findChildViewById(rootView, id);
      if (btnAssignKey == null) {
        break missingId;
      }

      id = R.id.btnPairUnpair;
      Button btnPairUnpair = ViewBindings.findChildViewById(rootView, id);
      if (btnPairUnpair == null) {
        break missingId;
      }

      id = R.id.btnUpdateBluetoothFirmware;
      Button btnUpdateBluetoothFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateBluetoothFirmware == null) {
        break missingId;
      }

      id = R.id.btnUpdateKeyFirmware;
      Button btnUpdateKeyFirmware = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateKeyFirmware == null) {
        break missingId;
      }

      id = R.id.bwFwAvailableVersion;
      TextView bwFwAvailableVersion = ViewBindings.findChildViewById(rootView, id);
      if (bwFwAvailableVersion == null) {
        break missingId;
      }

      id = R.id.cliq_key_tv;
      TextView cliqKeyTv = ViewBindings.findChildViewById(rootView, id);
      if (cliqKeyTv == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceStatus;
      TextView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.keyFirmwareText;
      TextView keyFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (keyFirmwareText == null) {
        break missingId;
      }

      id = R.id.keyFwAvailableVersion;
      TextView keyFwAvailableVersion = ViewBindings.findChildViewById(rootView, id);
      if (keyFwAvailableVersion == null) {
        break missingId;
      }

      id = R.id.keyimg_iv;
      ImageView keyimgIv = ViewBindings.findChildViewById(rootView, id);
      if (keyimgIv == null) {
        break missingId;
      }

      id = R.id.signal_iv;
      ImageView signalIv = ViewBindings.findChildViewById(rootView, id);
      if (signalIv == null) {
        break missingId;
      }

      id = R.id.updateKeyButton;
      Button updateKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (updateKeyButton == null) {
        break missingId;
      }

      // The root is cast only here, after all children are found; a layout whose root is not a
      // LinearLayout then throws ClassCastException rather than the missing-view message.
      return new CliqKeyListItemBinding((LinearLayout) rootView, batteryIv, batteryText,
          bluetoothFirmwareText, btnAssignKey, btnPairUnpair, btnUpdateBluetoothFirmware,
          btnUpdateKeyFirmware, bwFwAvailableVersion, cliqKeyTv, deviceName, deviceStatus, divider,
          keyFirmwareText, keyFwAvailableVersion, keyimgIv, signalIv, updateKeyButton);
    }
    // getResourceName returns the "package:type/entry" form, e.g.
    // "com.brivevik.truesa:id/battery_iv" when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException here signals a layout that lacks a view this class requires, not a
    // null argument, so a layout edit that removes or renames a view surfaces at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
