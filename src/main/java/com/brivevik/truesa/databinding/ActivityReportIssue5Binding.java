/*
 * Binds the views of the activity_report_issue5 layout to typed final fields: back and next
 * buttons, two linear layouts, a radio group, yes and no radio buttons, and a text view. The
 * layout is either inflated by one of the two inflate methods, which pass the new root to bind, or
 * an existing tree is given to bind directly. bind checks for all eight children by resource ID in
 * a fixed order and constructs the binding only if none is missing. Otherwise it throws an
 * exception naming the first missing ID.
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
 * The constructor is private, so bind is the only way to obtain an instance; all fields are final
 * and assigned once.
 */
public final class ActivityReportIssue5Binding implements ViewBinding {
  /**
   * This is the layout's top view, returned by getRoot. The RelativeLayout cast in bind means a
   * different root type cannot be bound.
   */
  private final RelativeLayout rootView;

  public final Button btnBack;

  public final Button btnNext;

  public final LinearLayout lvButtons;

  public final LinearLayout lvDamagedItems;

  public final RadioGroup radioGroup;

  public final RadioButton radioNo;

  public final RadioButton radioYes;

  public final TextView textView2;

  private ActivityReportIssue5Binding(RelativeLayout rootView, Button btnBack, Button btnNext,
      LinearLayout lvButtons, LinearLayout lvDamagedItems, RadioGroup radioGroup,
      RadioButton radioNo, RadioButton radioYes, TextView textView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.lvButtons = lvButtons;
    this.lvDamagedItems = lvDamagedItems;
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
   * Uses a null parent and false, leaving the root detached and without parent layout parameters.
   */
  public static ActivityReportIssue5Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReportIssue5Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is forced to false so that inflate returns the layout root rather than the parent.
    // That root is what bind must receive, and attaching is handled just below.
    View root = inflater.inflate(R.layout.activity_report_issue5, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent at this point throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReportIssue5Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labelled block, which skips the return and falls through
    // to the error code.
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

      // Several radio fields share an ID name with other layouts, such as radioGroup, radioNo and
      // radioYes. The search is limited to children of this rootView, so views with those names
      // elsewhere are not picked up.
      id = R.id.lv_damaged_items;
      LinearLayout lvDamagedItems = ViewBindings.findChildViewById(rootView, id);
      if (lvDamagedItems == null) {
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

      // The RelativeLayout cast runs only after every child was found, so a wrong root type
      // surfaces as a ClassCastException rather than the missing-view error.
      return new ActivityReportIssue5Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          lvDamagedItems, radioGroup, radioNo, radioYes, textView2);
    }
    // getResourceName turns the int id of the failed lookup into its package:type/name text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
