/*
 * Binds the activity_site_condition_questionnaire layout, a FrameLayout root holding twelve
 * looked-up views, one of which is an included sub-layout. inflate creates the tree and hands it
 * to bind, which checks each id in turn. For stepperLayout, bind passes the found view on to
 * SiteConditionStepperLayoutBinding.bind, so the nested layout is exposed as its own binding
 * object rather than as a plain View. Any absent id ends bind with a NullPointerException naming
 * that id, so a returned holder means every looked-up view was found.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ActivitySiteConditionQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout cameraContainer;

  @NonNull
  public final TextureView cameraTextureView;

  @NonNull
  public final Button captureButton;

  @NonNull
  public final Button doneWithPhotosButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout normalQuestionsContainer;

  @NonNull
  public final TextView photosLabel;

  @NonNull
  public final RecyclerView photosPreviewRecyclerView;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final RecyclerView questionsRecyclerView;

  @NonNull
  public final TextView stepTitleTextView;

  /**
   * Holds the nested binding for the included layout, so its inner views are reached through that
   * object rather than through fields here.
   */
  @NonNull
  public final SiteConditionStepperLayoutBinding stepperLayout;

  /**
   * Takes the already-checked views plus the nested binding; it performs no validation of its own.
   */
  private ActivitySiteConditionQuestionnaireBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout cameraContainer, @NonNull TextureView cameraTextureView,
      @NonNull Button captureButton, @NonNull Button doneWithPhotosButton,
      @NonNull Button nextButton, @NonNull LinearLayout normalQuestionsContainer,
      @NonNull TextView photosLabel, @NonNull RecyclerView photosPreviewRecyclerView,
      @NonNull Button previousButton, @NonNull RecyclerView questionsRecyclerView,
      @NonNull TextView stepTitleTextView, @NonNull SiteConditionStepperLayoutBinding stepperLayout) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.cameraTextureView = cameraTextureView;
    this.captureButton = captureButton;
    this.doneWithPhotosButton = doneWithPhotosButton;
    this.nextButton = nextButton;
    this.normalQuestionsContainer = normalQuestionsContainer;
    this.photosLabel = photosLabel;
    this.photosPreviewRecyclerView = photosPreviewRecyclerView;
    this.previousButton = previousButton;
    this.questionsRecyclerView = questionsRecyclerView;
    this.stepTitleTextView = stepTitleTextView;
    this.stepperLayout = stepperLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout root given to bind; every other view field was found beneath it.
    return rootView;
  }

  @NonNull
  public static ActivitySiteConditionQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySiteConditionQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the returned View is the layout root
    // and not the parent; the parent, when present, only shapes layout parameters until addView
    // below.
    View root = inflater.inflate(R.layout.activity_site_condition_questionnaire, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySiteConditionQuestionnaireBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups follow the field order and the first null stops them, so with both cameraContainer
      // and nextButton absent, only cameraContainer is named.
      id = R.id.cameraContainer;
      RelativeLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.cameraTextureView;
      TextureView cameraTextureView = ViewBindings.findChildViewById(rootView, id);
      if (cameraTextureView == null) {
        break missingId;
      }

      id = R.id.captureButton;
      Button captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.doneWithPhotosButton;
      Button doneWithPhotosButton = ViewBindings.findChildViewById(rootView, id);
      if (doneWithPhotosButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.normalQuestionsContainer;
      LinearLayout normalQuestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (normalQuestionsContainer == null) {
        break missingId;
      }

      id = R.id.photosLabel;
      TextView photosLabel = ViewBindings.findChildViewById(rootView, id);
      if (photosLabel == null) {
        break missingId;
      }

      id = R.id.photosPreviewRecyclerView;
      RecyclerView photosPreviewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (photosPreviewRecyclerView == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.questionsRecyclerView;
      RecyclerView questionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (questionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.stepTitleTextView;
      TextView stepTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepTitleTextView == null) {
        break missingId;
      }

      id = R.id.stepperLayout;
      // Looked up as a plain View, because the views inside it are reached through the nested
      // binding built next.
      View stepperLayout = ViewBindings.findChildViewById(rootView, id);
      if (stepperLayout == null) {
        break missingId;
      }
      // Converts the raw include root into its own binding; this runs only after all eleven views
      // of this layout were found, as the last step before construction.
      SiteConditionStepperLayoutBinding binding_stepperLayout = SiteConditionStepperLayoutBinding.bind(stepperLayout);

      // Casts the root to FrameLayout; any other root type throws ClassCastException before the
      // holder exists.
      return new ActivitySiteConditionQuestionnaireBinding((FrameLayout) rootView, cameraContainer,
          cameraTextureView, captureButton, doneWithPhotosButton, nextButton,
          normalQuestionsContainer, photosLabel, photosPreviewRecyclerView, previousButton,
          questionsRecyclerView, stepTitleTextView, binding_stepperLayout);
    }
    // Only reached through a break, when id still holds the value of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
