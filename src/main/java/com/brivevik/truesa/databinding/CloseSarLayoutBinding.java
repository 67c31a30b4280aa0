/*
 * Binds the close_sar_layout tree, a LinearLayout that holds three buttons, and exposes the root
 * under two names. inflate builds the tree and passes it to bind, which looks up the buttons by id
 * and reports the first one missing. The section container needs no lookup, because it is the root
 * view itself.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class CloseSarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeSARButton;

  /**
   * Holds the same object as rootView, set from it in bind, so changes made through either name
   * affect the same view.
   */
  @NonNull
  public final LinearLayout closeSARSection;

  @NonNull
  public final Button reportIssueButton;

  @NonNull
  public final Button teamCheckinButton;

  /**
   * Private; bind supplies every argument, including rootView twice, once as the root and once as
   * closeSARSection.
   */
  private CloseSarLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button closeSARButton,
      @NonNull LinearLayout closeSARSection, @NonNull Button reportIssueButton,
      @NonNull Button teamCheckinButton) {
    this.rootView = rootView;
    this.closeSARButton = closeSARButton;
    this.closeSARSection = closeSARSection;
    this.reportIssueButton = reportIssueButton;
    this.teamCheckinButton = teamCheckinButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloseSarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloseSarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.close_sar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloseSarLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Checks run closeSARButton, then reportIssueButton, then teamCheckinButton, and the first
    // miss decides the id named in the exception.
    missingId: {
      id = R.id.closeSARButton;
      Button closeSARButton = ViewBindings.findChildViewById(rootView, id);
      if (closeSARButton == null) {
        break missingId;
      }

      // Taken from the root by cast instead of an id lookup, so it can never be reported missing.
      // A root that is not a LinearLayout throws ClassCastException here, before the last two
      // buttons are checked.
      LinearLayout closeSARSection = (LinearLayout) rootView;

      id = R.id.reportIssueButton;
      Button reportIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueButton == null) {
        break missingId;
      }

      id = R.id.teamCheckinButton;
      Button teamCheckinButton = ViewBindings.findChildViewById(rootView, id);
      if (teamCheckinButton == null) {
        break missingId;
      }

      return new CloseSarLayoutBinding((LinearLayout) rootView, closeSARButton, closeSARSection,
          reportIssueButton, teamCheckinButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a required button, with its resource name appended, rather than
    // a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
