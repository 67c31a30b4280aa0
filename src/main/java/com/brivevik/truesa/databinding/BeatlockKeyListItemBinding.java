/*
 * Binds the beatlock_key_list_item layout, whose root is a CardView, to typed fields for three
 * text views, a claim button and a key image. inflate builds the tree detached and hands it to
 * bind. bind looks up each child by id in order and reuses the root as cardView. The first missing
 * child raises a NullPointerException that names its resource.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class BeatlockKeyListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView beatLockClaimStatus;

  @NonNull
  public final TextView beatLockMacID;

  @NonNull
  public final TextView beatLockName;

  @NonNull
  public final Button btnClaim;

  /**
   * Holds the same object as rootView, because bind sets it by casting the root rather than by an
   * id lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView keyimgIv;

  private BeatlockKeyListItemBinding(@NonNull CardView rootView,
      @NonNull TextView beatLockClaimStatus, @NonNull TextView beatLockMacID,
      @NonNull TextView beatLockName, @NonNull Button btnClaim, @NonNull CardView cardView,
      @NonNull ImageView keyimgIv) {
    this.rootView = rootView;
    this.beatLockClaimStatus = beatLockClaimStatus;
    this.beatLockMacID = beatLockMacID;
    this.beatLockName = beatLockName;
    this.btnClaim = btnClaim;
    this.cardView = cardView;
    this.keyimgIv = keyimgIv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BeatlockKeyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeatlockKeyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent give layout parameters without attaching the view; the explicit
    // addView below is the only attach step.
    View root = inflater.inflate(R.layout.beatlock_key_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeatlockKeyListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Each failed lookup breaks out with id set to that view. For example, if beatLockMacID is
    // missing, the error names it and beatLockName and later views are never searched.
    missingId: {
      id = R.id.beatLockClaimStatus;
      TextView beatLockClaimStatus = ViewBindings.findChildViewById(rootView, id);
      if (beatLockClaimStatus == null) {
        break missingId;
      }

      id = R.id.beatLockMacID;
      TextView beatLockMacID = ViewBindings.findChildViewById(rootView, id);
      if (beatLockMacID == null) {
        break missingId;
      }

      id = R.id.beatLockName;
      TextView beatLockName = ViewBindings.findChildViewById(rootView, id);
      if (beatLockName == null) {
        break missingId;
      }

      id = R.id.btnClaim;
      Button btnClaim = ViewBindings.findChildViewById(rootView, id);
      if (btnClaim == null) {
        break missingId;
      }

      // This cast runs after the first four lookups, so a missing child among those four is
      // reported before a wrong root type would raise ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.id.keyimg_iv;
      ImageView keyimgIv = ViewBindings.findChildViewById(rootView, id);
      if (keyimgIv == null) {
        break missingId;
      }

      // Reached only when all five looked-up children are non-null. The root is passed twice, as
      // rootView and as cardView.
      return new BeatlockKeyListItemBinding((CardView) rootView, beatLockClaimStatus, beatLockMacID,
          beatLockName, btnClaim, cardView, keyimgIv);
    }
    // Converts the failing integer id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
