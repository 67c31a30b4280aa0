/*
 * Binds the views of the sar_creation_details layout to typed final fields, so callers reach each
 * widget without repeated lookups. A binding is made either by inflate, which builds the layout
 * and hands its root to bind, or by calling bind directly on a view that is already inflated. bind
 * looks up every required child by resource id in a fixed order. It either builds the binding from
 * all of them or throws a NullPointerException naming the first id it could not find. The layout
 * root must be a ScrollView, which getRoot returns; the widget fields are public and are set once
 * in the private constructor.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Holds one reference per required view; because every field is final and only bind can call the
 * constructor, an instance either has every view set or does not exist at all.
 */
public final class SarCreationDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ScrollView so callers can use it without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is filled from one id lookup in bind and never reassigned, so it keeps
   * referring to the view found at bind time even if that view is later removed from the
   * hierarchy.
   */
  @NonNull
  public final LinearLayout cancelBtn;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edEndDate;

  @NonNull
  public final EditText edEndTime;

  /**
   * Four inputs (edRemedyNumber, edSiteId, edStreamlineTaskId and edWfmTaskId) are typed as
   * AppCompatAutoCompleteTextView, so callers can attach a suggestion adapter to them; every other
   * ed-prefixed input is a plain EditText.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView edRemedyNumber;

  @NonNull
  public final EditText edSiteDescription;

  @NonNull
  public final EditText edSiteDescriptionAdhoc;

  @NonNull
  public final AppCompatAutoCompleteTextView edSiteId;

  @NonNull
  public final EditText edStartDate;

  @NonNull
  public final EditText edStartTime;

  @NonNull
  public final AppCompatAutoCompleteTextView edStreamlineTaskId;

  @NonNull
  public final AppCompatAutoCompleteTextView edWfmTaskId;

  @NonNull
  public final LinearLayout errorMsgLayout1;

  @NonNull
  public final ConstraintLayout halfTrasparentPart;

  @NonNull
  public final LinearLayout lvEndDate;

  @NonNull
  public final LinearLayout lvRemedyRef;

  @NonNull
  public final LinearLayout lvStartDate;

  @NonNull
  public final ProgressBar networkProgress;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final RadioButton rbBlueZone;

  @NonNull
  public final RadioButton rbGateEntry;

  @NonNull
  public final RadioButton rbRedZone;

  /**
   * A RadioGroup enforces single selection only among RadioButtons that are its direct children;
   * the three rb fields are held as separate references, so callers can check or change one button
   * without going through the group.
   */
  @NonNull
  public final RadioGroup reasonOptions;

  @NonNull
  public final TextView rejectingReasonTitle;

  @NonNull
  public final RelativeLayout rlEndDate;

  @NonNull
  public final RelativeLayout rlEndTime;

  @NonNull
  public final RelativeLayout rlRemedy;

  @NonNull
  public final RelativeLayout rlSiteDescription;

  @NonNull
  public final RelativeLayout rlSiteId;

  @NonNull
  public final RelativeLayout rlSiteReasonAdhoc;

  @NonNull
  public final RelativeLayout rlStartDate;

  @NonNull
  public final RelativeLayout rlStartTime;

  @NonNull
  public final RelativeLayout rlStreamlineId;

  @NonNull
  public final RelativeLayout rlWfmId;

  @NonNull
  public final Spinner selectSpeakerSpinner;

  @NonNull
  public final LinearLayout submitBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSelectEndDate;

  @NonNull
  public final TextView tvSelectStartDate;

  private SarCreationDetailsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout cancelBtn,
      @NonNull ConstraintLayout constraintLayout, @NonNull EditText edEndDate,
      @NonNull EditText edEndTime, @NonNull AppCompatAutoCompleteTextView edRemedyNumber,
      @NonNull EditText edSiteDescription, @NonNull EditText edSiteDescriptionAdhoc,
      @NonNull AppCompatAutoCompleteTextView edSiteId, @NonNull EditText edStartDate,
      @NonNull EditText edStartTime, @NonNull AppCompatAutoCompleteTextView edStreamlineTaskId,
      @NonNull AppCompatAutoCompleteTextView edWfmTaskId, @NonNull LinearLayout errorMsgLayout1,
      @NonNull ConstraintLayout halfTrasparentPart, @NonNull LinearLayout lvEndDate,
      @NonNull LinearLayout lvRemedyRef, @NonNull LinearLayout lvStartDate,
      @NonNull ProgressBar networkProgress, @NonNull ImageView overlayImageView1,
      @NonNull TextView overlayMsgTv1, @NonNull RadioButton rbBlueZone,
      @NonNull RadioButton rbGateEntry, @NonNull RadioButton rbRedZone,
      @NonNull RadioGroup reasonOptions, @NonNull TextView rejectingReasonTitle,
      @NonNull RelativeLayout rlEndDate, @NonNull RelativeLayout rlEndTime,
      @NonNull RelativeLayout rlRemedy, @NonNull RelativeLayout rlSiteDescription,
      @NonNull RelativeLayout rlSiteId, @NonNull RelativeLayout rlSiteReasonAdhoc,
      @NonNull RelativeLayout rlStartDate, @NonNull RelativeLayout rlStartTime,
      @NonNull RelativeLayout rlStreamlineId, @NonNull RelativeLayout rlWfmId,
      @NonNull Spinner selectSpeakerSpinner, @NonNull LinearLayout submitBtn,
      @NonNull TextView title, @NonNull TextView tvSelectEndDate,
      @NonNull TextView tvSelectStartDate) {
    // Each argument is stored exactly as given; nothing is looked up again here.
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.edEndDate = edEndDate;
    this.edEndTime = edEndTime;
    this.edRemedyNumber = edRemedyNumber;
    this.edSiteDescription = edSiteDescription;
    this.edSiteDescriptionAdhoc = edSiteDescriptionAdhoc;
    this.edSiteId = edSiteId;
    this.edStartDate = edStartDate;
    this.edStartTime = edStartTime;
    this.edStreamlineTaskId = edStreamlineTaskId;
    this.edWfmTaskId = edWfmTaskId;
    this.errorMsgLayout1 = errorMsgLayout1;
    this.halfTrasparentPart = halfTrasparentPart;
    this.lvEndDate = lvEndDate;
    this.lvRemedyRef = lvRemedyRef;
    this.lvStartDate = lvStartDate;
    this.networkProgress = networkProgress;
    this.overlayImageView1 = overlayImageView1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.rbBlueZone = rbBlueZone;
    this.rbGateEntry = rbGateEntry;
    this.rbRedZone = rbRedZone;
    this.reasonOptions = reasonOptions;
    this.rejectingReasonTitle = rejectingReasonTitle;
    this.rlEndDate = rlEndDate;
    this.rlEndTime = rlEndTime;
    this.rlRemedy = rlRemedy;
    this.rlSiteDescription = rlSiteDescription;
    this.rlSiteId = rlSiteId;
    this.rlSiteReasonAdhoc = rlSiteReasonAdhoc;
    this.rlStartDate = rlStartDate;
    this.rlStartTime = rlStartTime;
    this.rlStreamlineId = rlStreamlineId;
    this.rlWfmId = rlWfmId;
    this.selectSpeakerSpinner = selectSpeakerSpinner;
    this.submitBtn = submitBtn;
    this.title = title;
    this.tvSelectEndDate = tvSelectEndDate;
    this.tvSelectStartDate = tvSelectStartDate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that was passed to bind, which is the top of the layout, so it
    // is the view to hand to setContentView or to return from a fragment's onCreateView.
    return rootView;
  }

  @NonNull
  public static SarCreationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without layout params from any
    // container and stays detached; callers that need sizing from a parent should use the
    // three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SarCreationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it;
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
    // and that root is what bind must search and cast.
    View root = inflater.inflate(R.layout.sar_creation_details, parent, false);
    // Attachment is done here by hand instead; with attachToParent true, parent has to be non-null
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be the layout's own root: lookups search only below it, and the final step casts
   * it to ScrollView.
   */
  @NonNull
  public static SarCreationDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed; each step overwrites it before searching.
    int id;
    // Every failed check breaks out of this block, skipping the return and falling through to the
    // throw below; the block finishes normally only by returning once all lookups succeed.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so if both cancelBtn and title
      // were missing, only cancelBtn's id would be reported.
      id = R.id.cancelBtn;
      // ViewBindings.findChildViewById returns null rather than throwing when no view under
      // rootView has the id; its generic result is cast by this assignment, so a view of another
      // class with this id fails with ClassCastException instead of the missing-view message.
      LinearLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.ed_end_date;
      EditText edEndDate = ViewBindings.findChildViewById(rootView, id);
      if (edEndDate == null) {
        break missingId;
      }

      id = R.id.ed_end_time;
      EditText edEndTime = ViewBindings.findChildViewById(rootView, id);
      if (edEndTime == null) {
        break missingId;
      }

      id = R.id.ed_remedy_number;
      AppCompatAutoCompleteTextView edRemedyNumber = ViewBindings.findChildViewById(rootView, id);
      if (edRemedyNumber == null) {
        break missingId;
      }

      id = R.id.ed_site_description;
      EditText edSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (edSiteDescription == null) {
        break missingId;
      }

      id = R.id.ed_site_description_adhoc;
      EditText edSiteDescriptionAdhoc = ViewBindings.findChildViewById(rootView, id);
      if (edSiteDescriptionAdhoc == null) {
        break missingId;
      }

      id = R.id.ed_site_id;
      AppCompatAutoCompleteTextView edSiteId = ViewBindings.findChildViewById(rootView, id);
      if (edSiteId == null) {
        break missingId;
      }

      id = R.id.ed_start_date;
      EditText edStartDate = ViewBindings.findChildViewById(rootView, id);
      if (edStartDate == null) {
        break missingId;
      }

      id = R.id.ed_start_time;
      EditText edStartTime = ViewBindings.findChildViewById(rootView, id);
      if (edStartTime == null) {
        break missingId;
      }

      id = R.id.ed_streamline_task_id;
      AppCompatAutoCompleteTextView edStreamlineTaskId = ViewBindings.findChildViewById(rootView, id);
      if (edStreamlineTaskId == null) {
        break missingId;
      }

      id = R.id.ed_wfm_task_id;
      AppCompatAutoCompleteTextView edWfmTaskId = ViewBindings.findChildViewById(rootView, id);
      if (edWfmTaskId == null) {
        break missingId;
      }

      id = R.id.error_msg_layout1;
      LinearLayout errorMsgLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgLayout1 == null) {
        break missingId;
      }

      id = R.id.half_trasparent_part;
      ConstraintLayout halfTrasparentPart = ViewBindings.findChildViewById(rootView, id);
      if (halfTrasparentPart == null) {
        break missingId;
      }

      id = R.id.lv_end_date;
      LinearLayout lvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (lvEndDate == null) {
        break missingId;
      }

      id = R.id.lv_remedy_ref;
      LinearLayout lvRemedyRef = ViewBindings.findChildViewById(rootView, id);
      if (lvRemedyRef == null) {
        break missingId;
      }

      id = R.id.lv_start_date;
      LinearLayout lvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (lvStartDate == null) {
        break missingId;
      }

      id = R.id.networkProgress;
      ProgressBar networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.overlay_imageView1;
      ImageView overlayImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView1 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_tv1;
      TextView overlayMsgTv1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgTv1 == null) {
        break missingId;
      }

      id = R.id.rb_blue_zone;
      RadioButton rbBlueZone = ViewBindings.findChildViewById(rootView, id);
      if (rbBlueZone == null) {
        break missingId;
      }

      id = R.id.rb_gate_entry;
      RadioButton rbGateEntry = ViewBindings.findChildViewById(rootView, id);
      if (rbGateEntry == null) {
        break missingId;
      }

      id = R.id.rb_red_zone;
      RadioButton rbRedZone = ViewBindings.findChildViewById(rootView, id);
      if (rbRedZone == null) {
        break missingId;
      }

      id = R.id.reason_options;
      RadioGroup reasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (reasonOptions == null) {
        break missingId;
      }

      id = R.id.rejecting_reason_title;
      TextView rejectingReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rejectingReasonTitle == null) {
        break missingId;
      }

      id = R.id.rl_end_date;
      RelativeLayout rlEndDate = ViewBindings.findChildViewById(rootView, id);
      if (rlEndDate == null) {
        break missingId;
      }

      id = R.id.rl_end_time;
      RelativeLayout rlEndTime = ViewBindings.findChildViewById(rootView, id);
      if (rlEndTime == null) {
        break missingId;
      }

      id = R.id.rl_remedy;
      RelativeLayout rlRemedy = ViewBindings.findChildViewById(rootView, id);
      if (rlRemedy == null) {
        break missingId;
      }

      id = R.id.rl_site_description;
      RelativeLayout rlSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (rlSiteDescription == null) {
        break missingId;
      }

      id = R.id.rl_site_id;
      RelativeLayout rlSiteId = ViewBindings.findChildViewById(rootView, id);
      if (rlSiteId == null) {
        break missingId;
      }

      id = R.id.rl_site_reason_adhoc;
      RelativeLayout rlSiteReasonAdhoc = ViewBindings.findChildViewById(rootView, id);
      if (rlSiteReasonAdhoc == null) {
        break missingId;
      }

      id = R.id.rl_start_date;
      RelativeLayout rlStartDate = ViewBindings.findChildViewById(rootView, id);
      if (rlStartDate == null) {
        break missingId;
      }

      id = R.id.rl_start_time;
      RelativeLayout rlStartTime = ViewBindings.findChildViewById(rootView, id);
      if (rlStartTime == null) {
        break missingId;
      }

      id = R.id.rl_streamline_id;
      RelativeLayout rlStreamlineId = ViewBindings.findChildViewById(rootView, id);
      if (rlStreamlineId == null) {
        break missingId;
      }

      id = R.id.rl_wfm_id;
      RelativeLayout rlWfmId = ViewBindings.findChildViewById(rootView, id);
      if (rlWfmId == null) {
        break missingId;
      }

      id = R.id.select_speaker_spinner;
      Spinner selectSpeakerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (selectSpeakerSpinner == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      LinearLayout submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_select_end_date;
      TextView tvSelectEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectEndDate == null) {
        break missingId;
      }

      // This is the last required view; getting past this check means every lookup above found its
      // view.
      id = R.id.tv_select_start_date;
      TextView tvSelectStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectStartDate == null) {
        break missingId;
      }

      // No earlier step checks the root's own type, so a root of another class passes every lookup
      // and then throws ClassCastException at this cast.
      return new SarCreationDetailsBinding((ScrollView) rootView, cancelBtn, constraintLayout,
          edEndDate, edEndTime, edRemedyNumber, edSiteDescription, edSiteDescriptionAdhoc,
          edSiteId, edStartDate, edStartTime, edStreamlineTaskId, edWfmTaskId, errorMsgLayout1,
          halfTrasparentPart, lvEndDate, lvRemedyRef, lvStartDate, networkProgress,
          overlayImageView1, overlayMsgTv1, rbBlueZone, rbGateEntry, rbRedZone, reasonOptions,
          rejectingReasonTitle, rlEndDate, rlEndTime, rlRemedy, rlSiteDescription, rlSiteId,
          rlSiteReasonAdhoc, rlStartDate, rlStartTime, rlStreamlineId, rlWfmId, selectSpeakerSpinner,
          submitBtn, title, tvSelectEndDate, tvSelectStartDate);
    }
    // The label and this local share the name missingId legally, because Java keeps labels and
    // variables in separate namespaces. The name comes from the resources of the view being bound.
    // For example, a layout lacking the title view would report it as something like
    // "com.brivevik.truesa:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    // concat joins the fixed prefix, which ends in a space, directly to the name; getResourceName
    // would itself throw Resources.NotFoundException if the id were unknown to rootView's
    // resources, and that exception would replace this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
