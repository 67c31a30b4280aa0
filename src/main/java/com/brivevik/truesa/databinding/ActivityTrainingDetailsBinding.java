/*
 * Wraps the inflated training-details layout in an immutable holder of typed view references.
 * Either inflate overload inflates the layout resource and passes its root to bind, or bind can be
 * applied to an existing hierarchy. Of the views held, only the styled player view has to be
 * present; the back button, error message and progress bar are taken as found and may be null.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.brivevik.truesa.R;

public final class ActivityTrainingDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ImageButton backButton;

  @Nullable
  public final TextView errorMessage;

  @Nullable
  public final ProgressBar loadingProgress;

  @NonNull
  public final StyledPlayerView videoStyledPlayerView;

  /**
   * Private, so instances are built only by bind after the player view has been found.
   */
  private ActivityTrainingDetailsBinding(@NonNull ConstraintLayout rootView,
      @Nullable ImageButton backButton, @Nullable TextView errorMessage,
      @Nullable ProgressBar loadingProgress, @NonNull StyledPlayerView videoStyledPlayerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.errorMessage = errorMessage;
    this.loadingProgress = loadingProgress;
    this.videoStyledPlayerView = videoStyledPlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the returned root the layout's own top view, which bind expects.
    View root = inflater.inflate(R.layout.activity_training_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingDetailsBinding bind(@NonNull View rootView) {
    // Only the player view is required in this layout.
    ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
    TextView errorMessage = ViewBindings.findChildViewById(rootView, R.id.errorMessage);
    ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, R.id.loadingProgress);

    // The only id ever assigned is the player view's, so that is the only name the error message
    // can carry.
    int id;
    missingId: {
      id = R.id.videoStyledPlayerView;
      StyledPlayerView videoStyledPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoStyledPlayerView == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ConstraintLayout.
      return new ActivityTrainingDetailsBinding((ConstraintLayout) rootView, backButton,
          errorMessage, loadingProgress, videoStyledPlayerView);
    }
    // Reached only when the player view lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
