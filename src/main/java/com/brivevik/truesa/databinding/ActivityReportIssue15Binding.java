/*
 * Binds the activity_report_issue15 layout, which has fourteen required children: buttons, a text
 * field, four ShapeableImageView slots, their containers and labels. The inflate overloads create
 * the tree and defer to bind. bind resolves every child by ID in a fixed sequence and constructs
 * the binding only when none is missing. Otherwise it throws with the name of the first ID it
 * could not find. The fields are final references into that one tree, so all access goes through
 * the instance that bind returns.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.brivevik.truesa.R;

@SuppressWarnings("UnusedDeclaration")
public final class ActivityReportIssue15Binding implements ViewBinding {
  /**
   * Private root, exposed through getRoot and cast to RelativeLayout in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSubmit;

  /**
   * Typed as ImageButton, so the layout element at this ID must be an ImageButton or a subclass,
   * or bind fails on the cast.
   */
  @NonNull
  public final ImageButton captureRelevantPictures;

  @NonNull
  public final EditText edAdditionalDetails;

  @NonNull
  public final LinearLayout lvAcPowerCable;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvPic1;

  @NonNull
  public final LinearLayout lvPic2;

  /**
   * This and the three fields below use the Material ShapeableImageView class, so the matching
   * layout elements must be of that class for binding to succeed.
   */
  @NonNull
  public final ShapeableImageView pic1;

  @NonNull
  public final ShapeableImageView pic2;

  @NonNull
  public final ShapeableImageView pic3;

  @NonNull
  public final ShapeableImageView pic4;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textViewProvideAdditionDetails;

  /**
   * Fifteen arguments in the same order bind passes them; reordering parameters here requires the
   * same change at the call in bind.
   */
  private ActivityReportIssue15Binding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnSubmit, @NonNull ImageButton captureRelevantPictures,
      @NonNull EditText edAdditionalDetails, @NonNull LinearLayout lvAcPowerCable,
      @NonNull LinearLayout lvButtons, @NonNull LinearLayout lvPic1, @NonNull LinearLayout lvPic2,
      @NonNull ShapeableImageView pic1, @NonNull ShapeableImageView pic2,
      @NonNull ShapeableImageView pic3, @NonNull ShapeableImageView pic4,
      @NonNull TextView textView2, @NonNull TextView textViewProvideAdditionDetails) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.captureRelevantPictures = captureRelevantPictures;
    this.edAdditionalDetails = edAdditionalDetails;
    this.lvAcPowerCable = lvAcPowerCable;
    this.lvButtons = lvButtons;
    this.lvPic1 = lvPic1;
    this.lvPic2 = lvPic2;
    this.pic1 = pic1;
    this.pic2 = pic2;
    this.pic3 = pic3;
    this.pic4 = pic4;
    this.textView2 = textView2;
    this.textViewProvideAdditionDetails = textViewProvideAdditionDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportIssue15Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, so the root's layout attributes are not resolved against a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportIssue15Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deliberately left out of this call and done afterwards, so both paths end in
    // the same bind step.
    View root = inflater.inflate(R.layout.activity_report_issue15, parent, false);
    // Requires a non-null parent when the flag is true, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportIssue15Binding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // The labeled block acts as an early exit. Each failed lookup breaks out with id already
    // holding the failing ID. Because checks run top to bottom, btnBack is reported ahead of pic4
    // if both are missing.
    missingId: {
      id = R.id.btnBack;
      // Only views under the root are searched. A match of the wrong class throws
      // ClassCastException instead of reaching the null check.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.captureRelevantPictures;
      ImageButton captureRelevantPictures = ViewBindings.findChildViewById(rootView, id);
      if (captureRelevantPictures == null) {
        break missingId;
      }

      id = R.id.edAdditionalDetails;
      EditText edAdditionalDetails = ViewBindings.findChildViewById(rootView, id);
      if (edAdditionalDetails == null) {
        break missingId;
      }

      id = R.id.lvAcPowerCable;
      LinearLayout lvAcPowerCable = ViewBindings.findChildViewById(rootView, id);
      if (lvAcPowerCable == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.lv_pic_1;
      LinearLayout lvPic1 = ViewBindings.findChildViewById(rootView, id);
      if (lvPic1 == null) {
        break missingId;
      }

      id = R.id.lv_pic_2;
      LinearLayout lvPic2 = ViewBindings.findChildViewById(rootView, id);
      if (lvPic2 == null) {
        break missingId;
      }

      id = R.id.pic1;
      // The four pic lookups differ only in ID. Each must resolve to a ShapeableImageView, or
      // binding stops here.
      ShapeableImageView pic1 = ViewBindings.findChildViewById(rootView, id);
      if (pic1 == null) {
        break missingId;
      }

      id = R.id.pic2;
      ShapeableImageView pic2 = ViewBindings.findChildViewById(rootView, id);
      if (pic2 == null) {
        break missingId;
      }

      id = R.id.pic3;
      ShapeableImageView pic3 = ViewBindings.findChildViewById(rootView, id);
      if (pic3 == null) {
        break missingId;
      }

      id = R.id.pic4;
      ShapeableImageView pic4 = ViewBindings.findChildViewById(rootView, id);
      if (pic4 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textViewProvideAdditionDetails;
      TextView textViewProvideAdditionDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewProvideAdditionDetails == null) {
        break missingId;
      }

      // Reached after all fourteen lookups return non-null. The root is cast to RelativeLayout,
      // which throws if the layout's root is another type.
      return new ActivityReportIssue15Binding((RelativeLayout) rootView, btnBack, btnSubmit,
          captureRelevantPictures, edAdditionalDetails, lvAcPowerCable, lvButtons, lvPic1, lvPic2,
          pic1, pic2, pic3, pic4, textView2, textViewProvideAdditionDetails);
    }
    // Converts the stored numeric ID into its package-qualified resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate never receive a partly
    // built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
