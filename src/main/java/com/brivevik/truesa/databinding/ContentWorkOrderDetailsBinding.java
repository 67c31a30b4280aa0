/*
 * Binds the views of the content_work_order_details layout to typed final fields, so callers can
 * reach each view without doing their own lookups. Callers either use one of the inflate
 * overloads, which inflate the layout and pass the root to bind, or call bind directly on a view
 * tree already built from the same layout. bind searches the root for each expected id in a fixed
 * order and stops at the first id that is absent, throwing a NullPointerException that names it.
 * Otherwise it passes every found view to the private constructor. The resulting object holds
 * nothing but these references, and getRoot returns the outer ConstraintLayout that bind was
 * given.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Each public field
 * points at one view inside that root that bind found by id, and no field is reassigned after
 * construction.
 */
public final class ContentWorkOrderDetailsBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it, and it is the ancestor
   * of every other field's view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The CardView fields, cardview through cardview6, each come from the view whose id has the same
   * name. If a layout change drops one of those ids, bind fails with the missing-view exception;
   * if it changes the view's class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final CardView cardview1;

  @NonNull
  public final CardView cardview2;

  @NonNull
  public final CardView cardview3;

  @NonNull
  public final CardView cardview4;

  @NonNull
  public final CardView cardview5;

  @NonNull
  public final CardView cardview6;

  /**
   * Fields follow the cst_layout ids that bind looks up, which are only 1, 2, 3, 5, 6 and 7, so
   * these six ConstraintLayouts are all a caller can reach through this class.
   */
  @NonNull
  public final ConstraintLayout cstLayout1;

  @NonNull
  public final ConstraintLayout cstLayout2;

  @NonNull
  public final ConstraintLayout cstLayout3;

  @NonNull
  public final ConstraintLayout cstLayout5;

  @NonNull
  public final ConstraintLayout cstLayout6;

  @NonNull
  public final ConstraintLayout cstLayout7;

  /**
   * Dividers are declared as plain View, so the layout may use any View subclass for them without
   * breaking the assignment in bind.
   */
  @NonNull
  public final View divider12;

  @NonNull
  public final View divider13;

  @NonNull
  public final View divider14;

  @NonNull
  public final View divider15;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  /**
   * Field names drop the underscores of their resource ids, so end_date_time_value in the layout
   * becomes endDateTimeValue here; the same mapping applies to every snake-case id looked up in
   * bind.
   */
  @NonNull
  public final TextView endDateTimeValue;

  /**
   * Guideline is the ConstraintLayout helper type, so the views with ids guideline1 and guideline2
   * must be declared as Guideline in the layout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView8;

  /**
   * This field and lockSection are both LinearLayout and keep their camel-case ids unchanged as
   * field names.
   */
  @NonNull
  public final LinearLayout linearLayoutIds;

  /**
   * Taken from the view with id loc_iv; like the other ImageView fields, its class must match or
   * bind throws ClassCastException.
   */
  @NonNull
  public final ImageView locIv;

  @NonNull
  public final LinearLayout lockSection;

  @NonNull
  public final TextView obNumberTextView;

  @NonNull
  public final TextView obNumberTextViewValue;

  @NonNull
  public final TextView onSiteArrivalLabelTv;

  @NonNull
  public final TextView onSiteArrivalValueTv;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final TextView remedySarTaskRefNumberLableTv;

  @NonNull
  public final TextView remedySarTaskRefNumberValueTv;

  @NonNull
  public final TextView sarID;

  @NonNull
  public final TextView siteAccessDescTv;

  @NonNull
  public final TextView siteAddressTv;

  @NonNull
  public final TextView siteIdTv;

  @NonNull
  public final TextView siteNameTv;

  @NonNull
  public final TextView startDateTimeLabelTv;

  @NonNull
  public final TextView startDateTimeValueTv;

  @NonNull
  public final TextView statusTv;

  /**
   * The textView fields carry the numeric suffix of their ids unchanged, and nothing in this class
   * ties them to any particular content.
   */
  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView53;

  @NonNull
  public final TextView textView92;

  /**
   * Taken from the view with id threedots_iv.
   */
  @NonNull
  public final ImageView threedotsIv;

  @NonNull
  public final TextView ticketOriginatorLabelTv;

  @NonNull
  public final TextView ticketOriginatorValueTv;

  @NonNull
  public final TextView ticketSubmitterLableTv;

  @NonNull
  public final TextView ticketSubmitterValueTv;

  @NonNull
  public final TextView wfmTaskID;

  @NonNull
  public final TextView workCompletedValueTv;

  @NonNull
  public final TextView workStartLabelTv;

  @NonNull
  public final TextView workStartValueTv;

  private ContentWorkOrderDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardview, @NonNull CardView cardview1, @NonNull CardView cardview2,
      @NonNull CardView cardview3, @NonNull CardView cardview4, @NonNull CardView cardview5,
      @NonNull CardView cardview6, @NonNull ConstraintLayout cstLayout1,
      @NonNull ConstraintLayout cstLayout2, @NonNull ConstraintLayout cstLayout3,
      @NonNull ConstraintLayout cstLayout5, @NonNull ConstraintLayout cstLayout6,
      @NonNull ConstraintLayout cstLayout7, @NonNull View divider12, @NonNull View divider13,
      @NonNull View divider14, @NonNull View divider15, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4, @NonNull View divider5,
      @NonNull TextView endDateTimeValue, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull ImageView imageView10, @NonNull ImageView imageView8,
      @NonNull LinearLayout linearLayoutIds, @NonNull ImageView locIv,
      @NonNull LinearLayout lockSection, @NonNull TextView obNumberTextView,
      @NonNull TextView obNumberTextViewValue, @NonNull TextView onSiteArrivalLabelTv,
      @NonNull TextView onSiteArrivalValueTv, @NonNull TextView remedyRefNoTv,
      @NonNull TextView remedySarTaskRefNumberLableTv,
      @NonNull TextView remedySarTaskRefNumberValueTv, @NonNull TextView sarID,
      @NonNull TextView siteAccessDescTv, @NonNull TextView siteAddressTv,
      @NonNull TextView siteIdTv, @NonNull TextView siteNameTv,
      @NonNull TextView startDateTimeLabelTv, @NonNull TextView startDateTimeValueTv,
      @NonNull TextView statusTv, @NonNull TextView textView14, @NonNull TextView textView19,
      @NonNull TextView textView53, @NonNull TextView textView92, @NonNull ImageView threedotsIv,
      @NonNull TextView ticketOriginatorLabelTv, @NonNull TextView ticketOriginatorValueTv,
      @NonNull TextView ticketSubmitterLableTv, @NonNull TextView ticketSubmitterValueTv,
      @NonNull TextView wfmTaskID, @NonNull TextView workCompletedValueTv,
      @NonNull TextView workStartLabelTv, @NonNull TextView workStartValueTv) {
    // Each parameter is stored in its matching field. Adding a view needs a field, a parameter, an
    // assignment here, a lookup in bind and an argument in bind's final call, with the parameter
    // and the argument in the same position.
    this.rootView = rootView;
    this.cardview = cardview;
    this.cardview1 = cardview1;
    this.cardview2 = cardview2;
    this.cardview3 = cardview3;
    this.cardview4 = cardview4;
    this.cardview5 = cardview5;
    this.cardview6 = cardview6;
    this.cstLayout1 = cstLayout1;
    this.cstLayout2 = cstLayout2;
    this.cstLayout3 = cstLayout3;
    this.cstLayout5 = cstLayout5;
    this.cstLayout6 = cstLayout6;
    this.cstLayout7 = cstLayout7;
    this.divider12 = divider12;
    this.divider13 = divider13;
    this.divider14 = divider14;
    this.divider15 = divider15;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.endDateTimeValue = endDateTimeValue;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.imageView10 = imageView10;
    this.imageView8 = imageView8;
    this.linearLayoutIds = linearLayoutIds;
    this.locIv = locIv;
    this.lockSection = lockSection;
    this.obNumberTextView = obNumberTextView;
    this.obNumberTextViewValue = obNumberTextViewValue;
    this.onSiteArrivalLabelTv = onSiteArrivalLabelTv;
    this.onSiteArrivalValueTv = onSiteArrivalValueTv;
    this.remedyRefNoTv = remedyRefNoTv;
    this.remedySarTaskRefNumberLableTv = remedySarTaskRefNumberLableTv;
    this.remedySarTaskRefNumberValueTv = remedySarTaskRefNumberValueTv;
    this.sarID = sarID;
    this.siteAccessDescTv = siteAccessDescTv;
    this.siteAddressTv = siteAddressTv;
    this.siteIdTv = siteIdTv;
    this.siteNameTv = siteNameTv;
    this.startDateTimeLabelTv = startDateTimeLabelTv;
    this.startDateTimeValueTv = startDateTimeValueTv;
    this.statusTv = statusTv;
    this.textView14 = textView14;
    this.textView19 = textView19;
    this.textView53 = textView53;
    this.textView92 = textView92;
    this.threedotsIv = threedotsIv;
    this.ticketOriginatorLabelTv = ticketOriginatorLabelTv;
    this.ticketOriginatorValueTv = ticketOriginatorValueTv;
    this.ticketSubmitterLableTv = ticketSubmitterLableTv;
    this.ticketSubmitterValueTv = ticketSubmitterValueTv;
    this.wfmTaskID = wfmTaskID;
    this.workCompletedValueTv = workCompletedValueTv;
    this.workStartLabelTv = workStartLabelTv;
    this.workStartValueTv = workStartValueTv;
  }

  /**
   * Returns the ConstraintLayout given to bind, which through inflate is the top view of
   * content_work_order_details. All the field views live inside it, so this is the view a caller
   * places on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): without a parent, the root gets no layout parameters
   * from a container and is left detached.
   */
  @NonNull
  public static ContentWorkOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent decides whether the root is added to parent. With true, parent must be
   * non-null, or the addView call throws NullPointerException.
   */
  @NonNull
  public static ContentWorkOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters for the root from
    // parent's type while leaving the tree detached.
    View root = inflater.inflate(R.layout.content_work_order_details, parent, false);
    // With attachToParent true, the root is added after inflation but before bind runs, so if a
    // view is missing, bind throws while the root is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the same root whether or not it was attached, so both inflate overloads end up
    // with the same lookups and checks.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, whether inflated here or elsewhere. rootView
   * must be a ConstraintLayout, because the final constructor call casts it, and it must contain
   * every id looked up below.
   */
  @NonNull
  public static ContentWorkOrderDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view breaks out with that id.
    int id;
    // Each null check breaks to the code after this labeled block, skipping the remaining lookups
    // and the constructor call. When every lookup succeeds, the return inside the block exits the
    // method, so the code after the block runs only on failure.
    missingId: {
      id = R.id.cardview;
      // findChildViewById searches rootView's descendants, and its result type is inferred from
      // the local variable. A view with this id but of another class therefore throws
      // ClassCastException here instead of returning null.
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.cardview1;
      CardView cardview1 = ViewBindings.findChildViewById(rootView, id);
      if (cardview1 == null) {
        break missingId;
      }

      id = R.id.cardview2;
      CardView cardview2 = ViewBindings.findChildViewById(rootView, id);
      if (cardview2 == null) {
        break missingId;
      }

      id = R.id.cardview3;
      CardView cardview3 = ViewBindings.findChildViewById(rootView, id);
      if (cardview3 == null) {
        break missingId;
      }

      id = R.id.cardview4;
      CardView cardview4 = ViewBindings.findChildViewById(rootView, id);
      if (cardview4 == null) {
        break missingId;
      }

      id = R.id.cardview5;
      CardView cardview5 = ViewBindings.findChildViewById(rootView, id);
      if (cardview5 == null) {
        break missingId;
      }

      id = R.id.cardview6;
      CardView cardview6 = ViewBindings.findChildViewById(rootView, id);
      if (cardview6 == null) {
        break missingId;
      }

      // If cardview through cardview6 are found but cst_layout1 is not, the break leaves id equal
      // to R.id.cst_layout1. The exception then names cst_layout1, and no later id is tried.
      id = R.id.cst_layout1;
      ConstraintLayout cstLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout1 == null) {
        break missingId;
      }

      id = R.id.cst_layout2;
      ConstraintLayout cstLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout2 == null) {
        break missingId;
      }

      id = R.id.cst_layout3;
      ConstraintLayout cstLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout3 == null) {
        break missingId;
      }

      id = R.id.cst_layout5;
      ConstraintLayout cstLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout5 == null) {
        break missingId;
      }

      id = R.id.cst_layout6;
      ConstraintLayout cstLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout6 == null) {
        break missingId;
      }

      id = R.id.cst_layout7;
      ConstraintLayout cstLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (cstLayout7 == null) {
        break missingId;
      }

      // Dividers are looked up in field order, 12 to 15 before 2 to 5, which is the order of a
      // string sort of the names rather than a numeric one. Only which missing id gets reported
      // first depends on this order.
      id = R.id.divider12;
      View divider12 = ViewBindings.findChildViewById(rootView, id);
      if (divider12 == null) {
        break missingId;
      }

      id = R.id.divider13;
      View divider13 = ViewBindings.findChildViewById(rootView, id);
      if (divider13 == null) {
        break missingId;
      }

      id = R.id.divider14;
      View divider14 = ViewBindings.findChildViewById(rootView, id);
      if (divider14 == null) {
        break missingId;
      }

      id = R.id.divider15;
      View divider15 = ViewBindings.findChildViewById(rootView, id);
      if (divider15 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.end_date_time_value;
      TextView endDateTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeValue == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      // imageView10 is tried before imageView8 for the same string-sort reason, so if both are
      // absent the report names imageView10.
      id = R.id.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.linearLayoutIds;
      LinearLayout linearLayoutIds = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutIds == null) {
        break missingId;
      }

      id = R.id.loc_iv;
      ImageView locIv = ViewBindings.findChildViewById(rootView, id);
      if (locIv == null) {
        break missingId;
      }

      id = R.id.lockSection;
      LinearLayout lockSection = ViewBindings.findChildViewById(rootView, id);
      if (lockSection == null) {
        break missingId;
      }

      id = R.id.obNumberTextView;
      TextView obNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (obNumberTextView == null) {
        break missingId;
      }

      id = R.id.obNumberTextViewValue;
      TextView obNumberTextViewValue = ViewBindings.findChildViewById(rootView, id);
      if (obNumberTextViewValue == null) {
        break missingId;
      }

      id = R.id.on_site_arrival_label_tv;
      TextView onSiteArrivalLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (onSiteArrivalLabelTv == null) {
        break missingId;
      }

      id = R.id.on_site_arrival_value_tv;
      TextView onSiteArrivalValueTv = ViewBindings.findChildViewById(rootView, id);
      if (onSiteArrivalValueTv == null) {
        break missingId;
      }

      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      id = R.id.remedySarTaskRefNumber_lable_tv;
      TextView remedySarTaskRefNumberLableTv = ViewBindings.findChildViewById(rootView, id);
      if (remedySarTaskRefNumberLableTv == null) {
        break missingId;
      }

      id = R.id.remedySarTaskRefNumber_value_tv;
      TextView remedySarTaskRefNumberValueTv = ViewBindings.findChildViewById(rootView, id);
      if (remedySarTaskRefNumberValueTv == null) {
        break missingId;
      }

      // sarID and wfmTaskID keep their ids unchanged as field names, as do the other camel-case
      // ids.
      id = R.id.sarID;
      TextView sarID = ViewBindings.findChildViewById(rootView, id);
      if (sarID == null) {
        break missingId;
      }

      id = R.id.siteAccessDesc_tv;
      TextView siteAccessDescTv = ViewBindings.findChildViewById(rootView, id);
      if (siteAccessDescTv == null) {
        break missingId;
      }

      id = R.id.siteAddress_tv;
      TextView siteAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (siteAddressTv == null) {
        break missingId;
      }

      id = R.id.siteId_tv;
      TextView siteIdTv = ViewBindings.findChildViewById(rootView, id);
      if (siteIdTv == null) {
        break missingId;
      }

      id = R.id.siteName_tv;
      TextView siteNameTv = ViewBindings.findChildViewById(rootView, id);
      if (siteNameTv == null) {
        break missingId;
      }

      id = R.id.start_date_time_label_tv;
      TextView startDateTimeLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeLabelTv == null) {
        break missingId;
      }

      id = R.id.start_date_time_value_tv;
      TextView startDateTimeValueTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeValueTv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView53;
      TextView textView53 = ViewBindings.findChildViewById(rootView, id);
      if (textView53 == null) {
        break missingId;
      }

      id = R.id.textView92;
      TextView textView92 = ViewBindings.findChildViewById(rootView, id);
      if (textView92 == null) {
        break missingId;
      }

      id = R.id.threedots_iv;
      ImageView threedotsIv = ViewBindings.findChildViewById(rootView, id);
      if (threedotsIv == null) {
        break missingId;
      }

      id = R.id.ticketOriginator_label_tv;
      TextView ticketOriginatorLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (ticketOriginatorLabelTv == null) {
        break missingId;
      }

      id = R.id.ticketOriginator_value_tv;
      TextView ticketOriginatorValueTv = ViewBindings.findChildViewById(rootView, id);
      if (ticketOriginatorValueTv == null) {
        break missingId;
      }

      id = R.id.ticketSubmitter_lable_tv;
      TextView ticketSubmitterLableTv = ViewBindings.findChildViewById(rootView, id);
      if (ticketSubmitterLableTv == null) {
        break missingId;
      }

      id = R.id.ticketSubmitter_value_tv;
      TextView ticketSubmitterValueTv = ViewBindings.findChildViewById(rootView, id);
      if (ticketSubmitterValueTv == null) {
        break missingId;
      }

      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      id = R.id.work_completed_value_tv;
      TextView workCompletedValueTv = ViewBindings.findChildViewById(rootView, id);
      if (workCompletedValueTv == null) {
        break missingId;
      }

      id = R.id.work_start_label_tv;
      TextView workStartLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (workStartLabelTv == null) {
        break missingId;
      }

      // This is the last lookup; passing this check means every expected view was found and the
      // constructor call below will run.
      id = R.id.work_start_value_tv;
      TextView workStartValueTv = ViewBindings.findChildViewById(rootView, id);
      if (workStartValueTv == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Many parameters
      // share a type, so swapping two would still compile and would put one view into another's
      // field.
      return new ContentWorkOrderDetailsBinding((ConstraintLayout) rootView, cardview, cardview1,
          cardview2, cardview3, cardview4, cardview5, cardview6, cstLayout1, cstLayout2, cstLayout3,
          cstLayout5, cstLayout6, cstLayout7, divider12, divider13, divider14, divider15, divider2,
          divider3, divider4, divider5, endDateTimeValue, guideline1, guideline2, imageView10,
          imageView8, linearLayoutIds, locIv, lockSection, obNumberTextView, obNumberTextViewValue,
          onSiteArrivalLabelTv, onSiteArrivalValueTv, remedyRefNoTv, remedySarTaskRefNumberLableTv,
          remedySarTaskRefNumberValueTv, sarID, siteAccessDescTv, siteAddressTv, siteIdTv,
          siteNameTv, startDateTimeLabelTv, startDateTimeValueTv, statusTv, textView14, textView19,
          textView53, textView92, threedotsIv, ticketOriginatorLabelTv, ticketOriginatorValueTv,
          ticketSubmitterLableTv, ticketSubmitterValueTv, wfmTaskID, workCompletedValueTv,
          workStartLabelTv, workStartValueTv);
    }
    // Only reached through a break, so id holds the resource id of the first lookup that returned
    // null. getResourceName turns it into the package:type/entry form, for example a name ending
    // in id/cst_layout1. This local String may share the label's name because labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a binding with a null
    // field, and a layout mismatch shows up at bind or inflate time rather than at a later field
    // access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
