/*
 * Holds typed references to a scrolling dialog layout's continue button, title text and error
 * text. inflate builds the layout and passes its root to bind, which finds the three views by id
 * or throws, naming the first one missing.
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

public final class ReportIssueDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView customDialogTitle;

  @NonNull
  public final TextView errorMessage;

  /**
   * Only stores the references; bind has already confirmed that all three exist.
   */
  private ReportIssueDialogFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnContinue, @NonNull TextView customDialogTitle,
      @NonNull TextView errorMessage) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.customDialogTitle = customDialogTitle;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportIssueDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportIssueDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root; attaching, if
    // asked, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.report_issue_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportIssueDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the exception.
    int id;
    // Lookups run in the order btnContinue, custom_dialog_title, errorMessage; for example, if
    // only errorMessage is missing, the first two succeed and the message names errorMessage.
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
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

      return new ReportIssueDialogFragmentBinding((NestedScrollView) rootView, btnContinue,
          customDialogTitle, errorMessage);
    }
    // Only reached after a failed lookup, with id still holding that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
