/*
 * Holds a section divider's root and title view, looked up once when inflate builds the binding.
 */
package velrato.android.features.progress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import velrato.android.features.progress.R;

/** Binding for a section divider: its title. */
public final class ViewHolderSectionDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView sectionTitle;

  private ViewHolderSectionDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.sectionTitle = rootView.findViewById(R.id.section_title);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderSectionDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching happens separately below, so the root can
    // either be added to the parent or left for a holder.
    View root = inflater.inflate(R.layout.view_holder_section_divider, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return new ViewHolderSectionDividerBinding(root);
  }
}
