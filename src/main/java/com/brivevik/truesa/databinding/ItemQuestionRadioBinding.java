/*
 * Inflates or wraps the item_question_radio layout and keeps typed references to its RadioGroup
 * and question TextView. inflate delegates to bind, the only path to the private constructor. bind
 * throws rather than return an instance with a missing child.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ItemQuestionRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup optionsRadioGroup;

  @NonNull
  public final TextView questionText;

  private ItemQuestionRadioBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup optionsRadioGroup, @NonNull TextView questionText) {
    this.rootView = rootView;
    this.optionsRadioGroup = optionsRadioGroup;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form creates the root without a parent, so no parent layout parameters
    // apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching is requested, so root stays the inflated layout itself;
    // the addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.item_question_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionRadioBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in order with optionsRadioGroup first, so if both children are missing, the
    // exception names optionsRadioGroup because the break leaves id at that value.
    missingId: {
      id = R.id.optionsRadioGroup;
      RadioGroup optionsRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsRadioGroup == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when rootView is not a LinearLayout.
      return new ItemQuestionRadioBinding((LinearLayout) rootView, optionsRadioGroup, questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
