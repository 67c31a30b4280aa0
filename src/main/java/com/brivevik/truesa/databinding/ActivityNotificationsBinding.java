/*
 * Binds the activity_notifications layout, rooted in a RelativeLayout, to nine non-null view
 * fields. These are a close button, three CardViews, a title row, an icon, a nested RelativeLayout
 * and two text views. inflate creates the views and delegates to bind. bind finds each ID under
 * the root in a fixed order and either returns the full set or throws an exception naming the
 * first absent ID.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  /**
   * This field and the next two share the CardView type, so only their IDs tell them apart, and
   * bind must pass them to the constructor in this order.
   */
  @NonNull
  public final CardView cardViewBluetoothFirmwareRequired;

  @NonNull
  public final CardView cardViewKeyAssignRequired;

  @NonNull
  public final CardView cardViewKeyFirmwareRequired;

  @NonNull
  public final LinearLayout lvTitle;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final RelativeLayout rvHealthRecords;

  @NonNull
  public final TextView tvNoPushTitle;

  @NonNull
  public final TextView tvPushTitle;

  /**
   * Private, so every instance comes through bind with each view already found; it only stores the
   * arguments.
   */
  private ActivityNotificationsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull CardView cardViewBluetoothFirmwareRequired,
      @NonNull CardView cardViewKeyAssignRequired, @NonNull CardView cardViewKeyFirmwareRequired,
      @NonNull LinearLayout lvTitle, @NonNull ImageView rightIcon,
      @NonNull RelativeLayout rvHealthRecords, @NonNull TextView tvNoPushTitle,
      @NonNull TextView tvPushTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cardViewBluetoothFirmwareRequired = cardViewBluetoothFirmwareRequired;
    this.cardViewKeyAssignRequired = cardViewKeyAssignRequired;
    this.cardViewKeyFirmwareRequired = cardViewKeyFirmwareRequired;
    this.lvTitle = lvTitle;
    this.rightIcon = rightIcon;
    this.rvHealthRecords = rvHealthRecords;
    this.tvNoPushTitle = tvNoPushTitle;
    this.tvPushTitle = tvPushTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind rather than the parent;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // btn_close is checked first, so it is the one reported when the layout lacks it, even if
      // other views are also gone.
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.card_view_bluetooth_firmware_required;
      CardView cardViewBluetoothFirmwareRequired = ViewBindings.findChildViewById(rootView, id);
      if (cardViewBluetoothFirmwareRequired == null) {
        break missingId;
      }

      id = R.id.card_view_key_assign_required;
      CardView cardViewKeyAssignRequired = ViewBindings.findChildViewById(rootView, id);
      if (cardViewKeyAssignRequired == null) {
        break missingId;
      }

      id = R.id.card_view_key_firmware_required;
      CardView cardViewKeyFirmwareRequired = ViewBindings.findChildViewById(rootView, id);
      if (cardViewKeyFirmwareRequired == null) {
        break missingId;
      }

      id = R.id.lv_title;
      LinearLayout lvTitle = ViewBindings.findChildViewById(rootView, id);
      if (lvTitle == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // Expected to be a RelativeLayout; a view of another class under this ID throws
      // ClassCastException on assignment instead of failing the null check.
      id = R.id.rv_health_records;
      RelativeLayout rvHealthRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvHealthRecords == null) {
        break missingId;
      }

      id = R.id.tv_no_push_title;
      TextView tvNoPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPushTitle == null) {
        break missingId;
      }

      id = R.id.tv_push_title;
      TextView tvPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPushTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityNotificationsBinding((RelativeLayout) rootView, btnClose,
          cardViewBluetoothFirmwareRequired, cardViewKeyAssignRequired, cardViewKeyFirmwareRequired,
          lvTitle, rightIcon, rvHealthRecords, tvNoPushTitle, tvPushTitle);
    }
    // A layout missing only tv_push_title, for example, ends up here with a message naming
    // id/tv_push_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
