/*
 * Inflates or wraps the item_section_selection layout, a CardView root holding question count and
 * section title TextViews, and exposes both as typed fields. inflate hands the new root to bind,
 * the only caller of the private constructor, which throws when either child is absent.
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

public final class ItemSectionSelectionBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it as a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView questionCountTextView;

  @NonNull
  public final TextView sectionTitleTextView;

  private ItemSectionSelectionBinding(@NonNull CardView rootView,
      @NonNull TextView questionCountTextView, @NonNull TextView sectionTitleTextView) {
    this.rootView = rootView;
    this.questionCountTextView = questionCountTextView;
    this.sectionTitleTextView = sectionTitleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so root is the CardView itself; a true attachToParent adds it below and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_section_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // questionCountTextView is checked first, so when both children are missing only it is named
    // in the exception.
    missingId: {
      id = R.id.questionCountTextView;
      TextView questionCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (questionCountTextView == null) {
        break missingId;
      }

      id = R.id.sectionTitleTextView;
      TextView sectionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a CardView.
      return new ItemSectionSelectionBinding((CardView) rootView, questionCountTextView,
          sectionTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
