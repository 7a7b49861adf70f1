/*
 * Holds typed references to the child views of the month calendar bottom sheet layout, resolved
 * once when the binding is built. The inflate overloads create the layout and wrap its root. The
 * constructor looks up each view by id through find, which fails at once with the missing id's
 * resource name. Callers reach the root through getRoot and the children through the public final
 * fields.
 */
package velrato.android.features.common.databinding;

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
import androidx.viewpager2.widget.ViewPager2;

import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton;
import velrato.android.features.common.R;

/** Binding for month_calendar_bottom_sheet_content.xml. */
public final class MonthCalendarBottomSheetContentBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout singleDateHeader;
  @NonNull public final LinearLayout dateRangeContainer;
  @NonNull public final LinearLayout fromDateButton;
  @NonNull public final TextView fromDateLabel;
  @NonNull public final TextView fromDateValue;
  @NonNull public final LinearLayout untilDateButton;
  @NonNull public final TextView untilDateLabel;
  @NonNull public final TextView untilDateValue;
  @NonNull public final TextView descriptionText;
  @NonNull public final TextView subtitleText;
  @NonNull public final ImageView previousMonthButton;
  @NonNull public final TextView monthTitle;
  @NonNull public final ImageView nextMonthButton;
  @NonNull public final ViewPager2 viewPager;
  @NonNull public final TextView displayOptionLabel;
  @NonNull public final LinearLayout displayOptionContainer;
  @NonNull public final TextView clubOptionLabel;
  @NonNull public final LinearLayout clubOptionContainer;
  @NonNull public final TextView errorMessage;
  @NonNull public final BrandAwareRoundedButton actionButton;

  /**
   * Lookups run in field order, and the first id the layout lacks throws, so a binding never
   * exists with a null child.
   */
  private MonthCalendarBottomSheetContentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    singleDateHeader = find(rootView, R.id.singleDateHeader);
    dateRangeContainer = find(rootView, R.id.dateRangeContainer);
    fromDateButton = find(rootView, R.id.fromDateButton);
    fromDateLabel = find(rootView, R.id.fromDateLabel);
    fromDateValue = find(rootView, R.id.fromDateValue);
    untilDateButton = find(rootView, R.id.untilDateButton);
    untilDateLabel = find(rootView, R.id.untilDateLabel);
    untilDateValue = find(rootView, R.id.untilDateValue);
    descriptionText = find(rootView, R.id.descriptionText);
    subtitleText = find(rootView, R.id.subtitleText);
    previousMonthButton = find(rootView, R.id.previousMonthButton);
    monthTitle = find(rootView, R.id.monthTitle);
    nextMonthButton = find(rootView, R.id.nextMonthButton);
    viewPager = find(rootView, R.id.viewPager);
    displayOptionLabel = find(rootView, R.id.displayOptionLabel);
    displayOptionContainer = find(rootView, R.id.displayOptionContainer);
    clubOptionLabel = find(rootView, R.id.clubOptionLabel);
    clubOptionContainer = find(rootView, R.id.clubOptionContainer);
    errorMessage = find(rootView, R.id.errorMessage);
    actionButton = find(rootView, R.id.actionButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthCalendarBottomSheetContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root element's layout_ attributes, and the view
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthCalendarBottomSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, not the parent, and still
    // applies the parent's layout params when a parent is given. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.month_calendar_bottom_sheet_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a LinearLayout; any other root type throws ClassCastException
    // here.
    return new MonthCalendarBottomSheetContentBinding((LinearLayout) root);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // findChildViewById searches below root and never matches root itself, so an id set on the
    // root element would be reported missing.
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      // The message gives the id as a resource name, such as the package's id/viewPager, rather
      // than the raw integer.
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    // The cast is unchecked, so a view of the wrong class fails with ClassCastException at the
    // field assignment in the constructor.
    return (T) view;
  }
}
