/*
 * Binds the content_pairing_instructions layout to typed fields. inflate loads the layout and
 * passes the root to bind. bind looks up five required child views by id and builds the binding,
 * or throws naming the first id it cannot find.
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

import pl.droidsonroids.gif.GifImageView;

public final class ContentPairingInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GifImageView animationImg;

  @NonNull
  public final Button nextStepBtn;

  @NonNull
  public final TextView stepDescTv;

  @NonNull
  public final TextView stepnoTv;

  @NonNull
  public final TextView timerText;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null.
   */
  private ContentPairingInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull GifImageView animationImg, @NonNull Button nextStepBtn,
      @NonNull TextView stepDescTv, @NonNull TextView stepnoTv, @NonNull TextView timerText) {
    this.rootView = rootView;
    this.animationImg = animationImg;
    this.nextStepBtn = nextStepBtn;
    this.stepDescTv = stepDescTv;
    this.stepnoTv = stepnoTv;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPairingInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPairingInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the call returns the layout root rather than the parent.
    // Attaching is left to addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_pairing_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPairingInstructionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break skips the return and falls to the throw below, with id still holding the failed
    // lookup. For example, a missing nextStep_btn leaves id as R.id.nextStep_btn, and stepDescTv
    // and the later lookups never run.
    missingId: {
      id = R.id.animationImg;
      GifImageView animationImg = ViewBindings.findChildViewById(rootView, id);
      if (animationImg == null) {
        break missingId;
      }

      id = R.id.nextStep_btn;
      Button nextStepBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextStepBtn == null) {
        break missingId;
      }

      id = R.id.step_desc_tv;
      TextView stepDescTv = ViewBindings.findChildViewById(rootView, id);
      if (stepDescTv == null) {
        break missingId;
      }

      id = R.id.stepno_tv;
      TextView stepnoTv = ViewBindings.findChildViewById(rootView, id);
      if (stepnoTv == null) {
        break missingId;
      }

      id = R.id.timerText;
      TextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ContentPairingInstructionsBinding((LinearLayout) rootView, animationImg,
          nextStepBtn, stepDescTv, stepnoTv, timerText);
    }
    // This is reached only through a break, and it turns the int id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
