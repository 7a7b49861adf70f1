/*
 * View binding that gives typed access to a coach-client image widget and three more views it was
 * built with: a rounded image and two icons. The constructor just stores the four views; finding
 * them in a layout is left to whoever calls it.
 */
package velrato.android.coaching.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage;
import velrato.android.common.presentation.widget.image.RoundedImageView;

public final class WidgetCoachClientFabBinding implements ViewBinding {
  @NonNull
  public final CoachSelectedClientImage clientImage;

  @NonNull
  public final RoundedImageView roundedImage;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  public WidgetCoachClientFabBinding(@NonNull CoachSelectedClientImage clientImage,
      @NonNull RoundedImageView roundedImage, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon) {
    this.clientImage = clientImage;
    this.roundedImage = roundedImage;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
  }

  /**
   * The root is the client-image view passed first, the same object the clientImage field holds.
   */
  @Override
  @NonNull
  public View getRoot() {
    return clientImage;
  }
}
