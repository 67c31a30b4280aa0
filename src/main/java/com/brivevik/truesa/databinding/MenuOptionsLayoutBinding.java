/*
 * Holds typed references to the views of the menu_options_layout resource so callers can reach
 * each one without repeating ID lookups. The two inflate methods build the view tree from that
 * layout and pass its root to bind, which finds every required child by ID and hands them all to
 * the private constructor, or throws a NullPointerException naming the ID it could not find. The
 * root must be a LinearLayout, and it is exposed twice: once through getRoot and once as the
 * menuLayout1 field. After construction an instance does no further work and only hands out final
 * references.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class MenuOptionsLayoutBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object as menuLayout1, because bind casts one root view for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field from here on is assigned once in the constructor. Only bind calls that
   * constructor, and only after every lookup has returned non-null, so no field of a built
   * instance is null.
   */
  @NonNull
  public final ImageView adhocSARIv;

  @NonNull
  public final LinearLayout adhocSARLayout;

  @NonNull
  public final TextView adhocSARText1;

  @NonNull
  public final ImageView listOrMapIv;

  @NonNull
  public final TextView listOrMapText1;

  @NonNull
  public final LinearLayout lvTrainingVideos;

  @NonNull
  public final ImageView maintenanceSARIv;

  @NonNull
  public final LinearLayout maintenanceSARLayout;

  @NonNull
  public final TextView maintenanceSARText1;

  @NonNull
  public final LinearLayout manageCliqKeysLayout;

  @NonNull
  public final ImageView manualSARIv;

  @NonNull
  public final LinearLayout manualSARLayout;

  @NonNull
  public final TextView manualSARText1;

  @NonNull
  public final ImageView manualStreamlineSARIv;

  @NonNull
  public final LinearLayout manualStreamlineSARLayout;

  @NonNull
  public final TextView manualStreamlineSARText1;

  @NonNull
  public final ImageView menuImage3;

  @NonNull
  public final ImageView menuImage31;

  @NonNull
  public final ImageView menuImage4;

  /**
   * Not found by ID like the other fields: bind fills it by casting the root view itself, so it
   * always refers to the same view as getRoot().
   */
  @NonNull
  public final LinearLayout menuLayout1;

  @NonNull
  public final ImageView menuSupportChat;

  @NonNull
  public final TextView menuSupportChatText31;

  @NonNull
  public final ImageView menuSupportPhoneNumber;

  @NonNull
  public final TextView menuSupportPhoneNumberText;

  @NonNull
  public final ImageView menuSupportWhatsappNumber;

  @NonNull
  public final TextView menuSupportWhatsappNumberText;

  @NonNull
  public final TextView menuText3;

  @NonNull
  public final TextView menuText31;

  @NonNull
  public final TextView menuText4;

  @NonNull
  public final ImageView reportVandalisedIv;

  @NonNull
  public final LinearLayout reportVandalisedLayout;

  @NonNull
  public final TextView reportVandalisedText1;

  /**
   * Declared as a plain View, so any view class carrying this ID satisfies bind, unlike the fields
   * typed as ImageView, TextView or LinearLayout.
   */
  @NonNull
  public final View secondDivider;

  @NonNull
  public final ImageView sosIcon;

  @NonNull
  public final LinearLayout sosLayout;

  @NonNull
  public final TextView sosText;

  @NonNull
  public final LinearLayout supportPhoneNumberLayout;

  @NonNull
  public final LinearLayout supportWhatsappNumberLayout;

  @NonNull
  public final LinearLayout switchToMapORListLayout;

  @NonNull
  public final LinearLayout viewDarkTheme;

  @NonNull
  public final LinearLayout viewDarkThemeChat;

  @NonNull
  public final LinearLayout viewProfileLayout;

  /**
   * Private so that bind is the only way to get an instance, which keeps the rule that every view
   * has been checked before it is stored. The argument order must match the call at the end of
   * bind, because every parameter after rootView is an ImageView, TextView, LinearLayout or View.
   * Two arguments of the same type that are swapped would still compile but would store the wrong
   * views.
   */
  private MenuOptionsLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView adhocSARIv,
      @NonNull LinearLayout adhocSARLayout, @NonNull TextView adhocSARText1,
      @NonNull ImageView listOrMapIv, @NonNull TextView listOrMapText1,
      @NonNull LinearLayout lvTrainingVideos, @NonNull ImageView maintenanceSARIv,
      @NonNull LinearLayout maintenanceSARLayout, @NonNull TextView maintenanceSARText1,
      @NonNull LinearLayout manageCliqKeysLayout, @NonNull ImageView manualSARIv,
      @NonNull LinearLayout manualSARLayout, @NonNull TextView manualSARText1,
      @NonNull ImageView manualStreamlineSARIv, @NonNull LinearLayout manualStreamlineSARLayout,
      @NonNull TextView manualStreamlineSARText1, @NonNull ImageView menuImage3,
      @NonNull ImageView menuImage31, @NonNull ImageView menuImage4,
      @NonNull LinearLayout menuLayout1, @NonNull ImageView menuSupportChat,
      @NonNull TextView menuSupportChatText31, @NonNull ImageView menuSupportPhoneNumber,
      @NonNull TextView menuSupportPhoneNumberText, @NonNull ImageView menuSupportWhatsappNumber,
      @NonNull TextView menuSupportWhatsappNumberText, @NonNull TextView menuText3,
      @NonNull TextView menuText31, @NonNull TextView menuText4,
      @NonNull ImageView reportVandalisedIv, @NonNull LinearLayout reportVandalisedLayout,
      @NonNull TextView reportVandalisedText1, @NonNull View secondDivider,
      @NonNull ImageView sosIcon, @NonNull LinearLayout sosLayout, @NonNull TextView sosText,
      @NonNull LinearLayout supportPhoneNumberLayout,
      @NonNull LinearLayout supportWhatsappNumberLayout,
      @NonNull LinearLayout switchToMapORListLayout, @NonNull LinearLayout viewDarkTheme,
      @NonNull LinearLayout viewDarkThemeChat, @NonNull LinearLayout viewProfileLayout) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.adhocSARIv = adhocSARIv;
    this.adhocSARLayout = adhocSARLayout;
    this.adhocSARText1 = adhocSARText1;
    this.listOrMapIv = listOrMapIv;
    this.listOrMapText1 = listOrMapText1;
    this.lvTrainingVideos = lvTrainingVideos;
    this.maintenanceSARIv = maintenanceSARIv;
    this.maintenanceSARLayout = maintenanceSARLayout;
    this.maintenanceSARText1 = maintenanceSARText1;
    this.manageCliqKeysLayout = manageCliqKeysLayout;
    this.manualSARIv = manualSARIv;
    this.manualSARLayout = manualSARLayout;
    this.manualSARText1 = manualSARText1;
    this.manualStreamlineSARIv = manualStreamlineSARIv;
    this.manualStreamlineSARLayout = manualStreamlineSARLayout;
    this.manualStreamlineSARText1 = manualStreamlineSARText1;
    this.menuImage3 = menuImage3;
    this.menuImage31 = menuImage31;
    this.menuImage4 = menuImage4;
    this.menuLayout1 = menuLayout1;
    this.menuSupportChat = menuSupportChat;
    this.menuSupportChatText31 = menuSupportChatText31;
    this.menuSupportPhoneNumber = menuSupportPhoneNumber;
    this.menuSupportPhoneNumberText = menuSupportPhoneNumberText;
    this.menuSupportWhatsappNumber = menuSupportWhatsappNumber;
    this.menuSupportWhatsappNumberText = menuSupportWhatsappNumberText;
    this.menuText3 = menuText3;
    this.menuText31 = menuText31;
    this.menuText4 = menuText4;
    this.reportVandalisedIv = reportVandalisedIv;
    this.reportVandalisedLayout = reportVandalisedLayout;
    this.reportVandalisedText1 = reportVandalisedText1;
    this.secondDivider = secondDivider;
    this.sosIcon = sosIcon;
    this.sosLayout = sosLayout;
    this.sosText = sosText;
    this.supportPhoneNumberLayout = supportPhoneNumberLayout;
    this.supportWhatsappNumberLayout = supportWhatsappNumberLayout;
    this.switchToMapORListLayout = switchToMapORListLayout;
    this.viewDarkTheme = viewDarkTheme;
    this.viewDarkThemeChat = viewDarkThemeChat;
    this.viewProfileLayout = viewProfileLayout;
  }

  /**
   * Narrows the return type of the ViewBinding method to LinearLayout, so callers can use
   * LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to create layout params for the
    // root. The caller must attach the returned root view itself.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the method calls addView on it
   * directly.
   */
  @NonNull
  public static MenuOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so the parent is used only to build layout params for
    // the root. Attaching happens as a separate step below, and in both cases the value returned
    // is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.menu_options_layout, parent, false);
    // Adds the root as the last child of parent. The parent must not already own this root; a new
    // inflation guarantees that.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding share one code path, so a layout that lacks a required ID fails here
    // exactly as it would when bind is called on an existing view.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the casts further down throw ClassCastException. It must
   * also contain a view for each of the 41 required IDs, each of the declared type.
   */
  @NonNull
  public static MenuOptionsLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup leaves this labelled block early and falls through to the throw below
    // it. The only normal exit is the return at its end, so no partly filled binding is ever
    // created.
    missingId: {
      // The id is stored before each lookup, so after a break it still holds the ID that was just
      // tried, and the error message below reports that ID.
      id = R.id.adhocSAR_iv;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // If a view with this ID exists but is of another class, a ClassCastException is thrown
      // instead of the missing-ID error.
      ImageView adhocSARIv = ViewBindings.findChildViewById(rootView, id);
      if (adhocSARIv == null) {
        break missingId;
      }

      id = R.id.adhocSAR_layout;
      LinearLayout adhocSARLayout = ViewBindings.findChildViewById(rootView, id);
      if (adhocSARLayout == null) {
        break missingId;
      }

      id = R.id.adhocSAR_text1;
      TextView adhocSARText1 = ViewBindings.findChildViewById(rootView, id);
      if (adhocSARText1 == null) {
        break missingId;
      }

      id = R.id.listOrMap_iv;
      ImageView listOrMapIv = ViewBindings.findChildViewById(rootView, id);
      if (listOrMapIv == null) {
        break missingId;
      }

      id = R.id.listOrMap_text1;
      TextView listOrMapText1 = ViewBindings.findChildViewById(rootView, id);
      if (listOrMapText1 == null) {
        break missingId;
      }

      id = R.id.lv_trainingVideos;
      LinearLayout lvTrainingVideos = ViewBindings.findChildViewById(rootView, id);
      if (lvTrainingVideos == null) {
        break missingId;
      }

      id = R.id.maintenanceSAR_iv;
      ImageView maintenanceSARIv = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSARIv == null) {
        break missingId;
      }

      id = R.id.maintenanceSAR_layout;
      LinearLayout maintenanceSARLayout = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSARLayout == null) {
        break missingId;
      }

      id = R.id.maintenanceSAR_text1;
      TextView maintenanceSARText1 = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSARText1 == null) {
        break missingId;
      }

      id = R.id.manageCliqKeys_layout;
      LinearLayout manageCliqKeysLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageCliqKeysLayout == null) {
        break missingId;
      }

      id = R.id.manualSAR_iv;
      ImageView manualSARIv = ViewBindings.findChildViewById(rootView, id);
      if (manualSARIv == null) {
        break missingId;
      }

      id = R.id.manualSAR_layout;
      LinearLayout manualSARLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualSARLayout == null) {
        break missingId;
      }

      id = R.id.manualSAR_text1;
      TextView manualSARText1 = ViewBindings.findChildViewById(rootView, id);
      if (manualSARText1 == null) {
        break missingId;
      }

      id = R.id.manualStreamlineSAR_iv;
      ImageView manualStreamlineSARIv = ViewBindings.findChildViewById(rootView, id);
      if (manualStreamlineSARIv == null) {
        break missingId;
      }

      id = R.id.manualStreamlineSAR_layout;
      LinearLayout manualStreamlineSARLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualStreamlineSARLayout == null) {
        break missingId;
      }

      id = R.id.manualStreamlineSAR_text1;
      TextView manualStreamlineSARText1 = ViewBindings.findChildViewById(rootView, id);
      if (manualStreamlineSARText1 == null) {
        break missingId;
      }

      id = R.id.menu_image3;
      ImageView menuImage3 = ViewBindings.findChildViewById(rootView, id);
      if (menuImage3 == null) {
        break missingId;
      }

      id = R.id.menu_image3_1;
      ImageView menuImage31 = ViewBindings.findChildViewById(rootView, id);
      if (menuImage31 == null) {
        break missingId;
      }

      id = R.id.menu_image4;
      ImageView menuImage4 = ViewBindings.findChildViewById(rootView, id);
      if (menuImage4 == null) {
        break missingId;
      }

      // No lookup or null check is needed here because the root already exists. A root that is not
      // a LinearLayout fails at this cast, after the 19 lookups above have succeeded.
      LinearLayout menuLayout1 = (LinearLayout) rootView;

      id = R.id.menu_support_chat;
      ImageView menuSupportChat = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportChat == null) {
        break missingId;
      }

      id = R.id.menu_support_chat_text3_1;
      TextView menuSupportChatText31 = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportChatText31 == null) {
        break missingId;
      }

      id = R.id.menu_support_phone_number;
      ImageView menuSupportPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportPhoneNumber == null) {
        break missingId;
      }

      id = R.id.menu_support_phone_number_text;
      TextView menuSupportPhoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportPhoneNumberText == null) {
        break missingId;
      }

      id = R.id.menu_support_whatsapp_number;
      ImageView menuSupportWhatsappNumber = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportWhatsappNumber == null) {
        break missingId;
      }

      id = R.id.menu_support_whatsapp_number_text;
      TextView menuSupportWhatsappNumberText = ViewBindings.findChildViewById(rootView, id);
      if (menuSupportWhatsappNumberText == null) {
        break missingId;
      }

      id = R.id.menu_text3;
      TextView menuText3 = ViewBindings.findChildViewById(rootView, id);
      if (menuText3 == null) {
        break missingId;
      }

      id = R.id.menu_text3_1;
      TextView menuText31 = ViewBindings.findChildViewById(rootView, id);
      if (menuText31 == null) {
        break missingId;
      }

      id = R.id.menu_text4;
      TextView menuText4 = ViewBindings.findChildViewById(rootView, id);
      if (menuText4 == null) {
        break missingId;
      }

      id = R.id.reportVandalised_iv;
      ImageView reportVandalisedIv = ViewBindings.findChildViewById(rootView, id);
      if (reportVandalisedIv == null) {
        break missingId;
      }

      id = R.id.reportVandalised_layout;
      LinearLayout reportVandalisedLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportVandalisedLayout == null) {
        break missingId;
      }

      id = R.id.reportVandalised_text1;
      TextView reportVandalisedText1 = ViewBindings.findChildViewById(rootView, id);
      if (reportVandalisedText1 == null) {
        break missingId;
      }

      id = R.id.second_divider;
      // A null check is the only condition applied here; any subclass of View is accepted.
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.sos_icon;
      ImageView sosIcon = ViewBindings.findChildViewById(rootView, id);
      if (sosIcon == null) {
        break missingId;
      }

      id = R.id.sos_layout;
      LinearLayout sosLayout = ViewBindings.findChildViewById(rootView, id);
      if (sosLayout == null) {
        break missingId;
      }

      id = R.id.sos_text;
      TextView sosText = ViewBindings.findChildViewById(rootView, id);
      if (sosText == null) {
        break missingId;
      }

      id = R.id.support_phone_number_layout;
      LinearLayout supportPhoneNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportPhoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.support_whatsapp_number_layout;
      LinearLayout supportWhatsappNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportWhatsappNumberLayout == null) {
        break missingId;
      }

      id = R.id.switchToMapORList_layout;
      LinearLayout switchToMapORListLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchToMapORListLayout == null) {
        break missingId;
      }

      id = R.id.viewDarkTheme;
      LinearLayout viewDarkTheme = ViewBindings.findChildViewById(rootView, id);
      if (viewDarkTheme == null) {
        break missingId;
      }

      id = R.id.viewDarkThemeChat;
      LinearLayout viewDarkThemeChat = ViewBindings.findChildViewById(rootView, id);
      if (viewDarkThemeChat == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means all 41 ID lookups and
      // the root cast succeeded.
      id = R.id.viewProfile_layout;
      LinearLayout viewProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileLayout == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object that was stored in menuLayout1,
      // so the rootView and menuLayout1 fields of the result refer to one view.
      return new MenuOptionsLayoutBinding((LinearLayout) rootView, adhocSARIv, adhocSARLayout,
          adhocSARText1, listOrMapIv, listOrMapText1, lvTrainingVideos, maintenanceSARIv,
          maintenanceSARLayout, maintenanceSARText1, manageCliqKeysLayout, manualSARIv,
          manualSARLayout, manualSARText1, manualStreamlineSARIv, manualStreamlineSARLayout,
          manualStreamlineSARText1, menuImage3, menuImage31, menuImage4, menuLayout1,
          menuSupportChat, menuSupportChatText31, menuSupportPhoneNumber,
          menuSupportPhoneNumberText, menuSupportWhatsappNumber, menuSupportWhatsappNumberText,
          menuText3, menuText31, menuText4, reportVandalisedIv, reportVandalisedLayout,
          reportVandalisedText1, secondDivider, sosIcon, sosLayout, sosText,
          supportPhoneNumberLayout, supportWhatsappNumberLayout, switchToMapORListLayout,
          viewDarkTheme, viewDarkThemeChat, viewProfileLayout);
    }
    // Reached only through a break, so id is the first ID whose lookup returned null, in the order
    // checked above. getResourceName gives the full name in package:type/entry form. For example,
    // if only the viewDarkTheme lookup failed, the name would end in id/viewDarkTheme.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than by returning null, so a
    // caller that wants to recover from a layout that does not match must catch that exception
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
