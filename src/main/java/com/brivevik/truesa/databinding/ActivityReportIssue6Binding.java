/*
 * Binds the views of the activity_report_issue6 layout to typed final fields: back and next
 * buttons, two linear layouts, a radio group, yes and no radio buttons, and a text view. A caller
 * inflates the layout through one of the two inflate methods, both of which hand the new root to
 * bind, or passes an existing tree to bind. bind looks up all eight children by resource ID in a
 * set order and builds the object only when each is found. The first missing one ends the search
 * with an exception carrying its resource name.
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
 * Instances come only from bind, since the constructor is private; every field is final and never
 * reassigned.
 */
public final class ActivityReportIssue6Binding implements ViewBinding {
  /**
   * This holds the inflated root returned by getRoot. bind casts the incoming view to
   * RelativeLayout, so another root type fails.
   */
  private final RelativeLayout rootView;

  public final Button btnBack;

  public final Button btnNext;

  public final LinearLayout lvButtons;

  public final LinearLayout lvStolenItems;

  public final RadioGroup radioGroup;

  public final RadioButton radioNo;

  public final RadioButton radioYes;

  public final TextView textView2;

  private ActivityReportIssue6Binding(RelativeLayout rootView, Button btnBack, Button btnNext,
      LinearLayout lvButtons, LinearLayout lvStolenItems, RadioGroup radioGroup, RadioButton radioNo,
      RadioButton radioYes, TextView textView2) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.lvButtons = lvButtons;
    this.lvStolenItems = lvStolenItems;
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
   * Passes null and false, so the root is built detached and without parent layout parameters.
   */
  public static ActivityReportIssue6Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReportIssue6Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout's own root instead of the parent,
    // which keeps the cast in bind valid. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_report_issue6, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent then causes a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReportIssue6Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any lookup that returns null breaks out of this labelled block to the error code, skipping
    // the return inside it.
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

      // Checks run in a fixed order, and only the first failure is reported. If both
      // lv_stolen_items and radioNo are missing, the message names lv_stolen_items, because it is
      // looked up first.
      id = R.id.lv_stolen_items;
      LinearLayout lvStolenItems = ViewBindings.findChildViewById(rootView, id);
      if (lvStolenItems == null) {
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

      // This is reached only after all eight lookups succeed. A root that is not a RelativeLayout
      // still throws a ClassCastException at this cast.
      return new ActivityReportIssue6Binding((RelativeLayout) rootView, btnBack, btnNext, lvButtons,
          lvStolenItems, radioGroup, radioNo, radioYes, textView2);
    }
    // id holds the ID of the lookup that failed. getResourceName renders it as package:type/name
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
