/*
 * Binds the activity_mobile_number layout to one object holding a non-null reference to each of
 * its fourteen named views. These include an app bar with a toolbar, an EditText, a submit button,
 * and an overlay group of image, text, progress and button views. inflate creates the hierarchy
 * and defers to bind. bind finds each ID under the given root and either returns a complete
 * instance or throws, naming the first ID not found. Nothing here changes the views; callers read
 * and change them through the public fields.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityMobileNumberBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose RelativeLayout return type spares callers a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edMobileNumber;

  @NonNull
  public final LinearLayout headerLayout;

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
  public final RelativeLayout rlSitename;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  /**
   * Parameters are positional and several share a type, such as btnSubmit and overlayButton1
   * (Button) or the two overlay ImageViews. Swapping them in bind's call would still compile and
   * would bind the wrong views.
   */
  private ActivityMobileNumberBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageButton backButton,
      @NonNull Button btnSubmit, @NonNull EditText edMobileNumber,
      @NonNull LinearLayout headerLayout, @NonNull Button overlayButton1,
      @NonNull ImageView overlayImageView1, @NonNull ImageView overlayImageView2,
      @NonNull LinearLayout overlayMsgLayout1, @NonNull TextView overlayMsgTv1,
      @NonNull ProgressBar overlayPbar1, @NonNull RelativeLayout rlSitename,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnSubmit = btnSubmit;
    this.edMobileNumber = edMobileNumber;
    this.headerLayout = headerLayout;
    this.overlayButton1 = overlayButton1;
    this.overlayImageView1 = overlayImageView1;
    this.overlayImageView2 = overlayImageView2;
    this.overlayMsgLayout1 = overlayMsgLayout1;
    this.overlayMsgTv1 = overlayMsgTv1;
    this.overlayPbar1 = overlayPbar1;
    this.rlSitename = rlSitename;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the root stays detached and takes no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned View is the layout root that bind expects, not the
    // parent; a given parent only supplies layout parameters. Attaching happens on the next lines
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_mobile_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each search because the code after the block reads it to build the error
      // message; appbar_layout is the first of the fourteen checked.
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edMobileNumber;
      EditText edMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (edMobileNumber == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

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

      // Though of the same class as the root, rlSitename is a separate view found below it by ID.
      id = R.id.rl_sitename;
      RelativeLayout rlSitename = ViewBindings.findChildViewById(rootView, id);
      if (rlSitename == null) {
        break missingId;
      }

      // findChildViewById returns whatever View has this ID, and assigning it to a Toolbar
      // variable casts it. A view of another class at this ID therefore throws ClassCastException
      // instead of reaching the null check.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_tv;
      TextView toolbarTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTv == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout for this cast to succeed; argument order must
      // match the constructor's parameter order.
      return new ActivityMobileNumberBinding((RelativeLayout) rootView, appbarLayout, backButton,
          btnSubmit, edMobileNumber, headerLayout, overlayButton1, overlayImageView1,
          overlayImageView2, overlayMsgLayout1, overlayMsgTv1, overlayPbar1, rlSitename, toolbar,
          toolbarTv);
    }
    // Reached only through a break, so id is the failing ID; a layout with every view but
    // toolbar_tv fails here with a message naming id/toolbar_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
