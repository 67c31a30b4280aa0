/*
 * Holds typed references to the views of the sar_creation_streamline_details layout: a ScrollView
 * root with text fields, three radio buttons and a radio group, submit and cancel containers,
 * overlay message views and a progress bar. The inflate overloads build the view tree from that
 * layout and pass its root to bind. bind looks up every required child by ID. It then either
 * returns a binding holding all of them or throws, naming the first ID it could not find. The
 * fields are final, so each keeps pointing at the same view for the life of the binding.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Every public field is a view found under the root by bind. The constructor is private, so
 * instances only come from bind or from the inflate methods that call it.
 */
public final class SarCreationStreamlineDetailsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ScrollView. getRoot returns it, and every other field was
   * found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout cancelBtn;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final EditText edEndDate;

  @NonNull
  public final EditText edEndTime;

  @NonNull
  public final EditText edSiteDescription;

  @NonNull
  public final EditText edStartDate;

  @NonNull
  public final EditText edStartTime;

  @NonNull
  public final EditText edStreamlineTaskId;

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
  public final RelativeLayout rlStartDate;

  @NonNull
  public final RelativeLayout rlStartTime;

  @NonNull
  public final LinearLayout submitBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSelectEndDate;

  @NonNull
  public final TextView tvSelectStartDate;

  private SarCreationStreamlineDetailsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout cancelBtn, @NonNull ConstraintLayout constraintLayout,
      @NonNull EditText edEndDate, @NonNull EditText edEndTime,
      @NonNull EditText edSiteDescription, @NonNull EditText edStartDate,
      @NonNull EditText edStartTime, @NonNull EditText edStreamlineTaskId,
      @NonNull LinearLayout errorMsgLayout1, @NonNull ConstraintLayout halfTrasparentPart,
      @NonNull LinearLayout lvEndDate, @NonNull LinearLayout lvRemedyRef,
      @NonNull LinearLayout lvStartDate, @NonNull ProgressBar networkProgress,
      @NonNull ImageView overlayImageView1, @NonNull TextView overlayMsgTv1,
      @NonNull RadioButton rbBlueZone, @NonNull RadioButton rbGateEntry,
      @NonNull RadioButton rbRedZone, @NonNull RadioGroup reasonOptions,
      @NonNull TextView rejectingReasonTitle, @NonNull RelativeLayout rlEndDate,
      @NonNull RelativeLayout rlEndTime, @NonNull RelativeLayout rlRemedy,
      @NonNull RelativeLayout rlSiteDescription, @NonNull RelativeLayout rlStartDate,
      @NonNull RelativeLayout rlStartTime, @NonNull LinearLayout submitBtn,
      @NonNull TextView title, @NonNull TextView tvSelectEndDate,
      @NonNull TextView tvSelectStartDate) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.constraintLayout = constraintLayout;
    this.edEndDate = edEndDate;
    this.edEndTime = edEndTime;
    this.edSiteDescription = edSiteDescription;
    this.edStartDate = edStartDate;
    this.edStartTime = edStartTime;
    this.edStreamlineTaskId = edStreamlineTaskId;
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
    this.rlStartDate = rlStartDate;
    this.rlStartTime = rlStartTime;
    this.submitBtn = submitBtn;
    this.title = title;
    this.tvSelectEndDate = tvSelectEndDate;
    this.tvSelectStartDate = tvSelectStartDate;
  }

  /**
   * Returns the same object that was passed to bind, which callers must attach themselves when
   * inflate ran with attachToParent false.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so layout parameters declared on the root are
   * not resolved against any container, and the caller must place getRoot() somewhere itself.
   */
  @NonNull
  public static SarCreationStreamlineDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SarCreationStreamlineDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the real parent but attach false lets the parent produce layout parameters
    // for the root. It also makes inflate return the root rather than the parent, so bind always
    // receives the inflated root, and attaching happens once through the explicit addView below.
    View root = inflater.inflate(R.layout.sar_creation_streamline_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups in bind run after attaching, so a missing child ID throws while the root is
    // already added to parent.
    return bind(root);
  }

  /**
   * Checks the required IDs in a fixed order. The local id always holds the ID currently being
   * looked up, so whichever lookup returns null is the one named in the exception.
   */
  @NonNull
  public static SarCreationStreamlineDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor call and lands on the throw below.
    // Reaching the end of the block means all thirty-one children were found.
    missingId: {
      id = R.id.cancelBtn;
      // findChildViewById returns the match typed to the local variable's type. A view with this
      // ID but another class would therefore fail here with a ClassCastException rather than the
      // missing-ID exception.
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

      id = R.id.ed_site_description;
      EditText edSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (edSiteDescription == null) {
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
      EditText edStreamlineTaskId = ViewBindings.findChildViewById(rootView, id);
      if (edStreamlineTaskId == null) {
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

      id = R.id.tv_select_start_date;
      TextView tvSelectStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectStartDate == null) {
        break missingId;
      }

      // The root itself is cast to ScrollView only here, after all lookups. A root of another type
      // therefore fails with ClassCastException only once every child ID has been found.
      return new SarCreationStreamlineDetailsBinding((ScrollView) rootView, cancelBtn,
          constraintLayout, edEndDate, edEndTime, edSiteDescription, edStartDate, edStartTime,
          edStreamlineTaskId, errorMsgLayout1, halfTrasparentPart, lvEndDate, lvRemedyRef,
          lvStartDate, networkProgress, overlayImageView1, overlayMsgTv1, rbBlueZone, rbGateEntry,
          rbRedZone, reasonOptions, rejectingReasonTitle, rlEndDate, rlEndTime, rlRemedy,
          rlSiteDescription, rlStartDate, rlStartTime, submitBtn, title, tvSelectEndDate,
          tvSelectStartDate);
    }
    // Example: if both ed_end_date and title are absent, the break at the ed_end_date check leaves
    // id at that ID. The message then names only ed_end_date, and title is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry form of the ID, which is appended to the fixed
    // message. The failure surfaces as a NullPointerException, so callers catching by type must
    // catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
