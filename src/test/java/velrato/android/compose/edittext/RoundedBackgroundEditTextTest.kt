/*
 * Renders RoundedBackgroundEditText in a ComponentActivity and drives it through Compose semantics
 * actions rather than key events. node walks the window's views to the first Compose root, then
 * searches its unmerged semantics tree for a matching node. The test checks that a SetText longer
 * than maxLength leaves both the state and onValueChange untouched. It also checks that the remove
 * button empties the field through onClear alone.
 */
package velrato.android.compose.edittext

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.launcher.idleScreens

@RunWith(RobolectricTestRunner::class)
class RoundedBackgroundEditTextTest {

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun node(matches: (SemanticsNode) -> Boolean): SemanticsNode {
        // Views are searched depth-first, and the first ViewRootForTest found is the Compose host
        // that setContent created.
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        // A parent is tested before its children, so the topmost match wins; when nothing matches
        // the result is null and the caller's !! throws.
        fun find(node: SemanticsNode): SemanticsNode? = node.takeIf(matches) ?: node.children.firstNotNullOfOrNull(::find)
        // The unmerged tree keeps the text field and the remove button as separate nodes, so each
        // can be matched on its own tag or description.
        return find(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)!!
    }

    @Test
    fun `an edit longer than maxLength is dropped and clear empties the field`() {
        val input = mutableStateOf(TextFieldValue("abc"))
        val changes = mutableListOf<String>()
        var cleared = 0
        activity.setContent {
            RoundedBackgroundEditText(inputValue = input, maxLength = 5, onClear = { cleared++ }, onValueChange = { changes += it.text })
        }
        idleScreens()
        val field = node { it.config.getOrNull(SemanticsProperties.TestTag) == "labeled_edit_text" }
        // SetText is invoked directly, the way an accessibility service would set the text.
        val setText = field.config[SemanticsActions.SetText].action!!

        // Five characters equals maxLength and is accepted. Six characters is dropped whole rather
        // than cut, so the state stays "abcde" and changes holds one entry.
        setText(AnnotatedString("abcde"))
        setText(AnnotatedString("abcdef"))
        assertEquals("abcde", input.value.text)
        assertEquals(listOf("abcde"), changes)

        // Idling lets the composition catch up with the new text before the remove button is
        // looked up.
        idleScreens()
        node { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("remove_button") }
            .config[SemanticsActions.OnClick].action!!()
        assertEquals("", input.value.text)
        assertEquals(1, cleared)
        // Clearing resets the state and calls onClear but not onValueChange, so changes still
        // holds only the first edit.
        assertEquals(listOf("abcde"), changes)
        // Finishing and idling disposes this activity's composition before the next test starts.
        activity.finish()
        idleScreens()
    }
}
