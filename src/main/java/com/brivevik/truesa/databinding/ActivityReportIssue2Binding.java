/*
 * Binds the activity_report_issue2 layout to the same eight child fields that
 * ActivityReportIssue1Binding uses, while inflating a different layout resource. inflate creates
 * the tree and then calls bind. bind resolves each child ID in a fixed order and constructs the
 * binding only when every lookup succeeds. If a lookup fails, it raises an exception naming the
 * first missing ID.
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
public final class ActivityReportIssue2Binding implements ViewBinding {
  /**
   * Private root for getRoot. It is a RelativeLayout because bind casts it before construction.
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
  public final RadioButton radioLattice;

  @NonNull
  public final RadioButton radioMonopole;

  @NonNull
  public final RadioButton radioRooftop;

  @NonNull
  public final TextView textView2;

  /**
   * Only bind invokes this, and its argument order mirrors the call there.
   */
  private ActivityReportIssue2Binding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull LinearLayout lvButtons, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioLattice, @NonNull RadioButton radioMonopole,
      @NonNull RadioButton radioRooftop, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.lvButtons = lvButtons;
    this.radioGroup = radioGroup;
    this.radioLattice = radioLattice;
    this.radioMonopole = radioMonopole;
    this.radioRooftop = radioRooftop;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportIssue2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssue2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. The parent, when present, only influences the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.activity_report_issue2, parent, false);
    // A true flag needs a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssue2Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Every lookup records its ID first, so whichever view breaks out is the one named in the
    // exception. Checking btnBack first means it wins over any later missing ID.
    missingId: {
      id = R.id.btnBack;
      // The search covers only rootView's descendants. The result is cast to the declared widget
      // type, so a wrong class throws before the null check.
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

      id = R.id.radioLattice;
      RadioButton radioLattice = ViewBindings.findChildViewById(rootView, id);
      if (radioLattice == null) {
        break missingId;
      }

      id = R.id.radioMonopole;
      RadioButton radioMonopole = ViewBindings.findChildViewById(rootView, id);
      if (radioMonopole == null) {
        break missingId;
      }

      id = R.id.radioRooftop;
      RadioButton radioRooftop = ViewBindings.findChildViewById(rootView, id);
      if (radioRooftop == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // Reached only with all eight views found. Casting the root fails if the layout's root
      // element is not a RelativeLayout.
      return new ActivityReportIssue2Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          radioGroup, radioLattice, radioMonopole, radioRooftop, textView2);
    }
    // getResourceName maps the failing ID to its qualified name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null result, keeping bind's NonNull promise.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
