/*
 * Binds the layout fragment_heart_rate_zone_info_item: a ConstraintLayout root holding a
 * HeartRatePulseView, an image, and two text views. inflate creates the hierarchy, optionally
 * attaches it, and collects the four children by ID into the constructor.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.heartrate.R;
import velrato.android.features.heartrate.presentation.widget.HeartRatePulseView;

public final class FragmentHeartRateZoneInfoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HeartRatePulseView pulseView;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  public FragmentHeartRateZoneInfoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull HeartRatePulseView pulseView, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.pulseView = pulseView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHeartRateZoneInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root itself can be returned. It is added to parent
    // only when attachToParent is true, and parent supplies the layout parameters either way.
    View root = inflater.inflate(R.layout.fragment_heart_rate_zone_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout. Each
    // child is found by searching the inflated hierarchy, and the generic findViewById result fits
    // each typed parameter.
    return new FragmentHeartRateZoneInfoItemBinding((ConstraintLayout) root,
        root.findViewById(R.id.pulse_view), root.findViewById(R.id.icon_image),
        root.findViewById(R.id.title_text), root.findViewById(R.id.value_text));
  }
}
