/*
 * Inflates or wraps the item_questionnaire_summary layout, whose root is a CardView, and keeps
 * typed references to three TextViews for answer count, section title and status. inflate calls
 * bind, the only path into the private constructor. bind looks up each child in a fixed order and
 * throws on the first one it cannot find, so instances never hold null views.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ItemQuestionnaireSummaryBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as CardView rather than the plain View that ViewBinding
   * declares.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView answerCountTextView;

  @NonNull
  public final TextView sectionTitleTextView;

  @NonNull
  public final TextView statusTextView;

  private ItemQuestionnaireSummaryBinding(@NonNull CardView rootView,
      @NonNull TextView answerCountTextView, @NonNull TextView sectionTitleTextView,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.answerCountTextView = answerCountTextView;
    this.sectionTitleTextView = sectionTitleTextView;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only lends its layout parameters; attaching is done manually below so the
    // returned root is the CardView itself, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_questionnaire_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireSummaryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // For example, if sectionTitleTextView is absent, answerCountTextView is found, id becomes
    // R.id.sectionTitleTextView, and the break skips the constructor so that name goes into the
    // exception.
    missingId: {
      id = R.id.answerCountTextView;
      TextView answerCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (answerCountTextView == null) {
        break missingId;
      }

      id = R.id.sectionTitleTextView;
      TextView sectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleTextView == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a CardView.
      return new ItemQuestionnaireSummaryBinding((CardView) rootView, answerCountTextView,
          sectionTitleTextView, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
