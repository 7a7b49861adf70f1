/*
 * Renders the account settings from the view model's state. Rows for name, gender, units and log
 * out open a dialog or sheet by setting openDialog, and the when below draws the one the state
 * names. Each choice goes back to the view model, which stores it and resets openDialog to NONE in
 * the same state update. Privacy policy and delete account call the caller's callbacks directly,
 * while logging out asks for confirmation first.
 */
package velrato.android.settings.screens

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingIcon
import velrato.android.compose.trailing.TrailingTextAndChevron
import velrato.android.settings.bottomsheet.HeightUnitBottomSheet
import velrato.android.settings.bottomsheet.PickGenderBottomSheet
import velrato.android.settings.bottomsheet.SimpleListItem
import velrato.android.settings.bottomsheet.WeightUnitBottomSheet
import velrato.android.settings.dialogs.ConfirmLogOutDialog
import velrato.android.settings.dialogs.EditFullNameDialog
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.virtuagym.R

/** The account's details, each changed in its dialog or sheet; privacy policy, delete account and log out. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSettingsScreen(
    viewModel: AccountSettingsViewModel,
    onBackPressed: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onDeleteAccount: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val state = viewModel.collectState()
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState()
    // Each choice's value is its list position, matching the stored integers. For example, gender
    // 0, 1 and 2 map to male, female and other. The stored indices must lie within these lists,
    // because the rows below look them up directly.
    val genders = choices(R.string.gender_male, R.string.gender_female, R.string.gender_other)
    val heightUnits = choices(R.string.height_unit_cm, R.string.height_unit_ft)
    val weightUnits = choices(R.string.weight_unit_kg, R.string.weight_unit_lbs)
    // Shared close action: setting openDialog to NONE removes whatever is showing, since the when
    // below draws nothing for NONE.
    val close = { viewModel.openDialog(AccountDialog.NONE) }
    Scaffold(
        containerColor = colorResource(R.color.gray_light2),
        topBar = { VgTopAppBar(title = stringResource(R.string.account), onBackClick = onBackPressed) }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).padding(top = dimensionResource(R.dimen.padding_4u))) {
            // The joined name is trimmed, so an empty last name shows only the first name.
            SettingsListCard(
                listOf(
                    valueOption(R.string.name, "${state.firstName} ${state.lastName}".trim()) { viewModel.openDialog(AccountDialog.EDIT_NAME) },
                    valueOption(R.string.gender, genders[state.gender].title) { viewModel.openDialog(AccountDialog.GENDER) },
                    valueOption(R.string.height_unit, heightUnits[state.heightUnit].title) { viewModel.openDialog(AccountDialog.HEIGHT_UNIT) },
                    valueOption(R.string.weight_unit, weightUnits[state.weightUnit].title) { viewModel.openDialog(AccountDialog.WEIGHT_UNIT) },
                    SettingsOption(R.string.privacy_policy, VirtuagymTypography.bodyMedium, onPrivacyPolicy, { TrailingIcon() }),
                    SettingsOption(R.string.delete_account_title, VirtuagymTypography.bodyMedium, onDeleteAccount, { TrailingIcon() }),
                )
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_xl)))
            SettingsListCard(listOf(SettingsOption(R.string.log_out, VirtuagymTypography.bodyMedium, { viewModel.openDialog(AccountDialog.LOG_OUT) })))
        }
    }
    // Only the dialog or sheet named by openDialog is composed, and every one of them receives the
    // same close action.
    when (state.openDialog) {
        // The final lambda shows a short toast with the text the dialog passes to it.
        AccountDialog.EDIT_NAME -> EditFullNameDialog(
            state.firstName, state.lastName, context, contentSpacing(), primaryColor(), close, viewModel::saveName
        ) { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        // Picking an item sends its value, which is its list position, to the view model, which
        // saves it and closes the sheet.
        AccountDialog.GENDER -> PickGenderBottomSheet(sheetState, 0, genders, state.gender, close) { viewModel.selectGender(it.value) }
        AccountDialog.HEIGHT_UNIT -> HeightUnitBottomSheet(sheetState, 0, heightUnits, state.heightUnit, close) { viewModel.selectHeightUnit(it.value) }
        AccountDialog.WEIGHT_UNIT -> WeightUnitBottomSheet(sheetState, 0, weightUnits, state.weightUnit, close) { viewModel.selectWeightUnit(it.value) }
        // Confirming clears the stored preferences before onLoggedOut runs.
        AccountDialog.LOG_OUT -> ConfirmLogOutDialog(close, { viewModel.logOut(); onLoggedOut() }, primaryColor())
        AccountDialog.NONE -> Unit
    }
}

/**
 * Reads the titles from resources, so it must be called during composition. Values start at 0 in
 * argument order.
 */
@Composable
private fun choices(@StringRes vararg titles: Int) = ArrayList(titles.mapIndexed { index, title -> SimpleListItem(index, stringResource(title)) })

/**
 * Builds a row whose trailing content shows the current value next to a chevron.
 */
private fun valueOption(@StringRes title: Int, value: String, onClick: () -> Unit) =
    SettingsOption(title, VirtuagymTypography.bodyMedium, onClick, { TrailingTextAndChevron(value) })
