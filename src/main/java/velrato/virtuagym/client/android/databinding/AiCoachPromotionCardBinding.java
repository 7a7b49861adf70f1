/*
 * Holds typed references to the root LinearLayout of ai_coach_promotion_card and to its image and
 * button. inflate builds the view tree, and the constructor looks up both children once by id.
 */
package velrato.virtuagym.client.android.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.virtuagym.client.android.R;

/** Binding for ai_coach_promotion_card.xml. */
public final class AiCoachPromotionCardBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView image;
  @NonNull public final Button button;

  private AiCoachPromotionCardBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    image = rootView.findViewById(R.id.image);
    button = rootView.findViewById(R.id.button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiCoachPromotionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller must add getRoot to a container. The
    // layout's root must be a LinearLayout for the cast.
    return new AiCoachPromotionCardBinding((LinearLayout) inflater.inflate(R.layout.ai_coach_promotion_card, null, false));
  }
}
