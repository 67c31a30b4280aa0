/*
 * Binds the content_workorder layout, whose root LinearLayout is exposed both as the root and as
 * cardContainer. bind performs no child lookups, so the only requirements are a non-null root view
 * whose class is LinearLayout.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivevik.truesa.R;

public final class ContentWorkorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  private ContentWorkorderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardContainer) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWorkorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWorkorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_workorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWorkorderBinding bind(@NonNull View rootView) {
    // With no child lookups there is no resource ID to report, so a null root is rejected with the
    // parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // cardContainer and the root are the same view object, so changes made through either one show
    // in the other.
    LinearLayout cardContainer = (LinearLayout) rootView;

    return new ContentWorkorderBinding((LinearLayout) rootView, cardContainer);
  }
}
