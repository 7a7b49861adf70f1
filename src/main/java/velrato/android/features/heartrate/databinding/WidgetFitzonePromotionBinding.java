/*
 * Binds the layout widget_fitzone_promotion: a ConstraintLayout root with a TextView and a
 * RoundedImageView. inflate creates the views, optionally adds them to parent, and collects the
 * two children by ID.
 */
package velrato.android.features.heartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import velrato.android.common.presentation.widget.image.RoundedImageView;
import velrato.android.features.heartrate.R;

public final class WidgetFitzonePromotionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RoundedImageView imageView;

  public WidgetFitzonePromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull RoundedImageView imageView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFitzonePromotionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added explicitly only when attachToParent is true;
    // with false, the caller must add getRoot to a parent itself.
    View root = inflater.inflate(R.layout.widget_fitzone_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Children are found through findViewById on root, and the generic return type lets each
    // result go straight into its typed constructor parameter.
    return new WidgetFitzonePromotionBinding((ConstraintLayout) root,
        root.findViewById(R.id.title_text), root.findViewById(R.id.image_view));
  }
}
