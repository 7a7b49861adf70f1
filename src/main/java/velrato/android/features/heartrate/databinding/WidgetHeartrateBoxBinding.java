/*
 * Binds a heart-rate box layout. The layout, given by an integer resource ID, is inflated,
 * optionally added to a HeartRateBoxView, and searched for a fixed series of child views by ID
 * before the binding is built. All lookups run inside one labeled block, and the first missing
 * child jumps out of it with its ID still held in a local variable. The code after the block turns
 * that ID into a resource name for the exception message. The fields keep the views handed to the
 * constructor, and getRoot returns the stored root.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.common.presentation.widget.image.BrandAwareImageView;
import velrato.android.common.presentation.widget.loader.BrandAwareLoader;
import velrato.android.common.presentation.widget.switchcompat.BrandAwareSwitch;
import velrato.android.common.presentation.widget.text.BrandAwareTextView;
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView;

public final class WidgetHeartrateBoxBinding implements ViewBinding {
  /**
   * This is the inflated top-level view returned by getRoot; when the binding is built by inflate,
   * contentLayout holds this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * inflate fills this with the root itself rather than a separate child, so changes made through
   * either field affect one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Typed as plain View, so whatever view carries that ID is accepted without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final BrandAwareSwitch toggleSwitch;

  @NonNull
  public final BrandAwareLoader progressLoader;

  /**
   * Declared as TextView, unlike the other text fields, so its lookup casts only to TextView and
   * any subclass with that ID fits.
   */
  @NonNull
  public final TextView subtitleText;

  /**
   * The six icon fields from iconPulse to iconArrow are looked up one after another in inflate
   * with consecutive IDs.
   */
  @NonNull
  public final AppCompatImageView iconPulse;

  @NonNull
  public final AppCompatImageView iconHeart;

  @NonNull
  public final AppCompatImageView iconStar;

  @NonNull
  public final AppCompatImageView iconBell;

  @NonNull
  public final AppCompatImageView iconInfo;

  @NonNull
  public final AppCompatImageView iconArrow;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final BrandAwareLoader secondaryLoader;

  @NonNull
  public final BrandAwareRoundedButton actionButton;

  @NonNull
  public final BrandAwareTextView descriptionText;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final BrandAwareImageView imageView;

  @NonNull
  public final BrandAwareLoader tertiaryLoader;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Each argument is stored unchanged in the matching field. No null checks are made here, so the
   * annotations only document what callers are expected to pass.
   */
  public WidgetHeartrateBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View divider,
      @NonNull ConstraintLayout headerLayout, @NonNull AppCompatTextView titleText,
      @NonNull BrandAwareSwitch toggleSwitch, @NonNull BrandAwareLoader progressLoader,
      @NonNull TextView subtitleText, @NonNull AppCompatImageView iconPulse,
      @NonNull AppCompatImageView iconHeart, @NonNull AppCompatImageView iconStar,
      @NonNull AppCompatImageView iconBell, @NonNull AppCompatImageView iconInfo,
      @NonNull AppCompatImageView iconArrow, @NonNull ConstraintLayout footerLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull BrandAwareLoader secondaryLoader,
      @NonNull BrandAwareRoundedButton actionButton, @NonNull BrandAwareTextView descriptionText,
      @NonNull AppCompatTextView captionText, @NonNull BrandAwareImageView imageView,
      @NonNull BrandAwareLoader tertiaryLoader, @NonNull ConstraintLayout overlayLayout,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.toggleSwitch = toggleSwitch;
    this.progressLoader = progressLoader;
    this.subtitleText = subtitleText;
    this.iconPulse = iconPulse;
    this.iconHeart = iconHeart;
    this.iconStar = iconStar;
    this.iconBell = iconBell;
    this.iconInfo = iconInfo;
    this.iconArrow = iconArrow;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.secondaryLoader = secondaryLoader;
    this.actionButton = actionButton;
    this.descriptionText = descriptionText;
    this.captionText = captionText;
    this.imageView = imageView;
    this.tertiaryLoader = tertiaryLoader;
    this.overlayLayout = overlayLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout unattached and then adds it to parent when parent is non-null. A
   * binding is returned only when every required child is found. Otherwise it throws after the
   * view has already been added.
   */
  @NonNull
  public static WidgetHeartrateBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable HeartRateBoxView parent) {
    // With attach set to false, parent still supplies layout parameters. Only the explicit addView
    // below inserts the view, and a null parent leaves it detached.
    View root = inflater.inflate(2131558983, parent, false);
    if (parent != null) {
      parent.addView(root);
    }

    // Both casts throw ClassCastException if the layout root is not a ConstraintLayout, and this
    // can happen after the view is already in parent.
    ConstraintLayout rootLayout = (ConstraintLayout) root;
    ConstraintLayout contentLayout = (ConstraintLayout) root;

    // Holds the ID of the child view that is checked; reported if it is missing
    int id;
    // Each step stores the next ID in id before its lookup and breaks on null, so the assignment
    // order decides which view the message names. For example, if the divider and header are found
    // but the title is missing, id is 2131362910 at the break.
    missingId: {
      id = 2131362620;
      // The search covers the views below root rather than root itself.
      View divider = ViewBindings.findChildViewById(root, id);

      if (divider == null) {
        break missingId;
      }

      id = 2131362904;
      // The cast applies to whatever view has this ID, so a view of another class throws
      // ClassCastException instead of reaching the null check.
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

      if (headerLayout == null) {
        break missingId;
      }

      id = 2131362910;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

      if (titleText == null) {
        break missingId;
      }

      id = 2131362912;
      BrandAwareSwitch toggleSwitch = (BrandAwareSwitch) ViewBindings.findChildViewById(root, id);

      if (toggleSwitch == null) {
        break missingId;
      }

      id = 2131363047;
      BrandAwareLoader progressLoader = (BrandAwareLoader) ViewBindings.findChildViewById(root, id);

      if (progressLoader == null) {
        break missingId;
      }

      id = 2131363048;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);

      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363053;
      AppCompatImageView iconPulse = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconPulse == null) {
        break missingId;
      }

      id = 2131363054;
      AppCompatImageView iconHeart = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconHeart == null) {
        break missingId;
      }

      id = 2131363055;
      AppCompatImageView iconStar = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconStar == null) {
        break missingId;
      }

      id = 2131363056;
      AppCompatImageView iconBell = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconBell == null) {
        break missingId;
      }

      id = 2131363057;
      AppCompatImageView iconInfo = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconInfo == null) {
        break missingId;
      }

      id = 2131363058;
      AppCompatImageView iconArrow = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (iconArrow == null) {
        break missingId;
      }

      id = 2131363059;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

      if (footerLayout == null) {
        break missingId;
      }

      id = 2131363060;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

      if (bottomLayout == null) {
        break missingId;
      }

      id = 2131363062;
      BrandAwareLoader secondaryLoader = (BrandAwareLoader) ViewBindings.findChildViewById(root, id);

      if (secondaryLoader == null) {
        break missingId;
      }

      id = 2131363063;
      BrandAwareRoundedButton actionButton = (BrandAwareRoundedButton) ViewBindings.findChildViewById(root, id);

      if (actionButton == null) {
        break missingId;
      }

      id = 2131363065;
      BrandAwareTextView descriptionText = (BrandAwareTextView) ViewBindings.findChildViewById(root, id);

      if (descriptionText == null) {
        break missingId;
      }

      id = 2131363066;
      AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

      if (captionText == null) {
        break missingId;
      }

      id = 2131363153;
      BrandAwareImageView imageView = (BrandAwareImageView) ViewBindings.findChildViewById(root, id);

      if (imageView == null) {
        break missingId;
      }

      id = 2131363154;
      BrandAwareLoader tertiaryLoader = (BrandAwareLoader) ViewBindings.findChildViewById(root, id);

      if (tertiaryLoader == null) {
        break missingId;
      }

      id = 2131364070;
      ConstraintLayout overlayLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

      if (overlayLayout == null) {
        break missingId;
      }

      id = 2131364071;
      // Like every other looked-up child, this view must be present for inflate to succeed.
      AppCompatTextView tvDrawHearts30 =
          (AppCompatTextView) ViewBindings.findChildViewById(root, id);

      if (tvDrawHearts30 == null) {
        break missingId;
      }

      id = 2131364150;
      AppCompatImageView ivHeart = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

      if (ivHeart == null) {
        break missingId;
      }

      id = 2131364333;
      AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

      if (valueText == null) {
        break missingId;
      }

      // This is reached only when every lookup returned non-null. The arguments follow the field
      // order, with rootLayout and contentLayout both being root.
      return new WidgetHeartrateBoxBinding(rootLayout, contentLayout, divider, headerLayout,
          titleText, toggleSwitch, progressLoader, subtitleText, iconPulse, iconHeart, iconStar,
          iconBell, iconInfo, iconArrow, footerLayout, bottomLayout, secondaryLoader, actionButton,
          descriptionText, captionText, imageView, tertiaryLoader, overlayLayout, valueText);
    }
    // This is reached only through a break, so id holds the first missing child's ID.
    // getResourceName turns that ID into a readable name, and it throws
    // Resources.NotFoundException itself if the resources do not know the ID.
    String resourceName = root.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, which has the form
    // package:type/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
