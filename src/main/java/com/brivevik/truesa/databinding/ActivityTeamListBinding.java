/*
 * Wraps the inflated team-list layout in an immutable holder of typed references to its views. It
 * covers two parallel groups of views, one set named for currently checked-in entries and a mirror
 * set with a Previous suffix, plus buttons, headers and text fields. Callers get an instance from
 * an inflate overload, which inflates the layout resource and hands the root to bind, or from bind
 * on an existing hierarchy. bind takes the two optional views without checks and verifies each
 * required view in declaration order. It throws on the first one that is missing, so a fully built
 * instance always has every @NonNull field set.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivevik.truesa.R;

public final class ActivityTeamListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null if the layout variant lacks appbar_layout. Code using it must null-check it.
   */
  @Nullable
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnComplete;

  @NonNull
  public final TextView counterCurrentlyCheckedIn;

  @NonNull
  public final TextView counterPreviousCheckedIn;

  @NonNull
  public final LinearLayout currentlyCheckedInSection;

  @NonNull
  public final ImageView expandIndicator;

  @NonNull
  public final ImageView expandIndicatorPrevious;

  @NonNull
  public final LinearLayout expandableView;

  @NonNull
  public final LinearLayout expandableViewPrevious;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final RelativeLayout headerContainerPrevious;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout headerSection1;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TextView headerTextViewPrevious;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final LinearLayout itemsContainerPrevious;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvHeader;

  @NonNull
  public final LinearLayout lvHeaderPrevious;

  @NonNull
  public final LinearLayout previouslyCheckedInSection;

  @NonNull
  public final TextView remedyRefNoTv;

  @NonNull
  public final RecyclerView rvCurrentlyCheckedIn;

  @NonNull
  public final RecyclerView rvPreviouslyCheckedIn;

  @NonNull
  public final TextView sarID;

  @NonNull
  public final ScrollView scrollViewContent;

  /**
   * Nullable, unlike the toolbar in the other activity bindings shown: bind takes whatever the
   * lookup returns and never rejects a missing toolbar here.
   */
  @Nullable
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTv;

  @NonNull
  public final TextView tvNoCurrentlyCheckedIn;

  @NonNull
  public final TextView tvNoPreviouslyCheckedIn;

  @NonNull
  public final TextView wfmTaskID;

  /**
   * The arguments are positional, and bind must pass them in exactly this order. Many neighbouring
   * parameters share a type, such as runs of LinearLayout and TextView, so swapping two of them
   * still compiles but binds the wrong views.
   */
  private ActivityTeamListBinding(@NonNull RelativeLayout rootView,
      @Nullable AppBarLayout appbarLayout, @NonNull ImageButton backButton, @NonNull Button btnAdd,
      @NonNull Button btnComplete, @NonNull TextView counterCurrentlyCheckedIn,
      @NonNull TextView counterPreviousCheckedIn,
      @NonNull LinearLayout currentlyCheckedInSection, @NonNull ImageView expandIndicator,
      @NonNull ImageView expandIndicatorPrevious, @NonNull LinearLayout expandableView,
      @NonNull LinearLayout expandableViewPrevious, @NonNull RelativeLayout headerContainer,
      @NonNull RelativeLayout headerContainerPrevious, @NonNull LinearLayout headerLayout,
      @NonNull LinearLayout headerSection1, @NonNull TextView headerTextView,
      @NonNull TextView headerTextViewPrevious, @NonNull LinearLayout itemsContainer,
      @NonNull LinearLayout itemsContainerPrevious, @NonNull LinearLayout lvButtons,
      @NonNull LinearLayout lvHeader, @NonNull LinearLayout lvHeaderPrevious,
      @NonNull LinearLayout previouslyCheckedInSection, @NonNull TextView remedyRefNoTv,
      @NonNull RecyclerView rvCurrentlyCheckedIn, @NonNull RecyclerView rvPreviouslyCheckedIn,
      @NonNull TextView sarID, @NonNull ScrollView scrollViewContent, @Nullable Toolbar toolbar,
      @NonNull TextView toolbarTv, @NonNull TextView tvNoCurrentlyCheckedIn,
      @NonNull TextView tvNoPreviouslyCheckedIn, @NonNull TextView wfmTaskID) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backButton = backButton;
    this.btnAdd = btnAdd;
    this.btnComplete = btnComplete;
    this.counterCurrentlyCheckedIn = counterCurrentlyCheckedIn;
    this.counterPreviousCheckedIn = counterPreviousCheckedIn;
    this.currentlyCheckedInSection = currentlyCheckedInSection;
    this.expandIndicator = expandIndicator;
    this.expandIndicatorPrevious = expandIndicatorPrevious;
    this.expandableView = expandableView;
    this.expandableViewPrevious = expandableViewPrevious;
    this.headerContainer = headerContainer;
    this.headerContainerPrevious = headerContainerPrevious;
    this.headerLayout = headerLayout;
    this.headerSection1 = headerSection1;
    this.headerTextView = headerTextView;
    this.headerTextViewPrevious = headerTextViewPrevious;
    this.itemsContainer = itemsContainer;
    this.itemsContainerPrevious = itemsContainerPrevious;
    this.lvButtons = lvButtons;
    this.lvHeader = lvHeader;
    this.lvHeaderPrevious = lvHeaderPrevious;
    this.previouslyCheckedInSection = previouslyCheckedInSection;
    this.remedyRefNoTv = remedyRefNoTv;
    this.rvCurrentlyCheckedIn = rvCurrentlyCheckedIn;
    this.rvPreviouslyCheckedIn = rvPreviouslyCheckedIn;
    this.sarID = sarID;
    this.scrollViewContent = scrollViewContent;
    this.toolbar = toolbar;
    this.toolbarTv = toolbarTv;
    this.tvNoCurrentlyCheckedIn = tvNoCurrentlyCheckedIn;
    this.tvNoPreviouslyCheckedIn = tvNoPreviouslyCheckedIn;
    this.wfmTaskID = wfmTaskID;
  }

  /**
   * The return type is the concrete root class, RelativeLayout, so callers need no cast. bind's
   * cast guarantees the stored root really is one.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added separately, so the returned root is the layout's
    // own top view and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_team_list, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamListBinding bind(@NonNull View rootView) {
    // The app bar and the toolbar are optional in this layout.
    AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.appbar_layout);

    // The id of the lookup in progress. Every required lookup sets it before searching, so a break
    // leaves the id of the first missing view here for the error message.
    int id;
    // Labelled block: any failed check breaks out to the error path below the block, and the
    // return at its end is reached only when all required views were found.
    missingId: {
      // Required views are checked in this order. If several are missing, only the first one in
      // this sequence is reported.
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnComplete;
      Button btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.counter_currentlyCheckedIn;
      TextView counterCurrentlyCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (counterCurrentlyCheckedIn == null) {
        break missingId;
      }

      // Field names come from ids with underscores dropped and the next letter capitalised. For
      // example counter_PreviousCheckedIn becomes counterPreviousCheckedIn, and
      // headerContainer_previous becomes headerContainerPrevious.
      id = R.id.counter_PreviousCheckedIn;
      TextView counterPreviousCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (counterPreviousCheckedIn == null) {
        break missingId;
      }

      id = R.id.currentlyCheckedInSection;
      LinearLayout currentlyCheckedInSection = ViewBindings.findChildViewById(rootView, id);
      if (currentlyCheckedInSection == null) {
        break missingId;
      }

      // The expand indicators and expandable views come in current and previous pairs. Both
      // members of each pair are required, so a layout with only one of them fails here.
      id = R.id.expand_indicator;
      ImageView expandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (expandIndicator == null) {
        break missingId;
      }

      id = R.id.expand_indicator_previous;
      ImageView expandIndicatorPrevious = ViewBindings.findChildViewById(rootView, id);
      if (expandIndicatorPrevious == null) {
        break missingId;
      }

      id = R.id.expandable_view;
      LinearLayout expandableView = ViewBindings.findChildViewById(rootView, id);
      if (expandableView == null) {
        break missingId;
      }

      id = R.id.expandable_view_previous;
      LinearLayout expandableViewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (expandableViewPrevious == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer_previous;
      RelativeLayout headerContainerPrevious = ViewBindings.findChildViewById(rootView, id);
      if (headerContainerPrevious == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerSection1;
      LinearLayout headerSection1 = ViewBindings.findChildViewById(rootView, id);
      if (headerSection1 == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.header_text_view_previous;
      TextView headerTextViewPrevious = ViewBindings.findChildViewById(rootView, id);
      if (headerTextViewPrevious == null) {
        break missingId;
      }

      // The item containers follow the same current/previous pairing. A missing one aborts the
      // bind like any other required view.
      id = R.id.items_container;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.items_container_previous;
      LinearLayout itemsContainerPrevious = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainerPrevious == null) {
        break missingId;
      }

      id = R.id.lv_buttons;
      LinearLayout lvButtons = ViewBindings.findChildViewById(rootView, id);
      if (lvButtons == null) {
        break missingId;
      }

      id = R.id.lv_header;
      LinearLayout lvHeader = ViewBindings.findChildViewById(rootView, id);
      if (lvHeader == null) {
        break missingId;
      }

      id = R.id.lv_header_previous;
      LinearLayout lvHeaderPrevious = ViewBindings.findChildViewById(rootView, id);
      if (lvHeaderPrevious == null) {
        break missingId;
      }

      id = R.id.previouslyCheckedInSection;
      LinearLayout previouslyCheckedInSection = ViewBindings.findChildViewById(rootView, id);
      if (previouslyCheckedInSection == null) {
        break missingId;
      }

      id = R.id.remedyRefNo_tv;
      TextView remedyRefNoTv = ViewBindings.findChildViewById(rootView, id);
      if (remedyRefNoTv == null) {
        break missingId;
      }

      // The two recycler views are both required, so neither list field is ever null on a built
      // instance.
      id = R.id.rv_currently_checked_in;
      RecyclerView rvCurrentlyCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrentlyCheckedIn == null) {
        break missingId;
      }

      id = R.id.rv_previously_checked_in;
      RecyclerView rvPreviouslyCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviouslyCheckedIn == null) {
        break missingId;
      }

      id = R.id.sarID;
      TextView sarID = ViewBindings.findChildViewById(rootView, id);
      if (sarID == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      ScrollView scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      // This lookup does not set id, so a missing toolbar can never be reported. id still holds
      // the scrollViewContent id, which is harmless because no break follows this lookup.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      // Required checks resume after the optional toolbar. Each assigns id again before searching
      // so that error reporting stays correct.
      id = R.id.toolbar_tv;
      TextView toolbarTv = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTv == null) {
        break missingId;
      }

      id = R.id.tv_no_currently_checked_in;
      TextView tvNoCurrentlyCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCurrentlyCheckedIn == null) {
        break missingId;
      }

      id = R.id.tv_no_previously_checked_in;
      TextView tvNoPreviouslyCheckedIn = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPreviouslyCheckedIn == null) {
        break missingId;
      }

      // The last required check. Passing it means every @NonNull field can be filled.
      id = R.id.wfmTaskID;
      TextView wfmTaskID = ViewBindings.findChildViewById(rootView, id);
      if (wfmTaskID == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws a ClassCastException if the root is some other view
      // type, even when every child was found.
      return new ActivityTeamListBinding((RelativeLayout) rootView, appbarLayout, backButton,
          btnAdd, btnComplete, counterCurrentlyCheckedIn, counterPreviousCheckedIn,
          currentlyCheckedInSection, expandIndicator, expandIndicatorPrevious, expandableView,
          expandableViewPrevious, headerContainer, headerContainerPrevious, headerLayout,
          headerSection1, headerTextView, headerTextViewPrevious, itemsContainer,
          itemsContainerPrevious, lvButtons, lvHeader, lvHeaderPrevious, previouslyCheckedInSection,
          remedyRefNoTv, rvCurrentlyCheckedIn, rvPreviouslyCheckedIn, sarID, scrollViewContent,
          toolbar, toolbarTv, tvNoCurrentlyCheckedIn, tvNoPreviouslyCheckedIn, wfmTaskID);
    }
    // The error path is reached only through a break, and id then holds the missing view's
    // resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
