/*
 * Wraps the activity_multiple_team layout, rooted in a ConstraintLayout, in an object with a
 * non-null field for each of seventeen named views. Among them are a radio group with two radio
 * buttons, a checkbox, an EditText, a progress bar and several text views. inflate builds the
 * hierarchy and passes its root to bind, and bind can also be used on a root obtained elsewhere.
 * bind looks up every ID in a fixed order and stops with an exception at the first absent one, so
 * a caller gets either all seventeen views or none.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ActivityMultipleTeamBinding implements ViewBinding {
  /**
   * Returned by getRoot; distinct from the constraintLayout field, which is a child
   * ConstraintLayout found by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, not Button, so callers get layout methods on it; the same holds for
   * btnSubmit.
   */
  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final LinearLayout btnSubmit;

  @NonNull
  public final CheckBox checkBoxNonBrivevikPersonnel;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edCountNonTeam;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final LinearLayout headerSection1;

  @NonNull
  public final LinearLayout lvMultipleTeam;

  @NonNull
  public final ProgressBar networkProgress;

  @NonNull
  public final RadioButton radioForced;

  /**
   * Held alongside radioForced and radioUnforced, which are looked up by their own IDs rather than
   * through this group, so each of the three has its own field.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioUnforced;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final RelativeLayout rlSitename;

  @NonNull
  public final TextView sarID;

  @NonNull
  public final TextView titleSelectLock;

  @NonNull
  public final TextView wfmTaskID;

  /**
   * Eighteen positional parameters with runs of equal types, such as four TextViews at the end, so
   * a reordered argument in bind would still compile and bind the wrong view.
   */
  private ActivityMultipleTeamBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCancel, @NonNull LinearLayout btnSubmit,
      @NonNull CheckBox checkBoxNonBrivevikPersonnel, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText edCountNonTeam, @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull LinearLayout headerSection1, @NonNull LinearLayout lvMultipleTeam,
      @NonNull ProgressBar networkProgress, @NonNull RadioButton radioForced,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioUnforced,
      @NonNull TextView remedyRefNoTv, @NonNull RelativeLayout rlSitename,
      @NonNull TextView sarID, @NonNull TextView titleSelectLock, @NonNull TextView wfmTaskID) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.checkBoxNonBrivevikPersonnel = checkBoxNonBrivevikPersonnel;
    this.constraintLayout = constraintLayout;
    this.edCountNonTeam = edCountNonTeam;
    this.halfTrasparentPart = halfTrasparentPart;
    this.headerSection1 = headerSection1;
    this.lvMultipleTeam = lvMultipleTeam;
    this.networkProgress = networkProgress;
    this.radioForced = radioForced;
    this.radioGroup = radioGroup;
    this.radioUnforced = radioUnforced;
    this.remedyRefNoTv = remedyRefNoTv;
    this.rlSitename = rlSitename;
    this.sarID = sarID;
    this.titleSelectLock = titleSelectLock;
    this.wfmTaskID = wfmTaskID;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultipleTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root is returned detached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultipleTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root comes back for bind rather than the
    // parent. Attaching is done below, and it throws NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.activity_multiple_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultipleTeamBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order follows the field order, so btnCancel is the first absence reported when
      // several are missing.
      id = R.id.btnCancel;
      LinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      LinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.checkBoxNonBrivevikPersonnel;
      CheckBox checkBoxNonBrivevikPersonnel = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNonBrivevikPersonnel == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.edCountNonTeam;
      EditText edCountNonTeam = ViewBindings.findChildViewById(rootView, id);
      if (edCountNonTeam == null) {
        break missingId;
      }

      // A ConstraintLayout is expected here, as for constraintLayout above; a view of another
      // class with this ID makes the typed assignment throw ClassCastException rather than yield
      // null.
      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.headerSection1;
      LinearLayout headerSection1 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }

      id = R.id.lvMultipleTeam;
      LinearLayout lvMultipleTeam = ViewBindings.findChildViewById(rootView, id);
      if (lvMultipleTeam == null) {
        break missingId;
      }

      id = R.id.networkProgress;
      ProgressBar networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.radioForced;
      RadioButton radioForced = ViewBindings.findChildViewById(rootView, id);
      if (radioForced == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioUnforced;
      RadioButton radioUnforced = ViewBindings.findChildViewById(rootView, id);
      if (radioUnforced == null) {
        break missingId;
      }

      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      id = R.id.rl_sitename;
      RelativeLayout rlSitename = ViewBindings.findChildViewById(rootView, id);
      if (rlSitename == null) {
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

      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the layout's root
      // is another type.
      return new ActivityMultipleTeamBinding((ConstraintLayout) rootView, btnCancel, btnSubmit,
          checkBoxNonBrivevikPersonnel, constraintLayout, edCountNonTeam, halfTrasparentPart,
          headerSection1, lvMultipleTeam, networkProgress, radioForced, radioGroup, radioUnforced,
          remedyRefNoTv, rlSitename, sarID, titleSelectLock, wfmTaskID);
    }
    // getResourceName maps the numeric ID back to its package:id/name form, so a missing wfmTaskID
    // gives a message ending in id/wfmTaskID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
