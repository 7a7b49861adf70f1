/*
 * Inflates the heart-rate graph layout and holds typed references to its views. The references are
 * looked up by id once, in the constructor, so callers read and set them without further lookups.
 * inflate creates the view tree and, if asked, adds it to a parent; getRoot returns the
 * ConstraintLayout at its root.
 */
package velrato.android.features.ui.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.ui.activity.R;
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph;

/**
 * Binding for the heart-rate graph: the line graph, its zone axis values, the share of each zone and the average
 * and highest heart rate.
 */
public final class ViewHeartRateGraphBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The custom line graph. The three zone value texts below hold the values along its zone axis.
   */
  @NonNull
  public final HeartRateLineGraph heartRateGraph;

  @NonNull
  public final TextView zoneMaxValue;

  @NonNull
  public final TextView zoneThresholdValue;

  @NonNull
  public final TextView zoneMinValue;

  /**
   * A plain View rather than a text, unlike every other zone field here.
   */
  @NonNull
  public final View restZoneBar;

  /**
   * One percentage text per zone, from rest through max, six in all.
   */
  @NonNull
  public final TextView restZonePercentage;

  @NonNull
  public final TextView easyZonePercentage;

  @NonNull
  public final TextView lightZonePercentage;

  @NonNull
  public final TextView moderateZonePercentage;

  @NonNull
  public final TextView highZonePercentage;

  @NonNull
  public final TextView maxZonePercentage;

  /**
   * Value and label texts come in pairs, one pair for the average heart rate and one for the
   * highest.
   */
  @NonNull
  public final TextView averageHeartRateValue;

  @NonNull
  public final TextView averageHeartRateLabel;

  @NonNull
  public final TextView maxHeartRateValue;

  @NonNull
  public final TextView maxHeartRateLabel;

  /**
   * Each lookup runs once, against this root, so the fields stay bound to this one inflated tree.
   */
  private ViewHeartRateGraphBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.heartRateGraph = rootView.findViewById(R.id.heart_rate_graph);
    this.zoneMaxValue = rootView.findViewById(R.id.zone_max_value);
    this.zoneThresholdValue = rootView.findViewById(R.id.zone_threshold_value);
    this.zoneMinValue = rootView.findViewById(R.id.zone_min_value);
    this.restZoneBar = rootView.findViewById(R.id.rest_zone_bar);
    this.restZonePercentage = rootView.findViewById(R.id.rest_zone_percentage);
    this.easyZonePercentage = rootView.findViewById(R.id.easy_zone_percentage);
    this.lightZonePercentage = rootView.findViewById(R.id.light_zone_percentage);
    this.moderateZonePercentage = rootView.findViewById(R.id.moderate_zone_percentage);
    this.highZonePercentage = rootView.findViewById(R.id.high_zone_percentage);
    this.maxZonePercentage = rootView.findViewById(R.id.max_zone_percentage);
    this.averageHeartRateValue = rootView.findViewById(R.id.average_heart_rate_value);
    this.averageHeartRateLabel = rootView.findViewById(R.id.average_heart_rate_label);
    this.maxHeartRateValue = rootView.findViewById(R.id.max_heart_rate_value);
    this.maxHeartRateLabel = rootView.findViewById(R.id.max_heart_rate_label);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeartRateGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout_ attributes are turned into the parent's
    // LayoutParams. Attaching is left to the next step.
    View root = inflater.inflate(R.layout.view_heart_rate_graph, parent, false);
    if (attachToParent) {
      // addView then uses the LayoutParams generated during inflation.
      parent.addView(root);
    }
    return new ViewHeartRateGraphBinding((ConstraintLayout) root);
  }
}
