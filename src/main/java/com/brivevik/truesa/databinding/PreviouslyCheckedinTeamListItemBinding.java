/*
 * Holds the views of one previously_checkedin_team_list_item card: two circular image views, one
 * for a profile picture and one for an add button, plus text views for name, mobile number,
 * document ID, identification status and vetting status. The card itself serves as both the root
 * and the cardView field. inflate builds the card unattached by default and hands it to bind. bind
 * checks each required child by ID and throws with the resource name of the first missing one.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PreviouslyCheckedinTeamListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircleImageView btnAdd;

  /**
   * The same object as rootView, because bind takes it from the root by a cast rather than by a
   * child lookup.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView tvDocumentId;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUserIdentified;

  @NonNull
  public final TextView tvVettingStatus;

  /**
   * Private, so instances exist only after bind has found every required child.
   */
  private PreviouslyCheckedinTeamListItemBinding(@NonNull CardView rootView,
      @NonNull CircleImageView btnAdd, @NonNull CardView cardView,
      @NonNull CircleImageView profileImage, @NonNull TextView tvDocumentId,
      @NonNull TextView tvMobileNumber, @NonNull TextView tvName, @NonNull TextView tvUserIdentified,
      @NonNull TextView tvVettingStatus) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.cardView = cardView;
    this.profileImage = profileImage;
    this.tvDocumentId = tvDocumentId;
    this.tvMobileNumber = tvMobileNumber;
    this.tvName = tvName;
    this.tvUserIdentified = tvUserIdentified;
    this.tvVettingStatus = tvVettingStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviouslyCheckedinTeamListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviouslyCheckedinTeamListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the container with attachToParent false gives the card layout params suited to that
    // container without adding it, leaving attachment to whatever holds the item.
    View root = inflater.inflate(R.layout.previously_checkedin_team_list_item, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviouslyCheckedinTeamListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor and leaving id set to
    // the view that could not be found.
    missingId: {
      // btnAdd is a CircleImageView rather than a Button, so click handling must be attached to it
      // as a plain view.
      id = R.id.btnAdd;
      CircleImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      // The root is cast before any further lookup, so a root that is not a CardView throws
      // ClassCastException here, before the remaining children are checked.
      CardView cardView = (CardView) rootView;

      id = R.id.profile_image;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.tvDocumentId;
      TextView tvDocumentId = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentId == null) {
        break missingId;
      }

      id = R.id.tvMobileNumber;
      TextView tvMobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileNumber == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUserIdentified;
      TextView tvUserIdentified = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdentified == null) {
        break missingId;
      }

      id = R.id.tvVettingStatus;
      TextView tvVettingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVettingStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded, so no field of the returned binding is
      // null.
      return new PreviouslyCheckedinTeamListItemBinding((CardView) rootView, btnAdd, cardView,
          profileImage, tvDocumentId, tvMobileNumber, tvName, tvUserIdentified, tvVettingStatus);
    }
    // Builds a readable package:id/name string from the numeric ID so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
