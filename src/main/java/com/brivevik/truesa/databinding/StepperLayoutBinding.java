/*
 * Binds the views of the stepper_layout resource to typed final fields: sixteen circle views,
 * fifteen line views, a close ImageView, a LinearLayout and a TextView, all under a RelativeLayout
 * root. Both inflate methods end in bind, and bind can also be called directly on a root that was
 * inflated elsewhere. bind looks up each child id in one fixed order and builds an instance only
 * when all 34 are found; otherwise it throws, so every field of a returned instance is non-null.
 * No other state is kept, and the fields never change after construction.
 */
package com.brivevik.truesa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivevik.truesa.R;

public final class StepperLayoutBinding implements ViewBinding {
  /**
   * The view that bind was given, cast to RelativeLayout. getRoot returns it, and it is not among
   * the 34 children looked up by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The circle and line fields are declared, passed and looked up in alphabetical order of their
   * names rather than numeric order, which is why circleEight comes first. Any new view must keep
   * the constructor's parameter order and the argument order in bind in step.
   */
  @NonNull
  public final View circleEight;

  @NonNull
  public final View circleEleven;

  @NonNull
  public final View circleFifteen;

  @NonNull
  public final View circleFive;

  @NonNull
  public final View circleFour;

  @NonNull
  public final View circleFourteen;

  @NonNull
  public final View circleNine;

  @NonNull
  public final View circleOne;

  @NonNull
  public final View circleSeven;

  @NonNull
  public final View circleSix;

  @NonNull
  public final View circleSixteen;

  @NonNull
  public final View circleTen;

  @NonNull
  public final View circleThirteen;

  @NonNull
  public final View circleThree;

  @NonNull
  public final View circleTweleve;

  @NonNull
  public final View circleTwo;

  /**
   * Declared as ImageView, so the lookup in bind casts the found view. A view with id ic_close of
   * another type makes bind fail with ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final ImageView icClose;

  @NonNull
  public final View lineEight;

  @NonNull
  public final View lineEleven;

  @NonNull
  public final View lineFifteen;

  @NonNull
  public final View lineFive;

  @NonNull
  public final View lineFour;

  @NonNull
  public final View lineFourteen;

  @NonNull
  public final View lineNine;

  @NonNull
  public final View lineOne;

  @NonNull
  public final View lineSeven;

  @NonNull
  public final View lineSix;

  @NonNull
  public final View lineTen;

  @NonNull
  public final View lineThirteen;

  @NonNull
  public final View lineThree;

  @NonNull
  public final View lineTwelve;

  @NonNull
  public final View lineTwo;

  /**
   * Like icClose, this has a narrower type than View, so the same cast rule applies to the view
   * with id lv_step.
   */
  @NonNull
  public final LinearLayout lvStep;

  /**
   * The field and the id share the name textView22, and the lookup casts the found view to
   * TextView.
   */
  @NonNull
  public final TextView textView22;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The 35 parameters, root included, must stay in the order that bind passes them.
   */
  private StepperLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View circleEight,
      @NonNull View circleEleven, @NonNull View circleFifteen, @NonNull View circleFive,
      @NonNull View circleFour, @NonNull View circleFourteen, @NonNull View circleNine,
      @NonNull View circleOne, @NonNull View circleSeven, @NonNull View circleSix,
      @NonNull View circleSixteen, @NonNull View circleTen, @NonNull View circleThirteen,
      @NonNull View circleThree, @NonNull View circleTweleve, @NonNull View circleTwo,
      @NonNull ImageView icClose, @NonNull View lineEight, @NonNull View lineEleven,
      @NonNull View lineFifteen, @NonNull View lineFive, @NonNull View lineFour,
      @NonNull View lineFourteen, @NonNull View lineNine, @NonNull View lineOne,
      @NonNull View lineSeven, @NonNull View lineSix, @NonNull View lineTen,
      @NonNull View lineThirteen, @NonNull View lineThree, @NonNull View lineTwelve,
      @NonNull View lineTwo, @NonNull LinearLayout lvStep, @NonNull TextView textView22) {
    this.rootView = rootView;
    this.circleEight = circleEight;
    this.circleEleven = circleEleven;
    this.circleFifteen = circleFifteen;
    this.circleFive = circleFive;
    this.circleFour = circleFour;
    this.circleFourteen = circleFourteen;
    this.circleNine = circleNine;
    this.circleOne = circleOne;
    this.circleSeven = circleSeven;
    this.circleSix = circleSix;
    this.circleSixteen = circleSixteen;
    this.circleTen = circleTen;
    this.circleThirteen = circleThirteen;
    this.circleThree = circleThree;
    this.circleTweleve = circleTweleve;
    this.circleTwo = circleTwo;
    this.icClose = icClose;
    this.lineEight = lineEight;
    this.lineEleven = lineEleven;
    this.lineFifteen = lineFifteen;
    this.lineFive = lineFive;
    this.lineFour = lineFour;
    this.lineFourteen = lineFourteen;
    this.lineNine = lineNine;
    this.lineOne = lineOne;
    this.lineSeven = lineSeven;
    this.lineSix = lineSix;
    this.lineTen = lineTen;
    this.lineThirteen = lineThirteen;
    this.lineThree = lineThree;
    this.lineTwelve = lineTwelve;
    this.lineTwo = lineTwo;
    this.lvStep = lvStep;
    this.textView22 = textView22;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers get the root
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater has nothing
   * to build layout params from, so the layout attributes on the root element are not applied.
   */
  @NonNull
  public static StepperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Setting attachToParent to true needs a non-null parent, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static StepperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated root rather than the
    // parent, and bind needs that root. parent is passed only so that the root gets layout params
    // made by it.
    View root = inflater.inflate(R.layout.stepper_layout, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, keeps root pointing at the layout's own root view either
      // way.
      parent.addView(root);
    }
    // Binding right after inflation means a layout missing any of the 34 ids fails on the first
    // inflate, not later when a field is used.
    return bind(root);
  }

  /**
   * Searches below rootView with ViewBindings.findChildViewById and checks ids in field order, so
   * when several are absent the first in that order is reported. For example, with circle_one and
   * line_two both missing, circle_eight through circle_nine pass, the check for circle_one breaks,
   * and circle_one is the id named.
   */
  @NonNull
  public static StepperLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break jumps past the return to the shared throw below. id is set before every lookup,
    // so after a break it holds exactly the id that failed.
    missingId: {
      id = R.id.circle_eight;
      View circleEight = ViewBindings.findChildViewById(rootView, id);
      if (circleEight == null) {
        break missingId;
      }

      id = R.id.circle_eleven;
      View circleEleven = ViewBindings.findChildViewById(rootView, id);
      if (circleEleven == null) {
        break missingId;
      }

      id = R.id.circle_fifteen;
      View circleFifteen = ViewBindings.findChildViewById(rootView, id);
      if (circleFifteen == null) {
        break missingId;
      }

      id = R.id.circle_five;
      View circleFive = ViewBindings.findChildViewById(rootView, id);
      if (circleFive == null) {
        break missingId;
      }

      id = R.id.circle_four;
      View circleFour = ViewBindings.findChildViewById(rootView, id);
      if (circleFour == null) {
        break missingId;
      }

      id = R.id.circle_fourteen;
      View circleFourteen = ViewBindings.findChildViewById(rootView, id);
      if (circleFourteen == null) {
        break missingId;
      }

      id = R.id.circle_nine;
      View circleNine = ViewBindings.findChildViewById(rootView, id);
      if (circleNine == null) {
        break missingId;
      }

      id = R.id.circle_one;
      View circleOne = ViewBindings.findChildViewById(rootView, id);
      if (circleOne == null) {
        break missingId;
      }

      id = R.id.circle_seven;
      View circleSeven = ViewBindings.findChildViewById(rootView, id);
      if (circleSeven == null) {
        break missingId;
      }

      id = R.id.circle_six;
      View circleSix = ViewBindings.findChildViewById(rootView, id);
      if (circleSix == null) {
        break missingId;
      }

      id = R.id.circle_sixteen;
      View circleSixteen = ViewBindings.findChildViewById(rootView, id);
      if (circleSixteen == null) {
        break missingId;
      }

      id = R.id.circle_ten;
      View circleTen = ViewBindings.findChildViewById(rootView, id);
      if (circleTen == null) {
        break missingId;
      }

      id = R.id.circle_thirteen;
      View circleThirteen = ViewBindings.findChildViewById(rootView, id);
      if (circleThirteen == null) {
        break missingId;
      }

      id = R.id.circle_three;
      View circleThree = ViewBindings.findChildViewById(rootView, id);
      if (circleThree == null) {
        break missingId;
      }

      id = R.id.circle_tweleve;
      View circleTweleve = ViewBindings.findChildViewById(rootView, id);
      if (circleTweleve == null) {
        break missingId;
      }

      id = R.id.circle_two;
      View circleTwo = ViewBindings.findChildViewById(rootView, id);
      if (circleTwo == null) {
        break missingId;
      }

      id = R.id.ic_close;
      // findChildViewById returns whatever type the variable asks for, so this assignment is an
      // unchecked cast to ImageView. It throws ClassCastException if the view found is of another
      // type.
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.line_eight;
      View lineEight = ViewBindings.findChildViewById(rootView, id);
      if (lineEight == null) {
        break missingId;
      }

      id = R.id.line_eleven;
      View lineEleven = ViewBindings.findChildViewById(rootView, id);
      if (lineEleven == null) {
        break missingId;
      }

      id = R.id.line_fifteen;
      View lineFifteen = ViewBindings.findChildViewById(rootView, id);
      if (lineFifteen == null) {
        break missingId;
      }

      id = R.id.line_five;
      View lineFive = ViewBindings.findChildViewById(rootView, id);
      if (lineFive == null) {
        break missingId;
      }

      id = R.id.line_four;
      View lineFour = ViewBindings.findChildViewById(rootView, id);
      if (lineFour == null) {
        break missingId;
      }

      id = R.id.line_fourteen;
      View lineFourteen = ViewBindings.findChildViewById(rootView, id);
      if (lineFourteen == null) {
        break missingId;
      }

      id = R.id.line_nine;
      View lineNine = ViewBindings.findChildViewById(rootView, id);
      if (lineNine == null) {
        break missingId;
      }

      id = R.id.line_one;
      View lineOne = ViewBindings.findChildViewById(rootView, id);
      if (lineOne == null) {
        break missingId;
      }

      id = R.id.line_seven;
      View lineSeven = ViewBindings.findChildViewById(rootView, id);
      if (lineSeven == null) {
        break missingId;
      }

      id = R.id.line_six;
      View lineSix = ViewBindings.findChildViewById(rootView, id);
      if (lineSix == null) {
        break missingId;
      }

      id = R.id.line_ten;
      View lineTen = ViewBindings.findChildViewById(rootView, id);
      if (lineTen == null) {
        break missingId;
      }

      id = R.id.line_thirteen;
      View lineThirteen = ViewBindings.findChildViewById(rootView, id);
      if (lineThirteen == null) {
        break missingId;
      }

      id = R.id.line_three;
      View lineThree = ViewBindings.findChildViewById(rootView, id);
      if (lineThree == null) {
        break missingId;
      }

      id = R.id.line_twelve;
      View lineTwelve = ViewBindings.findChildViewById(rootView, id);
      if (lineTwelve == null) {
        break missingId;
      }

      id = R.id.line_two;
      View lineTwo = ViewBindings.findChildViewById(rootView, id);
      if (lineTwo == null) {
        break missingId;
      }

      id = R.id.lv_step;
      LinearLayout lvStep = ViewBindings.findChildViewById(rootView, id);
      if (lvStep == null) {
        break missingId;
      }

      id = R.id.textView22;
      // This is the last lookup; reaching the return below means all 34 views were found.
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a RelativeLayout
      // fails here with ClassCastException, never with the missing-view exception.
      return new StepperLayoutBinding((RelativeLayout) rootView, circleEight, circleEleven,
          circleFifteen, circleFive, circleFour, circleFourteen, circleNine, circleOne, circleSeven,
          circleSix, circleSixteen, circleTen, circleThirteen, circleThree, circleTweleve,
          circleTwo, icClose, lineEight, lineEleven, lineFifteen, lineFive, lineFour, lineFourteen,
          lineNine, lineOne, lineSeven, lineSix, lineTen, lineThirteen, lineThree, lineTwelve,
          lineTwo, lvStep, textView22);
    }
    // Reached only through a break. A missing view is reported as a NullPointerException carrying
    // the full resource name, such as com.brivevik.truesa:id/circle_eight, and no partial binding
    // is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    // The name comes from getResourceName, which throws Resources.NotFoundException for an unknown
    // id rather than returning null, so concat always gets a string.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
