/*
 * Binds dialog_habit_introduction.xml. inflate builds the layout with no parent, and the
 * constructor looks up the habit list and OK button in it and keeps the root LinearLayout as
 * habitListContainer.
 */
package velrato.android.features.habits.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import velrato.android.common.R;

/** Binding for dialog_habit_introduction.xml. */
public final class DialogHabitIntroductionBinding implements ViewBinding {
  @NonNull public final LinearLayout habitListContainer;
  @NonNull public final RecyclerView habitList;
  @NonNull public final Button okButton;

  private DialogHabitIntroductionBinding(@NonNull LinearLayout rootView) {
    habitListContainer = rootView;
    habitList = rootView.findViewById(R.id.habitList);
    // The horizontal, non-reversed layout manager set here replaces any that the layout itself
    // declares.
    habitList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
    okButton = rootView.findViewById(R.id.okButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return habitListContainer;
  }

  @NonNull
  public static DialogHabitIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes from the XML are not applied; whoever adds
    // the view supplies them.
    return new DialogHabitIntroductionBinding((LinearLayout) inflater.inflate(R.layout.dialog_habit_introduction, null, false));
  }
}
