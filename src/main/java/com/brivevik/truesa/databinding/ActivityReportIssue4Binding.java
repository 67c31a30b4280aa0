/*
 * Binds the views of the activity_report_issue4 layout to typed final fields: two buttons, six
 * text inputs, four linear layouts, one radio group and six radio buttons. A caller either
 * inflates the layout through one of the two inflate methods, which both finish in bind, or hands
 * an existing view tree to bind directly. bind looks up all nineteen children by resource ID in a
 * fixed sequence and builds the object only when each one is present. The first absent view stops
 * the search, and its resource name goes into a NullPointerException. After construction the
 * instance keeps the same view references, and getRoot returns the top RelativeLayout.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

/**
 * Only bind creates instances. The private constructor takes the root plus nineteen views in a
 * fixed parameter order that the call in bind must match. Many of these parameters share a type,
 * such as six EditText and four LinearLayout, so swapping two of them would still compile and
 * would silently wire the wrong widget to a field.
 */
public final class ActivityReportIssue4Binding implements ViewBinding {
  /**
   * This is the top of the inflated layout, handed back by getRoot. bind casts the given view to
   * RelativeLayout, so a layout with a different root type cannot be bound.
   */
  private final RelativeLayout rootView;

  public final Button btnBack;

  public final Button btnNext;

  /**
   * The EditText fields hold references to the live widgets. Reading their text through this
   * binding gives whatever the user has typed at that moment, not a value captured when bind ran.
   */
  public final EditText edContactNumberOfSuspicious;

  public final EditText edContactNumberOfTechnician;

  public final EditText edDateTimeOfAlarm;

  public final EditText edNameOfSuspiciousActivity;

  public final EditText edNameOfTechnician;

  public final EditText edTechnicianJobNumber;

  public final LinearLayout lvButtons;

  public final LinearLayout lvSuspiciousActivity;

  public final LinearLayout lvTechnicianDetails;

  public final LinearLayout lvVandalisedDiscovered;

  public final RadioButton radioAssignedTechnician;

  public final RadioButton radioDiscoveredTechnician;

  /**
   * This is the only RadioGroup looked up in this layout. The binding stores it and the six
   * RadioButtons as separate fields and does not connect them itself; which buttons the group
   * controls is set by the layout.
   */
  public final RadioGroup radioGroupVandalism;

  public final RadioButton radioMonitoredAlarm;

  public final RadioButton radioPatrol;

  public final RadioButton radioReportedByGuardOnDuty;

  public final RadioButton radioSuspiciousActivityReported;

  private ActivityReportIssue4Binding(RelativeLayout rootView, Button btnBack, Button btnNext,
      EditText edContactNumberOfSuspicious, EditText edContactNumberOfTechnician,
      EditText edDateTimeOfAlarm, EditText edNameOfSuspiciousActivity, EditText edNameOfTechnician,
      EditText edTechnicianJobNumber, LinearLayout lvButtons, LinearLayout lvSuspiciousActivity,
      LinearLayout lvTechnicianDetails, LinearLayout lvVandalisedDiscovered,
      RadioButton radioAssignedTechnician, RadioButton radioDiscoveredTechnician,
      RadioGroup radioGroupVandalism, RadioButton radioMonitoredAlarm, RadioButton radioPatrol,
      RadioButton radioReportedByGuardOnDuty, RadioButton radioSuspiciousActivityReported) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.edContactNumberOfSuspicious = edContactNumberOfSuspicious;
    this.edContactNumberOfTechnician = edContactNumberOfTechnician;
    this.edDateTimeOfAlarm = edDateTimeOfAlarm;
    this.edNameOfSuspiciousActivity = edNameOfSuspiciousActivity;
    this.edNameOfTechnician = edNameOfTechnician;
    this.edTechnicianJobNumber = edTechnicianJobNumber;
    this.lvButtons = lvButtons;
    this.lvSuspiciousActivity = lvSuspiciousActivity;
    this.lvTechnicianDetails = lvTechnicianDetails;
    this.lvVandalisedDiscovered = lvVandalisedDiscovered;
    this.radioAssignedTechnician = radioAssignedTechnician;
    this.radioDiscoveredTechnician = radioDiscoveredTechnician;
    this.radioGroupVandalism = radioGroupVandalism;
    this.radioMonitoredAlarm = radioMonitoredAlarm;
    this.radioPatrol = radioPatrol;
    this.radioReportedByGuardOnDuty = radioReportedByGuardOnDuty;
    this.radioSuspiciousActivityReported = radioSuspiciousActivityReported;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the root is created without parent layout
   * parameters and is not attached anywhere.
   */
  public static ActivityReportIssue4Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReportIssue4Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root instead of the
    // parent, so bind always receives the RelativeLayout. Attachment, if asked for, happens in the
    // next step.
    View root = inflater.inflate(R.layout.activity_report_issue4, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a real parent; passing null together with true ends in a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityReportIssue4Binding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labelled block lets any failed lookup jump straight to the error reporting below. The
    // only way out of the block without returning is one of these breaks.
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

      // Lookups run in this fixed sequence, and only the first failure is reported. For example,
      // if both ed_date_time_of_alarm and lv_buttons are absent, the error names
      // ed_date_time_of_alarm because it is checked earlier. Fixing it then exposes lv_buttons on
      // the next run.
      id = R.id.ed_contact_number_of_suspicious;
      EditText edContactNumberOfSuspicious = ViewBindings.findChildViewById(rootView, id);
      if (edContactNumberOfSuspicious == null) {
        break missingId;
      }

      id = R.id.ed_contact_number_of_technician;
      EditText edContactNumberOfTechnician = ViewBindings.findChildViewById(rootView, id);
      if (edContactNumberOfTechnician == null) {
        break missingId;
      }

      id = R.id.ed_date_time_of_alarm;
      EditText edDateTimeOfAlarm = ViewBindings.findChildViewById(rootView, id);
      if (edDateTimeOfAlarm == null) {
        break missingId;
      }

      id = R.id.ed_name_of_suspicious_activity;
      EditText edNameOfSuspiciousActivity = ViewBindings.findChildViewById(rootView, id);
      if (edNameOfSuspiciousActivity == null) {
        break missingId;
      }

      id = R.id.ed_name_of_technician;
      EditText edNameOfTechnician = ViewBindings.findChildViewById(rootView, id);
      if (edNameOfTechnician == null) {
        break missingId;
      }

      id = R.id.ed_technician_job_number;
      EditText edTechnicianJobNumber = ViewBindings.findChildViewById(rootView, id);
      if (edTechnicianJobNumber == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.lv_suspicious_activity;
      LinearLayout lvSuspiciousActivity = ViewBindings.findChildViewById(rootView, id);
      if (lvSuspiciousActivity == null) {
        break missingId;
      }

      id = R.id.lv_technician_details;
      LinearLayout lvTechnicianDetails = ViewBindings.findChildViewById(rootView, id);
      if (lvTechnicianDetails == null) {
        break missingId;
      }

      id = R.id.lv_vandalised_discovered;
      LinearLayout lvVandalisedDiscovered = ViewBindings.findChildViewById(rootView, id);
      if (lvVandalisedDiscovered == null) {
        break missingId;
      }

      id = R.id.radioAssignedTechnician;
      RadioButton radioAssignedTechnician = ViewBindings.findChildViewById(rootView, id);
      if (radioAssignedTechnician == null) {
        break missingId;
      }

      id = R.id.radioDiscoveredTechnician;
      RadioButton radioDiscoveredTechnician = ViewBindings.findChildViewById(rootView, id);
      if (radioDiscoveredTechnician == null) {
        break missingId;
      }

      // The resource is named radioGroup_vandalism, but the field is radioGroupVandalism, so a
      // search for the field name alone will not find this ID.
      id = R.id.radioGroup_vandalism;
      RadioGroup radioGroupVandalism = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupVandalism == null) {
        break missingId;
      }

      id = R.id.radioMonitoredAlarm;
      RadioButton radioMonitoredAlarm = ViewBindings.findChildViewById(rootView, id);
      if (radioMonitoredAlarm == null) {
        break missingId;
      }

      id = R.id.radioPatrol;
      RadioButton radioPatrol = ViewBindings.findChildViewById(rootView, id);
      if (radioPatrol == null) {
        break missingId;
      }

      id = R.id.radioReportedByGuardOnDuty;
      RadioButton radioReportedByGuardOnDuty = ViewBindings.findChildViewById(rootView, id);
      if (radioReportedByGuardOnDuty == null) {
        break missingId;
      }

      id = R.id.radioSuspiciousActivityReported;
      RadioButton radioSuspiciousActivityReported = ViewBindings.findChildViewById(rootView, id);
      if (radioSuspiciousActivityReported == null) {
        break missingId;
      }

      // This line is reached only after all nineteen lookups returned non-null. The cast still
      // throws a ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityReportIssue4Binding((RelativeLayout) rootView, btnBack, btnNext,
          edContactNumberOfSuspicious, edContactNumberOfTechnician, edDateTimeOfAlarm,
          edNameOfSuspiciousActivity, edNameOfTechnician, edTechnicianJobNumber, lvButtons,
          lvSuspiciousActivity, lvTechnicianDetails, lvVandalisedDiscovered,
          radioAssignedTechnician, radioDiscoveredTechnician, radioGroupVandalism,
          radioMonitoredAlarm, radioPatrol, radioReportedByGuardOnDuty,
          radioSuspiciousActivityReported);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here signals that the layout file and this binding disagree about
    // which views exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
