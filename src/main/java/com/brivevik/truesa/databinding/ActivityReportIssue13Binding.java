/*
 * Binds the views of the activity_report_issue13 layout to typed fields, so callers reach them
 * without their own lookups. Either inflate overload builds the view tree and passes it to bind.
 * bind finds each required child by ID in a fixed order and hands all of them to the private
 * constructor. bind also works on a tree inflated elsewhere. Every field is assigned once, so the
 * binding stays tied to the tree it was built from. If a child is missing, binding stops with an
 * exception that names that child's ID.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

@SuppressWarnings("UnusedDeclaration")
public final class ActivityReportIssue13Binding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reached only through getRoot. It is typed as
   * RelativeLayout because bind casts the root to that type before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText edBatteriesLeft;

  @NonNull
  public final LinearLayout lvBatteriesLeftOnSite;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvVandalisedDiscovered;

  @NonNull
  public final RadioButton radioButtonBatteriesNo;

  @NonNull
  public final RadioButton radioButtonBatteriesYes;

  @NonNull
  public final RadioGroup radioGroupBatteries;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null
   * on entry.
   */
  private ActivityReportIssue13Binding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnNext, @NonNull EditText edBatteriesLeft,
      @NonNull LinearLayout lvBatteriesLeftOnSite, @NonNull LinearLayout lvButtons,
      @NonNull LinearLayout lvVandalisedDiscovered, @NonNull RadioButton radioButtonBatteriesNo,
      @NonNull RadioButton radioButtonBatteriesYes, @NonNull RadioGroup radioGroupBatteries) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.edBatteriesLeft = edBatteriesLeft;
    this.lvBatteriesLeftOnSite = lvBatteriesLeftOnSite;
    this.lvButtons = lvButtons;
    this.lvVandalisedDiscovered = lvVandalisedDiscovered;
    this.radioButtonBatteriesNo = radioButtonBatteriesNo;
    this.radioButtonBatteriesYes = radioButtonBatteriesYes;
    this.radioGroupBatteries = radioGroupBatteries;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityReportIssue13Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssue13Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, even when attachToParent is true. A non-null parent
    // only supplies layout parameters here, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_report_issue13, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so the lookups see the same tree whether or not it
    // was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssue13Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Each step stores the ID before its lookup, so after a break, id still holds the ID that
    // failed. For example, if both btnBack and btnNext are absent, only btnBack is reported,
    // because it is checked first.
    missingId: {
      id = R.id.btnBack;
      // The search runs below the given root, so equal IDs in other layouts do not interfere. The
      // result is cast to the declared type, so a view with this ID but another class throws
      // ClassCastException rather than returning null.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.ed_batteries_left;
      EditText edBatteriesLeft = ViewBindings.findChildViewById(rootView, id);
      if (edBatteriesLeft == null) {
        break missingId;
      }

      id = R.id.lv_batteries_left_on_site;
      LinearLayout lvBatteriesLeftOnSite = ViewBindings.findChildViewById(rootView, id);
      if (lvBatteriesLeftOnSite == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.lv_vandalised_discovered;
      LinearLayout lvVandalisedDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (lvVandalisedDiscovered == null) {
        break missingId;
      }

      id = R.id.radioButton_batteries_No;
      RadioButton radioButtonBatteriesNo = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBatteriesNo == null) {
        break missingId;
      }

      id = R.id.radioButton_batteries_Yes;
      RadioButton radioButtonBatteriesYes = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonBatteriesYes == null) {
        break missingId;
      }

      id = R.id.radioGroup_batteries;
      RadioGroup radioGroupBatteries = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupBatteries == null) {
        break missingId;
      }

      // Reached only when all nine child lookups succeed. The root itself must be a
      // RelativeLayout, or this cast throws.
      return new ActivityReportIssue13Binding((RelativeLayout) rootView, btnBack, btnNext,
          edBatteriesLeft, lvBatteriesLeftOnSite, lvButtons, lvVandalisedDiscovered,
          radioButtonBatteriesNo, radioButtonBatteriesYes, radioGroupBatteries);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message reads as a
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract of bind and of both inflate
    // overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
