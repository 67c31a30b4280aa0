package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * This class represents the binding for the user error reporting dialog layout, rooted in a
 * nested scroll view.
 *
 * <p><b>UI Components:</b></p>
 * <ul>
 *   <li><b>Custom Dialog Title:</b> The title text of the dialog.</li>
 *   <li><b>Error Message:</b> The error message text.</li>
 *   <li><b>Tracking ID:</b> The tracking ID text.</li>
 *   <li><b>Close Button:</b> The button for closing the dialog.</li>
 *   <li><b>Copy Error Message Button:</b> The button for copying the error message.</li>
 *   <li><b>Call Support Button:</b> The button for calling support.</li>
 * </ul>
 */
public final class UserErrorReportingDialogLayoutBinding implements ViewBinding {
  /**
   * The root is the dialog's scroll view itself, so it is never looked up by ID and can never be
   * reported as missing.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnCallSupport;

  @NonNull
  public final Button btnCloseDialog;

  @NonNull
  public final Button btnCopyErrorMessage;

  @NonNull
  public final TextView customDialogTitle;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView trackingId;

  /**
   * Only bind creates instances, and only after every child view has been found, so none of the
   * public fields is ever null.
   */
  private UserErrorReportingDialogLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnCallSupport, @NonNull Button btnCloseDialog,
      @NonNull Button btnCopyErrorMessage, @NonNull TextView customDialogTitle,
      @NonNull TextView errorMessage, @NonNull TextView trackingId) {
    this.rootView = rootView;
    this.btnCallSupport = btnCallSupport;
    this.btnCloseDialog = btnCloseDialog;
    this.btnCopyErrorMessage = btnCopyErrorMessage;
    this.customDialogTitle = customDialogTitle;
    this.errorMessage = errorMessage;
    this.trackingId = trackingId;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserErrorReportingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserErrorReportingDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout params, while the returned view stays the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.user_error_reporting_dialog_layout, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserErrorReportingDialogLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // id always holds the lookup just tried, so leaving the block early leaves it naming the
    // absent view; only the first absence in this order is reported.
    missingId: {
      id = R.id.btnCallSupport;
      Button btnCallSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnCallSupport == null) {
        break missingId;
      }

      id = R.id.btnCloseDialog;
      Button btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnCopyErrorMessage;
      Button btnCopyErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyErrorMessage == null) {
        break missingId;
      }

      id = R.id.custom_dialog_title;
      TextView customDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (customDialogTitle == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.trackingId;
      TextView trackingId = ViewBindings.findChildViewById(rootView, id);
      if (trackingId == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a NestedScrollView.
      return new UserErrorReportingDialogLayoutBinding((NestedScrollView) rootView, btnCallSupport,
          btnCloseDialog, btnCopyErrorMessage, customDialogTitle, errorMessage, trackingId);
    }
    // If only trackingId is absent, the message reads "Missing required view with ID:
    // <package>:id/trackingId".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
