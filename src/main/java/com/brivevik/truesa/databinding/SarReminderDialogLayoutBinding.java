/*
 * Binds the sar_reminder_dialog_layout views: a NestedScrollView root holding an OK button plus
 * title and description text views, so callers reach them through typed fields. inflate builds the
 * tree and hands its root to bind, which finds the three children in order and throws naming the
 * first one that is absent.
 */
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

public final class SarReminderDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView customDialogDescription;

  @NonNull
  public final TextView customDialogTitle;

  private SarReminderDialogLayoutBinding(@NonNull NestedScrollView rootView, @NonNull Button btnOk,
      @NonNull TextView customDialogDescription, @NonNull TextView customDialogTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.customDialogDescription = customDialogDescription;
    this.customDialogTitle = customDialogTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SarReminderDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SarReminderDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that the inflated root, not the parent, is returned and passed to
    // bind. With attachToParent true, the later addView needs a non-null parent.
    View root = inflater.inflate(R.layout.sar_reminder_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SarReminderDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is btnOk, then description, then title. If btnOk is missing, the other two
    // are never searched, and the break carries id to the throw below.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.custom_dialog_description;
      TextView customDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (customDialogDescription == null) {
        break missingId;
      }

      id = R.id.custom_dialog_title;
      TextView customDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (customDialogTitle == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all three children are found.
      return new SarReminderDialogLayoutBinding((NestedScrollView) rootView, btnOk,
          customDialogDescription, customDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
