/*
 * Binds the content_submit_site_access layout: two text fields, the RelativeLayout around each of
 * them, and a start button. Callers reach these through the binding's final fields. inflate
 * creates the view tree and delegates to bind, which resolves each child by id in a fixed order. A
 * missing child stops construction with an exception naming its id.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class ContentSubmitSiteAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edSitedetail;

  @NonNull
  public final EditText edSitename;

  @NonNull
  public final RelativeLayout rlSitedetail;

  @NonNull
  public final RelativeLayout rlSitename;

  @NonNull
  public final Button startBtn;

  /**
   * Reachable only from bind, once all five views have been found.
   */
  private ContentSubmitSiteAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edSitedetail, @NonNull EditText edSitename,
      @NonNull RelativeLayout rlSitedetail, @NonNull RelativeLayout rlSitename,
      @NonNull Button startBtn) {
    this.rootView = rootView;
    this.edSitedetail = edSitedetail;
    this.edSitename = edSitename;
    this.rlSitedetail = rlSitedetail;
    this.rlSitename = rlSitename;
    this.startBtn = startBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSubmitSiteAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so nothing is attached and the root is
    // returned as is.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSubmitSiteAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned View is always this layout's
    // root. When attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.content_submit_site_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSubmitSiteAccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, starting with ed_sitedetail. The first null breaks out of
    // this block with id set to that view's id, so only one missing view is ever reported even if
    // several are absent.
    missingId: {
      id = R.id.ed_sitedetail;
      EditText edSitedetail = ViewBindings.findChildViewById(rootView, id);
      if (edSitedetail == null) {
        break missingId;
      }

      id = R.id.ed_sitename;
      EditText edSitename = ViewBindings.findChildViewById(rootView, id);
      if (edSitename == null) {
        break missingId;
      }

      id = R.id.rl_sitedetail;
      RelativeLayout rlSitedetail = ViewBindings.findChildViewById(rootView, id);
      if (rlSitedetail == null) {
        break missingId;
      }

      id = R.id.rl_sitename;
      RelativeLayout rlSitename = ViewBindings.findChildViewById(rootView, id);
      if (rlSitename == null) {
        break missingId;
      }

      id = R.id.startBtn;
      Button startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      // Every child was non-null by this point; the cast still requires the root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new ContentSubmitSiteAccessBinding((ConstraintLayout) rootView, edSitedetail,
          edSitename, rlSitedetail, rlSitename, startBtn);
    }
    // getResourceName maps the recorded int id back to its resource name, so the error names the
    // view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
