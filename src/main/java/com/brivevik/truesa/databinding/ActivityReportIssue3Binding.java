/*
 * Binds the views of the activity_report_issue3 layout to typed final fields, so callers can reach
 * each widget without repeating the lookup. A caller either inflates the layout through one of the
 * two inflate methods, both of which end in bind, or passes an already inflated tree straight to
 * bind. bind looks up eight required child views by resource ID in a fixed order and builds the
 * object only when every one of them is found. The first missing view stops the search and raises
 * an exception that names that ID.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Only bind can create an instance, because the constructor is private; every field is final and
 * set once.
 */
public final class ActivityReportIssue3Binding implements ViewBinding {
  /**
   * This is the root of the inflated layout and is returned by getRoot. bind casts the passed view
   * to RelativeLayout, so a root of another type fails there.
   */
  private final RelativeLayout rootView;

  public final Button btnBack;

  public final Button btnNext;

  public final LinearLayout lvButtons;

  public final RadioGroup radioGroup;

  public final RadioButton radioLattice;

  public final RadioButton radioMonopole;

  public final RadioButton radioRooftop;

  public final TextView textView2;

  private ActivityReportIssue3Binding(RelativeLayout rootView, Button btnBack, Button btnNext,
      LinearLayout lvButtons, RadioGroup radioGroup, RadioButton radioLattice,
      RadioButton radioMonopole, RadioButton radioRooftop, TextView textView2) {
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is built without parent layout parameters and
   * stays detached.
   */
  public static ActivityReportIssue3Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReportIssue3Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The attach flag is always false here so that inflate returns the layout's own root rather
    // than the parent. Attaching is then done by hand below, and bind gets the right view either
    // way.
    View root = inflater.inflate(R.layout.activity_report_issue3, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; with a null parent this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReportIssue3Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block to the error code below. The block is
    // left without returning only through one of these breaks.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById returns null when no view with this ID is found under rootView; that
      // null is what triggers the break.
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

      // The cast runs only after all eight lookups have succeeded, so a layout whose root is not a
      // RelativeLayout still fails, but with a ClassCastException instead.
      return new ActivityReportIssue3Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          radioGroup, radioLattice, radioMonopole, radioRooftop, textView2);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the error shows a
    // readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
