/*
 * Inflates or wraps the item_question_photo layout and holds typed references to its capture
 * button, RecyclerView and question TextView, so callers avoid repeated id lookups. Both inflate
 * overloads end in bind, the only caller of the private constructor. bind either finds every
 * required child or throws, so a returned object never has a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ItemQuestionPhotoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button capturePhotoButton;

  @NonNull
  public final RecyclerView capturedPhotosRecyclerView;

  @NonNull
  public final TextView questionText;

  private ItemQuestionPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull Button capturePhotoButton, @NonNull RecyclerView capturedPhotosRecyclerView,
      @NonNull TextView questionText) {
    this.rootView = rootView;
    this.capturePhotoButton = capturePhotoButton;
    this.capturedPhotosRecyclerView = capturedPhotosRecyclerView;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters shape the root, but attaching is left false
    // here and done below, so bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_question_photo, parent, false);
    // When attachToParent is true, parent must be non-null or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionPhotoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still naming that view, so only the first
    // missing view in the order below is reported.
    missingId: {
      id = R.id.capturePhotoButton;
      Button capturePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (capturePhotoButton == null) {
        break missingId;
      }

      id = R.id.capturedPhotosRecyclerView;
      RecyclerView capturedPhotosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (capturedPhotosRecyclerView == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemQuestionPhotoBinding((LinearLayout) rootView, capturePhotoButton,
          capturedPhotosRecyclerView, questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
