/*
 * Holds typed references to the views of the request access card layout, so callers reach each
 * card view without their own lookups. Both inflate overloads build the view tree from
 * R.layout.request_access_card and hand its root to bind. bind looks up each view by id and passes
 * them all to the private constructor, and it can also be called directly on a view tree built
 * elsewhere. The only state is the set of final fields, filled once by that constructor. A missing
 * required view makes bind throw instead of returning a partly filled binding.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Every field is final and set once in the constructor, so a binding always points at the one view
 * tree it was bound to.
 */
public final class RequestAccessCardBinding implements ViewBinding {
  /**
   * bind fills this with the same object it passes as siteAccessCard, so getRoot() and
   * siteAccessCard refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSection;

  @NonNull
  public final TextView bsIdTv;

  @NonNull
  public final Button btnExtendSAR;

  @NonNull
  public final Button btnModifySchedule;

  @NonNull
  public final ImageView calenderIv;

  @NonNull
  public final LinearLayout cardHeader;

  @NonNull
  public final LinearLayout cardHeaderChilds;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final LinearLayout dateViewSection;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView endDateTimeLabel;

  @NonNull
  public final TextView endDateTimeValue;

  @NonNull
  public final LinearLayout endTimeLayout;

  @NonNull
  public final LinearLayout headerSection1;

  @NonNull
  public final LinearLayout headerSection2;

  @NonNull
  public final ImageView locIconIv;

  /**
   * The only field that can be null: bind stores whatever the lockSection lookup returns without
   * checking it, so callers must test for null before use.
   */
  @Nullable
  public final LinearLayout lockSection;

  @NonNull
  public final Button overlayButton1;

  @NonNull
  public final ImageView overlayImageView1;

  @NonNull
  public final ImageView overlayImageView2;

  @NonNull
  public final LinearLayout overlayMsgLayout1;

  @NonNull
  public final TextView overlayMsgTv1;

  @NonNull
  public final ProgressBar overlayPbar1;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final LinearLayout rootWOLayout;

  @NonNull
  public final TextView sarID;

  /**
   * Not a child view but the root itself, cast to LinearLayout in bind.
   */
  @NonNull
  public final LinearLayout siteAccessCard;

  @NonNull
  public final TextView siteAddressTv;

  @NonNull
  public final TextView siteNameTextView;

  @NonNull
  public final TextView startDateTimeLabelTv;

  @NonNull
  public final TextView startDateTimeValue;

  /**
   * Declared as plain View rather than TextView, so text methods need a cast by the caller.
   */
  @NonNull
  public final View statusTv;

  @NonNull
  public final ImageView threedotsIv;

  @NonNull
  public final Button viewDetailButton;

  @NonNull
  public final TextView wfmTaskID;

  /**
   * Private, so instances come only from bind, and it stores the arguments unchanged. Its
   * parameter order must match the argument order of the call in bind: many parameters share a
   * type, so a swapped pair would still compile.
   */
  private RequestAccessCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSection, @NonNull TextView bsIdTv, @NonNull Button btnExtendSAR,
      @NonNull Button btnModifySchedule, @NonNull ImageView calenderIv,
      @NonNull LinearLayout cardHeader, @NonNull LinearLayout cardHeaderChilds,
      @NonNull CardView cardview, @NonNull LinearLayout dateViewSection, @NonNull View divider2,
      @NonNull TextView endDateTimeLabel, @NonNull TextView endDateTimeValue,
      @NonNull LinearLayout endTimeLayout, @NonNull LinearLayout headerSection1,
      @NonNull LinearLayout headerSection2, @NonNull ImageView locIconIv,
      @Nullable LinearLayout lockSection, @NonNull Button overlayButton1,
      @NonNull ImageView overlayImageView1, @NonNull ImageView overlayImageView2,
      @NonNull LinearLayout overlayMsgLayout1, @NonNull TextView overlayMsgTv1,
      @NonNull ProgressBar overlayPbar1, @NonNull TextView remedyRefNoTv,
      @NonNull LinearLayout rootWOLayout, @NonNull TextView sarID,
      @NonNull LinearLayout siteAccessCard, @NonNull TextView siteAddressTv,
      @NonNull TextView siteNameTextView, @NonNull TextView startDateTimeLabelTv,
      @NonNull TextView startDateTimeValue, @NonNull View statusTv, @NonNull ImageView threedotsIv,
      @NonNull Button viewDetailButton, @NonNull TextView wfmTaskID) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.bsIdTv = bsIdTv;
    this.btnExtendSAR = btnExtendSAR;
    this.btnModifySchedule = btnModifySchedule;
    this.calenderIv = calenderIv;
    this.cardHeader = cardHeader;
    this.cardHeaderChilds = cardHeaderChilds;
    this.cardview = cardview;
    this.dateViewSection = dateViewSection;
    this.divider2 = divider2;
    this.endDateTimeLabel = endDateTimeLabel;
    this.endDateTimeValue = endDateTimeValue;
    this.endTimeLayout = endTimeLayout;
    this.headerSection1 = headerSection1;
    this.headerSection2 = headerSection2;
    this.locIconIv = locIconIv;
    this.lockSection = lockSection;
    this.overlayButton1 = overlayButton1;
    this.overlayImageView1 = overlayImageView1;
    this.overlayImageView2 = overlayImageView2;
    this.overlayMsgLayout1 = overlayMsgLayout1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.overlayPbar1 = overlayPbar1;
    this.remedyRefNoTv = remedyRefNoTv;
    this.rootWOLayout = rootWOLayout;
    this.sarID = sarID;
    this.siteAccessCard = siteAccessCard;
    this.siteAddressTv = siteAddressTv;
    this.siteNameTextView = siteNameTextView;
    this.startDateTimeLabelTv = startDateTimeLabelTv;
    this.startDateTimeValue = startDateTimeValue;
    this.statusTv = statusTv;
    this.threedotsIv = threedotsIv;
    this.viewDetailButton = viewDetailButton;
    this.wfmTaskID = wfmTaskID;
  }

  /**
   * Returns the layout's root as a LinearLayout, narrowing the View return type declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static RequestAccessCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestAccessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the layout root rather than the
    // parent; the parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.request_access_card, parent, false);
    // Attaching is done here by hand after inflation, which calls addView on parent, so a non-null
    // parent is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required view makes bind throw, so inflate either returns a complete binding or
    // fails. When attachToParent is true, the root has already been added to parent by that point.
    return bind(root);
  }

  /**
   * Checks the required views in alphabetical field order and stops at the first lookup that
   * returns null. For example, if the layout lacked btnModifySchedule, the lookups for
   * bottomSection, bsId_tv and btnExtendSAR would succeed. id would be left at
   * R.id.btnModifySchedule, and the views after it would never be looked up.
   */
  @NonNull
  public static RequestAccessCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A labeled block lets each failed lookup jump to the shared error path with one break, while
    // the views found so far stay in scope for the constructor call.
    missingId: {
      // id is assigned before each lookup so that, after any break, it still names the view whose
      // lookup failed.
      id = R.id.bottomSection;
      // findChildViewById searches the root's children and returns null when no view with that id
      // exists.
      LinearLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.bsId_tv;
      TextView bsIdTv = ViewBindings.findChildViewById(rootView, id);
      if (bsIdTv == null) {
        break missingId;
      }

      id = R.id.btnExtendSAR;
      Button btnExtendSAR = ViewBindings.findChildViewById(rootView, id);
      if (btnExtendSAR == null) {
        break missingId;
      }

      id = R.id.btnModifySchedule;
      Button btnModifySchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnModifySchedule == null) {
        break missingId;
      }

      id = R.id.calender_iv;
      ImageView calenderIv = ViewBindings.findChildViewById(rootView, id);
      if (calenderIv == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      LinearLayout cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.cardHeaderChilds;
      LinearLayout cardHeaderChilds = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderChilds == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.dateViewSection;
      LinearLayout dateViewSection = ViewBindings.findChildViewById(rootView, id);
      if (dateViewSection == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.end_date_time_label;
      TextView endDateTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeLabel == null) {
        break missingId;
      }

      id = R.id.end_date_time_value;
      TextView endDateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeValue == null) {
        break missingId;
      }

      id = R.id.end_time_layout;
      LinearLayout endTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLayout == null) {
        break missingId;
      }

      id = R.id.headerSection1;
      LinearLayout headerSection1 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }

      id = R.id.headerSection2;
      LinearLayout headerSection2 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection2 == null) {
        break missingId;
      }

      id = R.id.locIcon_iv;
      ImageView locIconIv = ViewBindings.findChildViewById(rootView, id);
      if (locIconIv == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants.
      LinearLayout lockSection = ViewBindings.findChildViewById(rootView, R.id.lockSection);

      // The lockSection lookup above passes its id directly and leaves id untouched, so
      // lockSection can never be reported as missing.
      id = R.id.overlay_button1;
      Button overlayButton1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayButton1 == null) {
        break missingId;
      }

      id = R.id.overlay_imageView1;
      ImageView overlayImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView1 == null) {
        break missingId;
      }

      id = R.id.overlay_imageView2;
      ImageView overlayImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (overlayImageView2 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_layout1;
      LinearLayout overlayMsgLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgLayout1 == null) {
        break missingId;
      }

      id = R.id.overlay_msg_tv1;
      TextView overlayMsgTv1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayMsgTv1 == null) {
        break missingId;
      }

      id = R.id.overlay_pbar1;
      ProgressBar overlayPbar1 = ViewBindings.findChildViewById(rootView, id);
      if (overlayPbar1 == null) {
        break missingId;
      }

      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      id = R.id.rootWOLayout;
      LinearLayout rootWOLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootWOLayout == null) {
        break missingId;
      }

      id = R.id.sarID;
      TextView sarID = ViewBindings.findChildViewById(rootView, id);
      if (sarID == null) {
        break missingId;
      }

      // The root is cast instead of looked up. A root that is not a LinearLayout throws
      // ClassCastException here rather than reaching the missing-view path.
      LinearLayout siteAccessCard = (LinearLayout) rootView;

      id = R.id.siteAddress_tv;
      TextView siteAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (siteAddressTv == null) {
        break missingId;
      }

      id = R.id.siteNameTextView;
      TextView siteNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (siteNameTextView == null) {
        break missingId;
      }

      id = R.id.start_date_time_label_tv;
      TextView startDateTimeLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeLabelTv == null) {
        break missingId;
      }

      id = R.id.start_date_time_value;
      TextView startDateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeValue == null) {
        break missingId;
      }

      id = R.id.status_tv;
      View statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.threedots_iv;
      ImageView threedotsIv = ViewBindings.findChildViewById(rootView, id);
      if (threedotsIv == null) {
        break missingId;
      }

      id = R.id.viewDetailButton;
      Button viewDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailButton == null) {
        break missingId;
      }

      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the root is cast again here and is also
      // passed as siteAccessCard.
      return new RequestAccessCardBinding((LinearLayout) rootView, bottomSection, bsIdTv,
          btnExtendSAR, btnModifySchedule, calenderIv, cardHeader, cardHeaderChilds, cardview,
          dateViewSection, divider2, endDateTimeLabel, endDateTimeValue, endTimeLayout,
          headerSection1, headerSection2, locIconIv, lockSection, overlayButton1, overlayImageView1,
          overlayImageView2, overlayMsgLayout1, overlayMsgTv1, overlayPbar1, remedyRefNoTv,
          rootWOLayout, sarID, siteAccessCard, siteAddressTv, siteNameTextView, startDateTimeLabelTv,
          startDateTimeValue, statusTv, threedotsIv, viewDetailButton, wfmTaskID);
    }
    // The message carries the resource name rather than the raw int, for example
    // "com.brivevik.truesa:id/sarID" when sarID is missing. Only the first missing view is
    // reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id always holds the id of a required view whose lookup
    // failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
