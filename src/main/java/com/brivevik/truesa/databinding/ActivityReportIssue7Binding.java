/*
 * Binds the views of the activity_report_issue7 layout to typed final fields: back and next
 * buttons, two linear layouts, a radio group, yes and no radio buttons, and a text view. The
 * layout is either inflated by one of the two inflate methods, which finish by calling bind, or an
 * already built tree is passed to bind. bind looks up the eight children by resource ID in a fixed
 * sequence and creates the binding only if all of them exist. Otherwise it throws an exception
 * that names the first ID not found.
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
 * The private constructor leaves bind as the only factory, and every field is final and assigned
 * exactly once.
 */
public final class ActivityReportIssue7Binding implements ViewBinding {
  /**
   * This is the inflated top view handed out by getRoot. The cast in bind restricts it to a
   * RelativeLayout root.
   */
  private final RelativeLayout rootView;

  public final Button btnBack;

  public final Button btnNext;

  public final LinearLayout lvButtons;

  public final LinearLayout lvRecoveredItems;

  public final RadioGroup radioGroup;

  public final RadioButton radioNo;

  public final RadioButton radioYes;

  public final TextView textView2;

  private ActivityReportIssue7Binding(RelativeLayout rootView, Button btnBack, Button btnNext,
      LinearLayout lvButtons, LinearLayout lvRecoveredItems, RadioGroup radioGroup,
      RadioButton radioNo, RadioButton radioYes, TextView textView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.lvButtons = lvButtons;
    this.lvRecoveredItems = lvRecoveredItems;
    this.radioGroup = radioGroup;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
    this.textView2 = textView2;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with a null parent and false, so the result is detached and has
   * no parent layout parameters.
   */
  public static ActivityReportIssue7Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReportIssue7Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout root instead of the parent, which is what
    // bind needs; attachment is done separately afterwards.
    View root = inflater.inflate(R.layout.activity_report_issue7, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, and then needs a non-null parent or it throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReportIssue7Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each null lookup breaks out of this labelled block to the error reporting, bypassing the
    // return at its end.
    missingId: {
      id = R.id.btnBack;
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

      // Only the first missing view in this sequence is reported. With lv_recovered_items and
      // textView2 both absent, the error names lv_recovered_items, and textView2 shows up only
      // after that is fixed.
      id = R.id.lv_recovered_items;
      LinearLayout lvRecoveredItems = ViewBindings.findChildViewById(rootView, id);
      if (lvRecoveredItems == null) {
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

      // This is reached once all eight children are found. A root that is not a RelativeLayout
      // still fails here with a ClassCastException.
      return new ActivityReportIssue7Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          lvRecoveredItems, radioGroup, radioNo, radioYes, textView2);
    }
    // getResourceName converts the failed id into package:type/name text, so the message names the
    // view instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
