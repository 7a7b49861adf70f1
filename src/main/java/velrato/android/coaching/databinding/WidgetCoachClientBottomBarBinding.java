/*
 * View binding holding typed references to a coach-client bottom bar, a text view and a linear
 * layout. The constructor only stores the three views it receives and never looks them up itself.
 */
package velrato.android.coaching.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar;

public final class WidgetCoachClientBottomBarBinding implements ViewBinding {
  @NonNull
  public final CoachSelectedClientBottomBar bottomBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LinearLayout linearLayout;

  public WidgetCoachClientBottomBarBinding(@NonNull CoachSelectedClientBottomBar bottomBar,
      @NonNull TextView textView, @NonNull LinearLayout linearLayout) {
    this.bottomBar = bottomBar;
    this.textView = textView;
    this.linearLayout = linearLayout;
  }

  /**
   * Returns the bottom bar passed to the constructor first, the same object as the bottomBar
   * field.
   */
  @Override
  @NonNull
  public View getRoot() {
    return bottomBar;
  }
}
