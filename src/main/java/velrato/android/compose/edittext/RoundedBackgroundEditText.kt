/*
 * Draws a full-width, rounded text input whose text and selection live in a caller-owned
 * MutableState<TextFieldValue>. Above the input is an optional header, then a row holding the
 * field, an optional label and one trailing indicator (spinner, error icon or clear button), and
 * below it an optional character counter. Typing, paste, cut and select all each write inputValue
 * first and then report the new value to onValueChange; the clear button resets the state and
 * calls onClear instead. Typing and paste are rejected whole when the result would be longer than
 * maxLength. A long press opens the platform text toolbar, whose copy and cut handlers get the
 * selected substring from getSelectedText.
 */
package velrato.android.compose.edittext

import android.content.ClipData
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography as typography
import kotlinx.coroutines.launch

/**
 * inputValue is both read and written here, so the caller and this composable share one source of
 * truth; the default focusRequester is remembered so the same requester survives recomposition,
 * and maxLength also feeds the counter text.
 */
@Composable
fun RoundedBackgroundEditText(
    modifier: Modifier = Modifier,
    inputValue: MutableState<TextFieldValue>,
    label: String = "",
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    isError: Boolean = false,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    singleLine: Boolean = true,
    showCounter: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int = Int.MAX_VALUE,
    backgroundColor: Color = colorResource(2131099696),
    borderStroke: BorderStroke? = null,
    onClear: (() -> Unit)? = null,
    textStyle: TextStyle = typography.bodyLarge.copy(
        color = colorResource(2131099877)
    ),
    labelStyle: TextStyle? = null,
    focusRequester: FocusRequester = remember { FocusRequester() },
    contentPadding: PaddingValues = PaddingValues(
        start = dimensionResource(2131165497),
        end = dimensionResource(2131165497),
    ),
    verticalPadding: Dp = dimensionResource(2131165497),
    selectAllOnFocus: Boolean = true,
    header: (@Composable () -> Unit)? = null,
    prefix: (@Composable () -> Unit)? = null,
    onDone: () -> Unit = {},
    onValueChange: (TextFieldValue) -> Unit
) {
    // Nullable controller; it is only used to hide the soft keyboard after the Done action.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Scope tied to this composition; clipboard jobs launched from the toolbar handlers are
    // cancelled if the composable leaves the composition.
    val scope = rememberCoroutineScope()
    // Clipboard reads and writes below are all made from coroutines launched in the scope above.
    val clipboard = LocalClipboardManager.current

    // Captured once per composition; the long-press handler shows this toolbar and the paste
    // handler hides it once the paste work is done.
    var textToolbar = LocalTextToolbar.current

    // The caller's modifier comes first in the chain, and the finished chain is handed to the
    // Column through also, so every decoration below wraps the header, the input row and the
    // counter together.
    modifier
        .let {
            // In the error state a 1dp border in the error color is added, with the same rounded
            // corner shape as the background so the two outlines line up.
            if (isError) {
                it.border(
                    border = BorderStroke(1.dp, colorResource(2131099859)),
                    shape = RoundedCornerShape(CornerSize(dimensionResource(2131165497)))
                )
            } else it
        }
        .fillMaxWidth()
        .background(
            color = backgroundColor,
            shape = RoundedCornerShape(CornerSize(dimensionResource(2131165497)))
        )
        .clickable(
            interactionSource = remember {
                // The remembered interaction source together with a null indication makes the
                // whole container clickable without a ripple; a tap anywhere, padding included,
                // focuses the text field.
                MutableInteractionSource()
            },
            indication = null,
            onClick = {
                focusRequester.requestFocus()
            }
        ).let {
            // The optional borderStroke is applied after the background and without a shape
            // argument, so it takes the default rectangle shape, and it can be present at the same
            // time as the error border.
            if (borderStroke != null) {
                it.border(borderStroke)
            } else it
        }.also { baseModifier ->
            Column(
                modifier = baseModifier, verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Read inside the Column so the Next keyboard action can move focus to the next
                // focusable element below.
                val focusManager = LocalFocusManager.current

                // The header sits above the input row, inside the background but outside the row's
                // vertical padding.
                header?.invoke()

                // Vertical padding is applied first, then contentPadding, which by default adds
                // only start and end insets.
                Row(
                    modifier =
                        Modifier
                            .padding(vertical = verticalPadding)
                            .padding(contentPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The field reads inputValue.value directly, so any write to the state from
                    // the handlers below recomposes it with the new text and selection.
                    BasicTextField(
                        value = inputValue.value,
                        onValueChange = remember(maxLength, inputValue, onValueChange) {
                            {
                                // Oversized input is dropped, not truncated: with maxLength 5 and
                                // text "abcd", typing "e" gives length 5 and is accepted, but a
                                // further character gives 6, so the state keeps "abcde" and
                                // onValueChange is not called.
                                if (it.text.length <= maxLength) {
                                    // The state is written before the callback so onValueChange
                                    // always sees the same value that inputValue now holds.
                                    inputValue.value = it
                                    onValueChange(it)
                                }
                            }
                        },
                        modifier = Modifier
                            .pointerInput(maxLength, onValueChange, isEnabled) {
                                // The gesture block restarts when its keys change; while the field
                                // is disabled it returns at once, so a long press shows no
                                // toolbar.
                                if (!isEnabled) return@pointerInput
                                // Only long press is handled here; Rect(it, 1f) is a 1px-radius
                                // rect centred on the press point, which anchors the toolbar where
                                // the finger went down.
                                detectTapGestures(
                                    onLongPress = {
                                        // Long press: Show the toolbar
                                        textToolbar.showMenu(
                                            rect = Rect(it, 1f),
                                            onCopyRequested = {
                                                val selectedText =
                                                    getSelectedText(inputValue.value)
                                                scope.launch {
                                                    // The clipboard write runs in
                                                    // the composition's scope. The selected text is
                                                    // captured before the launch so that it matches the
                                                    // selection at the moment copy was chosen.
                                                    val clipData = ClipData.newPlainText("text", selectedText)
                                                    // When nothing is selected, getSelectedText returns
                                                    // an empty string, and that empty text is what gets
                                                    // placed on the clipboard.
                                                    clipboard.setClip(ClipEntry(clipData))
                                                }
                                            },
                                            onPasteRequested = {
                                                scope.launch {
                                                    // A null clip inserts nothing; a clip with no items
                                                    // or with a null first-item text becomes an empty
                                                    // string, so that paste just deletes the current
                                                    // selection.
                                                    clipboard.getClip()?.let { clipEntry ->
                                                        val pastedText = if (clipEntry.clipData.itemCount > 0) {
                                                            // Only the first clip item is used, and any non-text
                                                            // item yields an empty string.
                                                            clipEntry.clipData.getItemAt(0).text?.toString() ?: ""
                                                        } else {
                                                            ""
                                                        }

                                                        // selection.min and selection.max keep the range
                                                        // ordered even for a backward selection: with
                                                        // "hello", selection 1..3 and clip "XY", the text
                                                        // becomes "hXYlo".
                                                        val updatedText =
                                                            inputValue.value.text.replaceRange(
                                                                startIndex = inputValue.value.selection.min,
                                                                endIndex = inputValue.value.selection.max,
                                                                replacement = pastedText
                                                            )

                                                        // When the result would exceed maxLength nothing
                                                        // changes, and the toolbar is still hidden below.
                                                        if (updatedText.length <= maxLength) {
                                                            // The cursor is collapsed just after the inserted
                                                            // text; in the example above it lands at 1 + 2 = 3.
                                                            val newSelectionStart =
                                                                inputValue.value.selection.min + pastedText.length

                                                            inputValue.value = inputValue.value.copy(
                                                                text = updatedText,
                                                                selection = TextRange(newSelectionStart)
                                                            )

                                                            // Same order as typing: state first, then the
                                                            // callback with the updated value.
                                                            onValueChange(inputValue.value)
                                                        }
                                                    }

                                                    // Runs inside the launched coroutine after the clip
                                                    // has been handled, whether the clip was null,
                                                    // rejected or pasted.
                                                    textToolbar.hide()
                                                }
                                            },
                                            onCutRequested = {
                                                val selectedText =
                                                    getSelectedText(inputValue.value)
                                                scope.launch {
                                                    // selectedText was captured before the launch, so
                                                    // the synchronous removal below cannot change what
                                                    // is copied; cut skips the maxLength check because
                                                    // removal only shortens the text, for example
                                                    // "hello" with selection 1..3 becomes "hlo" with the
                                                    // cursor at 1.
                                                    val clipData = ClipData.newPlainText("text", selectedText)
                                                    clipboard.setClip(ClipEntry(clipData))
                                                }

                                                inputValue.value = inputValue.value.copy(
                                                    text = inputValue.value.text.removeRange(
                                                        inputValue.value.selection.min,
                                                        inputValue.value.selection.max
                                                    ),
                                                    selection = TextRange(
                                                        inputValue.value.selection.min
                                                    )
                                                )

                                                onValueChange(inputValue.value)
                                            },
                                            onSelectAllRequested = {
                                                inputValue.value = inputValue.value.copy(
                                                    selection = TextRange(
                                                        0,
                                                        inputValue.value.text.length
                                                    )
                                                )
                                                onValueChange(inputValue.value)
                                            }
                                        )
                                    }
                                )
                            }.semanticsLabel("labeled_edit_text").focusRequester(focusRequester)
                            .weight(1f, fill = false)
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .clipToBounds()
                            .onFocusChanged(
                                remember(inputValue, selectAllOnFocus) {
                                    {
                                        // Each focus event with hasFocus true selects the whole
                                        // text, for example "abc" gets selection 0..3; only the
                                        // state is written here, so onValueChange is not told
                                        // about this selection change.
                                        if (it.hasFocus && selectAllOnFocus) {
                                            inputValue.value = inputValue.value.copy(
                                                text = inputValue.value.text, selection = TextRange(
                                                    0, inputValue.value.text.length
                                                )
                                            )
                                        }
                                    }
                                }
                            ),
                        enabled = isEnabled,
                        readOnly = false,
                        textStyle = textStyle,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            keyboardType = keyboardType,
                            imeAction = imeAction
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = remember(onDone, keyboardController) {
                                {
                                    // Runs only for the Done IME action: the caller's callback
                                    // comes first, then the soft keyboard is hidden if a
                                    // controller exists.
                                    onDone()
                                    keyboardController?.hide()
                                }
                            },
                            onNext = remember(focusManager) {
                                {
                                    // With the default imeAction of Next, this moves focus
                                    // downward to the next focusable element.
                                    focusManager.moveFocus(FocusDirection.Down)
                                }
                            },
                            onSearch = remember(onDone) {
                                {
                                    // Search reuses onDone but, unlike Done, leaves the soft
                                    // keyboard open.
                                    onDone()
                                }
                            }
                        ),
                        singleLine = singleLine,
                        maxLines = maxLines,
                        cursorBrush = SolidColor(colorResource(2131099877)),
                        decorationBox = { innerTextField ->
                            Row(
                                modifier =
                                    Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The prefix content is followed by a spacer that separates it
                                // from the text.
                                prefix?.let {
                                    it()
                                    Spacer(Modifier.padding(end = dimensionResource(2131165497)))
                                }
                                // The placeholder and the inner text field share the top-start
                                // corner of one Box, so the cursor draws over the placeholder.
                                Box(contentAlignment = Alignment.TopStart) {
                                    // The placeholder shows only when it is non-empty and the
                                    // field has no text, and it disappears as soon as the first
                                    // character is accepted.
                                    if (placeholder.isNotEmpty() && inputValue.value.text.isEmpty()) {
                                        // The placeholder takes its alignment from textStyle but
                                        // its style from labelStyle, falling back to bodyLarge.
                                        Text(
                                            text = placeholder,
                                            color = colorResource(2131099879),
                                            textAlign = textStyle.textAlign,
                                            maxLines = 1,
                                            style = labelStyle
                                                ?: typography.bodyLarge
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        }
                    )
                    // The label is hidden in the error state, where the row shows the error icon
                    // instead.
                    if (label.isNotEmpty() && !isError) {
                        Text(
                            label,
                            modifier =
                                Modifier
                                    .padding(start = 2.dp)
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .align(Alignment.CenterVertically)
                                    .wrapContentWidth(),
                            color = colorResource(2131099879),
                            textAlign = TextAlign.End,
                            maxLines = 1,
                            style = labelStyle ?: typography.bodyLarge
                        )
                    }

                    // The trailing slot shows at most one element, in priority order: loading
                    // spinner, then error icon, then the clear button.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier =
                                Modifier
                                    .align(Alignment.CenterVertically)
                                    .size(16.dp),
                            color = colorResource(2131099879),
                            strokeWidth = 2.dp
                        )
                    } else if (isError) {
                        // The content description string gives the error icon an accessible name.
                        Icon(
                            painter = painterResource(R.drawable.error_circle_24),
                            contentDescription = "error_state",
                            modifier =
                                Modifier
                                    .align(
                                        Alignment.CenterVertically
                                    ).size(16.dp),
                            tint = colorResource(2131099859)
                        )
                    } else {
                        // The clear button appears only when onClear is given and the field is
                        // neither loading nor in error.
                        onClear?.let {
                            Icon(
                                painter = painterResource(R.drawable.close_16),
                                contentDescription = "remove_button",
                                modifier =
                                    Modifier
                                        .align(
                                            Alignment.CenterVertically
                                        ).size(16.dp)
                                        .clip(RoundedCornerShape(50))
                                        .clickable(
                                            onClick = remember(inputValue, onClear) {
                                                {
                                                    // The state is reset to an empty value before
                                                    // onClear runs; onValueChange is not called for a
                                                    // clear.
                                                    inputValue.value = TextFieldValue("")
                                                    onClear.invoke()
                                                }
                                            }
                                        ),
                                tint = colorResource(2131100522)
                            )
                        }
                    }
                }

                // The counter sits in its own row below the input, right-aligned.
                if (showCounter) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Counts characters of the current text: "abc" with maxLength 10 shows
                        // "3/10", while the default maxLength shows "3/2147483647".
                        val text = "${inputValue.value.text.length}/$maxLength"
                        // The counter uses the small body style with a 4dp gap above it.
                        Text(
                            text = text,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = colorResource(2131099879),
                            textAlign = TextAlign.End,
                            style = typography.bodySmall
                        )
                    }
                }
            }
        }
}

/**
 * Returns the substring covered by the selection, or an empty string for a collapsed cursor; the
 * copy and cut handlers call it before launching their clipboard writes.
 */
fun getSelectedText(inputValue: TextFieldValue): String {
    return if (inputValue.selection.collapsed) { // No text selected
        ""
    } else {
        // Taking min and max orders the range, so a backward selection TextRange(4, 1) on "hello"
        // gives 1..4 and returns "ell".
        val start = inputValue.selection.min
        val end = inputValue.selection.max
        // Both indices must lie within the text; substring throws StringIndexOutOfBoundsException
        // for a selection past the end.
        inputValue.text.substring(start, end)
    }
}
