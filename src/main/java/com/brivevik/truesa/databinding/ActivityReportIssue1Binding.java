/*
 * Binds the activity_report_issue1 layout, whose set of children matches
 * ActivityReportIssue2Binding: two buttons, a button container, a radio group with three radio
 * buttons, and a text view. The inflate overloads produce the tree and call bind. bind looks up
 * the eight children in order and throws on the first one it cannot find. The resulting object
 * only holds final references into that tree.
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
public final class ActivityReportIssue1Binding implements ViewBinding {
  /**
   * Reached through getRoot. Its type relies on the RelativeLayout cast performed in bind.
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
   * Reachable only from bind, once all eight lookups have returned non-null views.
   */
  private ActivityReportIssue1Binding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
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
  public static ActivityReportIssue1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssue1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. A given parent only provides layout parameters, and
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_report_issue1, parent, false);
    // Assumes parent is non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssue1Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // id is updated before every lookup, so a break leaves it pointing at the missing view. With
    // radioLattice and radioRooftop both missing, only radioLattice is reported.
    missingId: {
      id = R.id.btnBack;
      // Lookups are scoped to rootView, so IDs that other layouts in the document share, such as
      // btnBack and radioGroup, resolve only within this tree.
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

      // All children are present here. The cast requires the layout root to be a RelativeLayout.
      return new ActivityReportIssue1Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          radioGroup, radioLattice, radioMonopole, radioRooftop, textView2);
    }
    // Builds a readable resource name from the failing numeric ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
