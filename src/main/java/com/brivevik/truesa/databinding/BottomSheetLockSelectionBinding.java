/*
 * Binds the bottom_sheet_lock_selection layout to typed fields: a LinearLayout root, a cancel
 * button, a header section, several text views, and six unit rows, each made of a LinearLayout and
 * a TextView. Callers get an instance from one of the two inflate overloads, which inflate the
 * resource and then call bind. They can also call bind alone when the view tree already exists.
 * bind checks eighteen child IDs one after another and builds the binding only when all are found;
 * otherwise it throws with the resource name of the first missing one. The fields are final and
 * set once, so the binding never refers to views other than those bind found.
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

public final class BottomSheetLockSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself; bind supplies the cast root for both this field and rootView, so
   * the two are always the same object.
   */
  @NonNull
  public final LinearLayout bottomSheetContainer;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout headerSection1;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final TextView sarID;

  @NonNull
  public final TextView titleSelectLock;

  /**
   * The unit fields come in six numbered pairs, a row layout and its text, and each is found by
   * its own ID rather than by position.
   */
  @NonNull
  public final LinearLayout unit1Layout;

  @NonNull
  public final TextView unit1Text;

  @NonNull
  public final LinearLayout unit2Layout;

  @NonNull
  public final TextView unit2Text;

  @NonNull
  public final LinearLayout unit3Layout;

  @NonNull
  public final TextView unit3Text;

  @NonNull
  public final LinearLayout unit4Layout;

  @NonNull
  public final TextView unit4Text;

  @NonNull
  public final LinearLayout unit5Layout;

  @NonNull
  public final TextView unit5Text;

  @NonNull
  public final LinearLayout unit6Layout;

  @NonNull
  public final TextView unit6Text;

  @NonNull
  public final TextView wfmTaskID;

  /**
   * Private because only bind calls it, after each looked-up view has been checked non-null.
   */
  private BottomSheetLockSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetContainer, @NonNull Button cancelButton,
      @NonNull LinearLayout headerSection1, @NonNull TextView remedyRefNoTv,
      @NonNull TextView sarID, @NonNull TextView titleSelectLock, @NonNull LinearLayout unit1Layout,
      @NonNull TextView unit1Text, @NonNull LinearLayout unit2Layout, @NonNull TextView unit2Text,
      @NonNull LinearLayout unit3Layout, @NonNull TextView unit3Text,
      @NonNull LinearLayout unit4Layout, @NonNull TextView unit4Text,
      @NonNull LinearLayout unit5Layout, @NonNull TextView unit5Text,
      @NonNull LinearLayout unit6Layout, @NonNull TextView unit6Text, @NonNull TextView wfmTaskID) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.cancelButton = cancelButton;
    this.headerSection1 = headerSection1;
    this.remedyRefNoTv = remedyRefNoTv;
    this.sarID = sarID;
    this.titleSelectLock = titleSelectLock;
    this.unit1Layout = unit1Layout;
    this.unit1Text = unit1Text;
    this.unit2Layout = unit2Layout;
    this.unit2Text = unit2Text;
    this.unit3Layout = unit3Layout;
    this.unit3Text = unit3Text;
    this.unit4Layout = unit4Layout;
    this.unit4Text = unit4Text;
    this.unit5Layout = unit5Layout;
    this.unit5Text = unit5Text;
    this.unit6Layout = unit6Layout;
    this.unit6Text = unit6Text;
    this.wfmTaskID = wfmTaskID;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLockSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the root without layout params until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLockSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because inflating with attach true would return the parent, not this
    // layout's root. When attachToParent is true, the root is added below instead, and a null
    // parent then fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_lock_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLockSelectionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view and reports its ID.
    int id;
    missingId: {
      // This cast fails with ClassCastException, not the missing-view exception, if the layout's
      // root is not a LinearLayout.
      LinearLayout bottomSheetContainer = (LinearLayout) rootView;

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.headerSection1;
      LinearLayout headerSection1 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }

      // The R.id constants keep the layout's entry names, such as remedyRefNo_tv, while the field
      // names drop the underscores.
      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      id = R.id.sarID;
      TextView sarID = ViewBindings.findChildViewById(rootView, id);
      if (sarID == null) {
        break missingId;
      }

      id = R.id.title_select_lock;
      TextView titleSelectLock = ViewBindings.findChildViewById(rootView, id);
      if (titleSelectLock == null) {
        break missingId;
      }

      // Every unit row and its text are required. A layout that contains fewer than six rows makes
      // bind throw at the first absent view, for example unit4Layout when only three rows exist.
      id = R.id.unit1Layout;
      LinearLayout unit1Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit1Layout == null) {
        break missingId;
      }

      id = R.id.unit1Text;
      TextView unit1Text = ViewBindings.findChildViewById(rootView, id);
      if (unit1Text == null) {
        break missingId;
      }

      id = R.id.unit2Layout;
      LinearLayout unit2Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit2Layout == null) {
        break missingId;
      }

      id = R.id.unit2Text;
      TextView unit2Text = ViewBindings.findChildViewById(rootView, id);
      if (unit2Text == null) {
        break missingId;
      }

      id = R.id.unit3Layout;
      LinearLayout unit3Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit3Layout == null) {
        break missingId;
      }

      id = R.id.unit3Text;
      TextView unit3Text = ViewBindings.findChildViewById(rootView, id);
      if (unit3Text == null) {
        break missingId;
      }

      id = R.id.unit4Layout;
      LinearLayout unit4Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit4Layout == null) {
        break missingId;
      }

      id = R.id.unit4Text;
      TextView unit4Text = ViewBindings.findChildViewById(rootView, id);
      if (unit4Text == null) {
        break missingId;
      }

      id = R.id.unit5Layout;
      LinearLayout unit5Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit5Layout == null) {
        break missingId;
      }

      id = R.id.unit5Text;
      TextView unit5Text = ViewBindings.findChildViewById(rootView, id);
      if (unit5Text == null) {
        break missingId;
      }

      id = R.id.unit6Layout;
      LinearLayout unit6Layout = ViewBindings.findChildViewById(rootView, id);
      if (unit6Layout == null) {
        break missingId;
      }

      id = R.id.unit6Text;
      TextView unit6Text = ViewBindings.findChildViewById(rootView, id);
      if (unit6Text == null) {
        break missingId;
      }

      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      return new BottomSheetLockSelectionBinding((LinearLayout) rootView, bottomSheetContainer,
          cancelButton, headerSection1, remedyRefNoTv, sarID, titleSelectLock, unit1Layout,
          unit1Text, unit2Layout, unit2Text, unit3Layout, unit3Text, unit4Layout, unit4Text,
          unit5Layout, unit5Text, unit6Layout, unit6Text, wfmTaskID);
    }
    // getResourceName maps the int back to a package:type/entry string, so the message reads like
    // Missing required view with ID: com.brivevik.truesa:id/wfmTaskID. An ID unknown to the
    // resources makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
