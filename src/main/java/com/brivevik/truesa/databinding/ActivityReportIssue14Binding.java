/*
 * Binds the activity_report_issue14 layout to seven typed child fields plus its root. Both inflate
 * overloads inflate the layout and then call bind. bind checks each child ID in turn and builds
 * the binding only when all of them are found. A missing ID ends binding with an exception that
 * carries that ID's resource name. The object holds no state beyond these final view references.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

@SuppressWarnings("UnusedDeclaration")
public final class ActivityReportIssue14Binding implements ViewBinding {
  /**
   * Returned unchanged by getRoot. Its static type comes from the cast in bind, so a layout whose
   * root is not a RelativeLayout cannot be bound.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNo;

  @NonNull
  public final RadioButton radioYes;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so bind is the only way to obtain an instance, and each reference comes from a
   * successful lookup.
   */
  private ActivityReportIssue14Binding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull LinearLayout lvButtons, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioNo, @NonNull RadioButton radioYes, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.lvButtons = lvButtons;
    this.radioGroup = radioGroup;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportIssue14Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssue14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to parent at this step. When parent is non-null it only shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.activity_report_issue14, parent, false);
    // A true flag with a null parent fails at addView, so callers pass a parent whenever they ask
    // for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssue14Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Lookups run in declaration order, and the first null breaks out with id set to that ID. If
    // radioNo and textView2 were both missing, only radioNo would be named.
    missingId: {
      id = R.id.btnBack;
      // A child found with the right ID but a different widget class fails on the cast rather than
      // producing null.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioNo;
      RadioButton radioNo = ViewBindings.findChildViewById(rootView, id);
      if (radioNo == null) {
        break missingId;
      }

      id = R.id.radioYes;
      RadioButton radioYes = ViewBindings.findChildViewById(rootView, id);
      if (radioYes == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // All seven children exist at this point, so the instance is fully populated.
      return new ActivityReportIssue14Binding((RelativeLayout) rootView, btnBack, btnNext,
          lvButtons, radioGroup, radioNo, radioYes, textView2);
    }
    // Runs only after a break, when id names the missing view; getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
