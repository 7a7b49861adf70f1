/*
 * Inflates the QR generator layout and keeps a reference to each of its views, so the activity
 * reads them as fields instead of looking them up again. The inflate factory builds the layout
 * without a parent and casts its root to a LinearLayout. It then hands the root to the
 * constructor, which looks up each view once by its id.
 */
package velrato.android.qr_code_check_in.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import velrato.android.qr_code_check_in.R;

/** Binding for activity_qr_code_generator.xml. */
public final class ActivityQrCodeGeneratorBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView qrCodeGeneratorClubImage;
  @NonNull public final TextView qrCodeGeneratorSubtitle;
  @NonNull public final FrameLayout qrCodeGeneratorFrame;
  @NonNull public final ImageView qrCodeGeneratorImage;
  @NonNull public final TextView qrCodeGeneratorCode;
  @NonNull public final ProgressBar qrCodeGeneratorLoader;
  @NonNull public final TextView qrCodeGeneratorError;
  @NonNull public final Button qrCodeGeneratorRetry;

  /**
   * Each lookup searches the root's view tree by id. The fields are declared non-null, so the
   * layout must contain every one of these ids.
   */
  private ActivityQrCodeGeneratorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    qrCodeGeneratorClubImage = rootView.findViewById(R.id.qrCodeGeneratorClubImage);
    qrCodeGeneratorSubtitle = rootView.findViewById(R.id.qrCodeGeneratorSubtitle);
    qrCodeGeneratorFrame = rootView.findViewById(R.id.qrCodeGeneratorFrame);
    qrCodeGeneratorImage = rootView.findViewById(R.id.qrCodeGeneratorImage);
    qrCodeGeneratorCode = rootView.findViewById(R.id.qrCodeGeneratorCode);
    qrCodeGeneratorLoader = rootView.findViewById(R.id.qrCodeGeneratorLoader);
    qrCodeGeneratorError = rootView.findViewById(R.id.qrCodeGeneratorError);
    qrCodeGeneratorRetry = rootView.findViewById(R.id.qrCodeGeneratorRetry);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the caller must attach the root itself, as the
    // activity does with setContentView.
    return new ActivityQrCodeGeneratorBinding((LinearLayout) inflater.inflate(R.layout.activity_qr_code_generator, null, false));
  }
}
