/*
 * Renders the account-deletion screen from the state of a DeleteAccountViewModel and sends user
 * actions back to that view model or to the back callback. The state's dialog state picks at most
 * one of three alert dialogs. Its network and loading flags choose between an offline view, a
 * centred loader and the scrollable content. A separate flag lays a loading dialog over whichever
 * of these is shown. The typed password is kept in local composition state and is read only when
 * the delete button is tapped.
 */
package velrato.android.settings.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountState
import velrato.android.common.presentation.screen.deleteaccount.DeleteAccountViewModel
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.emptystate.NoNetworkState
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.CallbackLambda
import kotlinx.coroutines.launch

/**
 * Screen for deleting the user's account.
 */
@Suppress("LongMethod")
@Composable
fun DeleteAccountScreen(
    viewModel: DeleteAccountViewModel,
    onBackPressed: () -> Unit,
) {
    // Every branch below reads this one state object, so any change to it recomposes the dialogs,
    // the content choice and the error-code section together.
    val state = viewModel.collectState()
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Reduced to a Boolean so the LaunchedEffect below restarts only when the keyboard flips
    // between open and closed, not on every recomposition.
    val isKeyboardOpened = keyboardAsState().value == Keyboard.Opened
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    // Scroll down the screen on showing the keyboard: once focus lands on the textbox and the keyboard pops up,
    // we don't want to leave the textbox hidden under the keyboard.
    LaunchedEffect(isKeyboardOpened) {
        if (isKeyboardOpened) {
            // Scrolling to maxValue puts the password field, which sits near the bottom of the
            // column, into view; closing the keyboard restarts the effect but does not scroll
            // back.
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    // The password text state is hoisted here because we need access to it on click to send it to the API.
    val passwordText = remember { mutableStateOf(TextFieldValue("")) }

    // Because dialogState is a single value, at most one of these three dialogs exists at a time;
    // any other value adds no dialog, though the loading dialog further down is controlled
    // separately and can still appear.
    when (state.dialogState) {
        // Both buttons of this dialog go to the view model, with different integer arguments. Each
        // handler is remembered per view model, so recompositions pass the same instances to the
        // dialog.
        DeleteAccountState.DialogState.ERROR_DELETE_ACCOUNT ->
            BrandAwareAlertDialog(
                title = 2131952714,
                onConfirm = remember(viewModel) { DeleteAccountActionLambda(viewModel, 0) },
                content = {
                    Text(
                        text = state.errorMessage.orEmpty(),
                        color = colorResource(id = 2131099877),
                    )
                },
                hasNegativeButton = true,
                color = accentColor,
                onDismissRequest = remember(viewModel) { DeleteAccountActionLambda(viewModel, 1) },
            )
        // Unlike the delete error, both buttons here lead to the back callback, so a failure to
        // load the screen's parameters leaves the screen rather than returning to it.
        DeleteAccountState.DialogState.ERROR_LOADING_PARAMETERS ->
            BrandAwareAlertDialog(
                title = 2131952714,
                onConfirm = remember(onBackPressed) { CallbackLambda(onBackPressed, 20) },
                content = {
                    Text(
                        text = state.errorMessage.orEmpty(),
                        color = colorResource(id = 2131099877),
                    )
                },
                hasNegativeButton = true,
                color = accentColor,
                onDismissRequest = remember(onBackPressed) { CallbackLambda(onBackPressed, 21) },
            )

        DeleteAccountState.DialogState.NETWORK_ERROR -> {
            // One remembered handler is shared by retry and dismiss, so either button sends the
            // same call to the view model.
            val dismissNetworkDialog = remember(viewModel) { DeleteAccountActionLambda(viewModel, 2) }
            NetworkRequiredDialog(
                onRetryClick = dismissNetworkDialog,
                onDismissRequest = dismissNetworkDialog,
                accentColor = accentColor,
            )
        }

        else -> Unit
    }

    // The status and navigation bar paddings apply to the whole scaffold, and the inner padding it
    // supplies is applied only to the content column.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            VgTopAppBar(
                onBackClick = remember(onBackPressed) { CallbackLambda(onBackPressed, 22) },
            )
        },
        containerColor = colorResource(id = 2131099694),
    ) {
        // Order matters: the network check comes first, so with hasNetwork false and isLoading
        // true the offline view is shown, not the loader.
        when {
            !state.hasNetwork -> NoNetworkState(color = primaryColor, scrollState = scrollState)
            // The loader gets the same background as the content column, so the screen colour does
            // not change when loading ends.
            state.isLoading -> Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = 2131099694)),
                contentAlignment = Alignment.TopStart,
            ) {
                BrandAwareLoader(
                    modifier = Modifier.align(Alignment.Center),
                    color = primaryColor,
                )
            }

            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(it)
                    .background(colorResource(id = 2131099694)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = 2131951650),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = keyline1(), vertical = 0.dp),
                    color = colorResource(id = 2131099877),
                    style = virtuagymTypography.displayMedium.copy(fontWeight = FontWeight.Bold),
                    textAlign = TextAlign.Center,
                )

                Text(
                    text = stringResource(id = 2131951655),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = labelSpacing())
                        .padding(horizontal = keyline1(), vertical = 0.dp)
                        .align(Alignment.CenterHorizontally),
                    color = colorResource(id = 2131099879),
                    style = virtuagymTypography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
                // With an empty displayedData list the whole block is skipped, including its
                // leading spacer, so the layout closes up rather than leaving a gap.
                if (state.displayedData.isNotEmpty()) {

                    // Built as an annotated string and passed to a single Text, so the heading
                    // line and every list entry are rendered as one block.
                    val displayedData = buildAnnotatedString {
                        append(stringResource(id = 2131951651))
                        append("\n")
                        // Each entry becomes a dash-prefixed line. For example, ["a", "b"] appends
                        // "- a\n- b" after the heading and its newline, and the string ends
                        // without a trailing newline.
                        state
                            .displayedData
                            .joinToString("\n") { item ->
                                "- $item"
                            }
                            .let { append(it) }
                    }
                    Spacer(modifier = Modifier.size(keyline1Plus8Dp()))
                    Text(
                        text = stringResource(id = 2131951652),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = labelSpacing())
                            .padding(horizontal = keyline1(), vertical = 0.dp),
                        color = colorResource(id = 2131099877),
                        style = virtuagymTypography.headlineMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Text(
                        text = displayedData,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = labelSpacing())
                            .padding(horizontal = keyline1(), vertical = 0.dp),
                        color = colorResource(id = 2131099877),
                        style = virtuagymTypography.labelLarge,
                    )
                }
                Spacer(modifier = Modifier.size(keyline1Plus8Dp()))
                Text(
                    text = stringResource(id = 2131954579),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = labelSpacing())
                        .padding(horizontal = keyline1(), vertical = 0.dp),
                    color = colorResource(id = 2131099877),
                    style = virtuagymTypography.headlineMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    text = stringResource(id = 2131951654),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = labelSpacing())
                        .padding(horizontal = keyline1(), vertical = 0.dp),
                    color = colorResource(id = 2131099877),
                    style = virtuagymTypography.labelLarge,
                )
                Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                // The error code, the password field and the delete button exist only while
                // errorCode is non-null, so there is no way to submit a deletion until the state
                // provides a code.
                state.errorCode?.let { code ->
                    Text(
                        text = code.toString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = keyline1(), vertical = 0.dp),
                        color = colorResource(id = 2131099859),
                        style = virtuagymTypography.displayLarge.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.size(keyline1Plus8Dp()))
                    Text(
                        text = stringResource(id = 2131951653),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = contentSpacing())
                            .padding(horizontal = keyline1(), vertical = 0.dp),
                        color = colorResource(id = 2131099877),
                        style = virtuagymTypography.headlineMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    // The field renders and updates the hoisted passwordText state, and isError
                    // comes from the view model state, not from local checks. The change handler
                    // is remembered without keys, which is enough because the MutableState it
                    // writes is itself remembered for the life of the screen.
                    RoundedBackgroundEditText(
                        modifier = Modifier.padding(horizontal = keyline1(), vertical = 0.dp),
                        inputValue = passwordText,
                        placeholder = "000000",
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                        isError = state.passwordError,
                        textStyle = virtuagymTypography.bodyLarge.copy(
                            color = colorResource(id = 2131099877),
                        ),
                        onValueChange = remember {
                            { input: TextFieldValue ->
                                passwordText.value = input
                            }
                        },
                    )

                    Spacer(modifier = Modifier.size(keyline1Plus8Dp()))

                    // The click lambda holds the MutableState, not its text, so each tap sends
                    // whatever the field contains at that moment. It is rebuilt only if the
                    // coroutine scope or view model changes.
                    RoundedActionButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = keyline1(), horizontal = keyline1Minus4Dp()),
                        textResId = 2131952512,
                        backgroundColor = colorResource(id = 2131099859),
                        onClick = remember(coroutineScope, viewModel) {
                            {
                                // Launched in the composition's coroutine scope, so the call runs
                                // off the click handler and is cancelled if the screen leaves
                                // composition.
                                coroutineScope.launch {
                                    viewModel.deleteAccount(passwordText.value.text)
                                }
                            }
                        },
                    )
                    Spacer(modifier = Modifier.size(dimensionResource(id = 2131165505)))
                }
            }
        }

        // This check sits outside the content `when` and runs after it, so the loading dialog can
        // appear over the offline view, the loader or the form, and alongside any alert dialog
        // chosen above.
        if (state.showLoadingDialog) {
            CircularLoadingDialog(
                title = 2131952522,
                accentColor = primaryColor,
            )
        }
    }
}
