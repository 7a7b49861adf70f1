/*
 * Holds the views of the progress metrics layout. inflate builds the binding, and each view is
 * looked up by id once at that point.
 */
package velrato.android.features.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.progress.R;

/** Binding for the progress metrics: the time frame button and spinner over the scrolling column of cards. */
public final class FragmentProgressMetricsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View timeframeButton;

  @NonNull
  public final Spinner timeframeSpinner;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout cardContainer;

  /**
   * Each view is looked up by id under rootView here, once.
   */
  private FragmentProgressMetricsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.timeframeButton = rootView.findViewById(R.id.timeframe_button);
    this.timeframeSpinner = rootView.findViewById(R.id.timeframe_spinner);
    this.scrollView = rootView.findViewById(R.id.scroll_view);
    this.cardContainer = rootView.findViewById(R.id.card_container);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressMetricsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root gets no layout params from a parent. The cast requires
    // the layout's root to be a LinearLayout; otherwise it throws ClassCastException.
    return new FragmentProgressMetricsBinding(
        (LinearLayout) inflater.inflate(R.layout.fragment_progress_metrics, null, false));
  }
}
