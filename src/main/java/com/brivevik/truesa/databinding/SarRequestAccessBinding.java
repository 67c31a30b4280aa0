/*
 * Binds the sar_request_access layout, whose LinearLayout root contains a button with the ID
 * btn_request_site_access. inflate builds the tree from the layout, and bind checks for that one
 * button. It then returns a binding that exposes the root both through getRoot and through the
 * sarRequestAccessLayout field.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class SarRequestAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRequestSiteAccess;

  @NonNull
  public final LinearLayout sarRequestAccessLayout;

  private SarRequestAccessBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRequestSiteAccess, @NonNull LinearLayout sarRequestAccessLayout) {
    this.rootView = rootView;
    this.btnRequestSiteAccess = btnRequestSiteAccess;
    this.sarRequestAccessLayout = sarRequestAccessLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SarRequestAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SarRequestAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the root. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sar_request_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SarRequestAccessBinding bind(@NonNull View rootView) {
    // The single required child is checked on its own, without a labelled block, and its ID is
    // named in the exception if it is absent.
    Button btnRequestSiteAccess = ViewBindings.findChildViewById(rootView, R.id.btn_request_site_access);
    if (btnRequestSiteAccess == null) {
      String missingId = rootView.getResources().getResourceName(R.id.btn_request_site_access);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root doubles as sarRequestAccessLayout, so that field and getRoot() return the same
    // object.
    LinearLayout sarRequestAccessLayout = (LinearLayout) rootView;

    return new SarRequestAccessBinding((LinearLayout) rootView, btnRequestSiteAccess,
        sarRequestAccessLayout);
  }
}
