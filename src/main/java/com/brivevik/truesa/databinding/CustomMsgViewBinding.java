/*
 * Binds the custom_msg_view layout, a LinearLayout root holding a Button and a TextView. Inflating
 * always goes through bind, which finds buttonOk and then errormsg_tv and throws naming the first
 * one absent. msgLayout1 is not looked up; it is taken from the root itself.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class CustomMsgViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final TextView errormsgTv;

  @NonNull
  public final LinearLayout msgLayout1;

  private CustomMsgViewBinding(@NonNull LinearLayout rootView, @NonNull Button buttonOk,
      @NonNull TextView errormsgTv, @NonNull LinearLayout msgLayout1) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.errormsgTv = errormsgTv;
    this.msgLayout1 = msgLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMsgViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMsgViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching makes layout params match parent and returns the
    // layout root. The addView below then requires parent to be non-null.
    View root = inflater.inflate(R.layout.custom_msg_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMsgViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // If buttonOk is absent, the break leaves id at R.id.buttonOk and errormsg_tv is never
    // searched. If only errormsg_tv is absent, id is R.id.errormsg_tv.
    missingId: {
      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.errormsg_tv;
      TextView errormsgTv = ViewBindings.findChildViewById(rootView, id);
      if (errormsgTv == null) {
        break missingId;
      }

      // msgLayout1 aliases the root, so it exists whenever this cast succeeds; a root of another
      // class fails here with a ClassCastException.
      LinearLayout msgLayout1 = (LinearLayout) rootView;

      return new CustomMsgViewBinding((LinearLayout) rootView, buttonOk, errormsgTv, msgLayout1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
