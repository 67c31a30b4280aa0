/*
 * Binds the site_condition_stepper_layout views: a RelativeLayout root with a close icon, a
 * LinearLayout step container and a title text view. inflate builds the tree and passes its root
 * to bind. bind finds the three children in the order ic_close, lv_step, stepper_title and throws
 * naming the first absent one.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Fields are final and set once by the private constructor, which bind calls only after every
 * lookup has succeeded.
 */
public final class SiteConditionStepperLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final LinearLayout lvStep;

  @NonNull
  public final TextView stepperTitle;

  private SiteConditionStepperLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView icClose, @NonNull LinearLayout lvStep, @NonNull TextView stepperTitle) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.lvStep = lvStep;
    this.stepperTitle = stepperTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteConditionStepperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteConditionStepperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the root, not parent, comes back for bind. Attaching happens once
    // through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.site_condition_stepper_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteConditionStepperLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.lv_step;
      LinearLayout lvStep = ViewBindings.findChildViewById(rootView, id);
      if (lvStep == null) {
        break missingId;
      }

      id = R.id.stepper_title;
      TextView stepperTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepperTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all three lookups pass.
      return new SiteConditionStepperLayoutBinding((RelativeLayout) rootView, icClose, lvStep,
          stepperTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
