/*
 * Implements ViewBinding without holding any views and without an inflate method, so nothing here
 * inflates a layout.
 */
package velrato.android.features.heartrate.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding without a root view.
 */
public final class FragmentFitzonePromotionBinding implements ViewBinding {
    @Override
    public @NonNull View getRoot() {
        return null;
    }
}
