/*
 * View binding for the accept_reject_layout layout. The inflate overloads inflate the layout and
 * pass it to bind. bind looks up each required child by id and returns a binding that holds direct
 * references to them. The root LinearLayout serves as the acceptRejectSection field, so only the
 * two buttons and the lock-count text are looked up.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class AcceptRejectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout acceptRejectSection;

  @NonNull
  public final Button createSARButton;

  @NonNull
  public final TextView numberOfLocksText;

  @NonNull
  public final Button rejectButton;

  private AcceptRejectLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout acceptRejectSection, @NonNull Button createSARButton,
      @NonNull TextView numberOfLocksText, @NonNull Button rejectButton) {
    this.rootView = rootView;
    this.acceptRejectSection = acceptRejectSection;
    this.createSARButton = createSARButton;
    this.numberOfLocksText = numberOfLocksText;
    this.rejectButton = rejectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcceptRejectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcceptRejectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so the parent only supplies layout params, and it is
    // added by hand below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.accept_reject_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceptRejectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a failed lookup breaks out with id naming the
    // view that is missing.
    missingId: {
      // The root view itself is this section, so there is no lookup and this step cannot fail, but
      // the root must be a LinearLayout or the cast throws.
      LinearLayout acceptRejectSection = (LinearLayout) rootView;

      id = R.id.createSARButton;
      Button createSARButton = ViewBindings.findChildViewById(rootView, id);
      if (createSARButton == null) {
        break missingId;
      }

      id = R.id.numberOfLocksText;
      TextView numberOfLocksText = ViewBindings.findChildViewById(rootView, id);
      if (numberOfLocksText == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      return new AcceptRejectLayoutBinding((LinearLayout) rootView, acceptRejectSection,
          createSARButton, numberOfLocksText, rejectButton);
    }
    // The missing id is turned into its resource name, so the exception names the absent view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
