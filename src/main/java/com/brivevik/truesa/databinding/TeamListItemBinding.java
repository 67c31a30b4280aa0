/*
 * Binds the team_list_item layout, a CardView root, to a delete ImageButton, a CircleImageView and
 * five TextViews. The root is exposed both through getRoot and as the cardView field. Both inflate
 * methods end in bind, which returns an instance only after every child id has been found below
 * the root. Otherwise it throws NullPointerException naming the first missing id in field order.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class TeamListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * The same object as rootView. bind casts the root rather than looking it up.
   */
  @NonNull
  public final CardView cardView;

  /**
   * A type from the de.hdodenhof circleimageview library. The lookup casts the view with id
   * profile_image to it, so a plain ImageView under that id fails with ClassCastException.
   */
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

  private TeamListItemBinding(@NonNull CardView rootView, @NonNull ImageButton btnDelete,
      @NonNull CardView cardView, @NonNull CircleImageView profileImage,
      @NonNull TextView tvDocumentId, @NonNull TextView tvMobileNumber, @NonNull TextView tvName,
      @NonNull TextView tvUserIdentified, @NonNull TextView tvVettingStatus) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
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
  public static TeamListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the inflater returns the CardView itself even when a
    // parent is given, and that is what bind casts.
    View root = inflater.inflate(R.layout.team_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The root is cast right after the btnDelete lookup. A root that is not a CardView, with
      // btnDelete present, fails here with ClassCastException before the other five ids are
      // checked. A missing btnDelete is reported first, whatever the root type.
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

      // Passes rootView twice, as the root and as cardView, after the five later lookups have all
      // succeeded.
      return new TeamListItemBinding((CardView) rootView, btnDelete, cardView, profileImage,
          tvDocumentId, tvMobileNumber, tvName, tvUserIdentified, tvVettingStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
