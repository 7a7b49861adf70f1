/*
 * Shows a notification-permission prompt in Compose and sends the user onward once a permission
 * result arrives. NotificationPermissionScreen stacks three sections of equal height: a title, a
 * sample notification card drawn over a white circle, and the continue and skip actions. The
 * continue button calls requestPermission and the skip text calls skip on the view model. A
 * LaunchedEffect keyed on permissionResult picks the next destination. Several composables collect
 * the model state separately, and the food-app flag changes the button colour, the card text and
 * the navigation path.
 */
package velrato.android.features.notifications.presentation

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.theme.VirtuagymTypography as AppTypography
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity

/**
 * Entry composable for the prompt. The state collected here supplies permissionResult, which keys
 * the effect below. When that value changes, the effect restarts and checks the result again.
 */
@Composable
fun NotificationPermissionScreen(model: NotificationPermissionViewModel) {
    val permissionState = model.collectState()

    // Navigates on once the user has answered the permission request
    LaunchedEffect(permissionState.permissionResult) {
        // "none" means no answer has been recorded yet. Any other value leads to one of the three
        // destinations below. For example, a food app user who is neither in a club nor pro
        // reaches the finish() branch.
        if (permissionState.permissionResult != "none") {
            // The flags are read from model.stateFlow.value when the effect runs, not from the
            // collected snapshot, so the branch uses the newest state.
            if (model.stateFlow.value.isInFoodApp) {
                // In the food app, club members and pro users go home. Everyone else has the
                // current activity finished, which leaves whatever lies below it in the back
                // stack.
                if (model.stateFlow.value.isInClub || model.stateFlow.value.isUserPro) {
                    model.homeNavigator.openHome()
                } else {
                    (model.activity as Activity).finish()
                }
            } else {
                // Outside the food app, the home check is the same. Users who are neither pro nor
                // in a club go to the pro intake flow instead of back.
                if (model.stateFlow.value.isUserPro || model.stateFlow.value.isInClub) {
                    model.homeNavigator.openHome()
                } else {
                    val navigator = model.proNavigator
                    val intent = Intent(navigator.activity, ProIntakeActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so
                    // ProIntakeActivity becomes its root. Back then cannot return to this prompt.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    navigator.startActivity(intent)
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.permissions_background_color))
    ) {
        // Each child gets weight 1f, so the three sections split the column height into equal
        // thirds.
        NotificationPermissionTopContent(Modifier.weight(1f))
        NotificationPermissionContent(Modifier.weight(1f), model)
        NotificationPermissionBottomContent(Modifier.weight(1f), model)
    }
}

@Composable
fun NotificationPermissionTopContent(modifier: Modifier) {
    // wrapContentSize(Center) centres the title and subtitle block inside its third, not at the
    // top of it.
    Column(modifier.wrapContentSize(Alignment.Center)) {
        Text(
            text = stringResource(id = R.string.notification_permission_screen_title),
            color = colorResource(id = R.color.notification_permission_card_subtitle_color),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.default_spacing_tiny)),
            style = AppTypography.displayMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(
            modifier = Modifier.size(dimensionResource(id = R.dimen.default_spacing_tinier))
        )
        Text(
            text = stringResource(id = R.string.notification_permission_screen_subtitle),
            color = colorResource(id = R.color.notification_permission_card_title_color),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.default_spacing_mini)),
            style = AppTypography.bodyLarge,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun NotificationPermissionBottomContent(modifier: Modifier, model: NotificationPermissionViewModel) {

    // This composable collects the model state on its own. It needs only isInFoodApp, which sets
    // the button colour.
    val state = model.collectState()
    val accentColor = accentColor()

    Column(modifier = modifier.wrapContentSize(Alignment.BottomCenter)
        .padding(bottom = dimensionResource(id = R.dimen.default_spacing_small))) {
        // The food app uses a fixed colour resource for the button. Other apps use the theme
        // accent colour.
        val btnBackgroundColor = if (state.isInFoodApp) {
            colorResource(id = R.color.notification_permission_nutrition_app_btn_color)
        } else {
            accentColor
        }
        // Continue only calls requestPermission. Navigation does not happen here; it waits until
        // permissionResult moves away from "none" and the effect in NotificationPermissionScreen
        // runs.
        RoundedActionButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.default_spacing_large)),
            textResId = R.string.common_button_continue,
            backgroundColor = btnBackgroundColor,
            onClick = {
                model.requestPermission()
            }
        )
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.default_spacing_tiny)))
        // The skip text is made clickable with a ripple. Its interaction source is remembered, so
        // the same instance is kept across recompositions.
        Text(
            text = stringResource(id = R.string.notification_permission_skip),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = keyline1Minus4Dp(), end = keyline1Minus4Dp(), bottom = dimensionResource(id = R.dimen.default_spacing_tiny))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = {
                        model.skip()
                    }
                ),
            style = TextStyle(
                color = colorResource(id = R.color.notification_permission_card_title_color),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

@Composable
fun NotificationPermissionContent(modifier: Modifier, model: NotificationPermissionViewModel) {
    // The Box draws its children in order, so the card sits on top of the background circle. Both
    // are centred in the middle third.
    Box(modifier = modifier.wrapContentSize(Alignment.Center)) {
        NotificationPermissionBackground(modifier)
        NotificationPermissionCard(modifier, model)
    }
}

@Composable
fun NotificationPermissionBackground(modifier: Modifier) {
    val backgroundColor = colorResource(id = R.color.grayscale_white)
    // The canvas fills the space left after the horizontal padding. The circle's size therefore
    // depends on the smaller of that width and height.
    Canvas(
        modifier
            .padding(horizontal = dimensionResource(id = R.dimen.default_spacing_larger))
            .fillMaxSize()
    ) {
        // With no radius or centre given, drawCircle uses half the canvas's smaller side as the
        // radius and the canvas centre as the centre. The circle therefore fits inside the padded
        // area.
        drawCircle(color = backgroundColor)
    }
}

@Composable
fun NotificationPermissionCard(modifier: Modifier, model: NotificationPermissionViewModel) {
    val state = model.collectState()
    // The card corner radius reuses the default_spacing dimension, so the corners follow that
    // value.
    val cardShape = RoundedCornerShape(dimensionResource(id = R.dimen.default_spacing))
    Card(modifier = modifier
        .padding(top = dimensionResource(id = R.dimen.default_spacing_small))
        .padding(horizontal = dimensionResource(id = R.dimen.default_spacing_largest)),
        shape = cardShape
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.notification_permission_card_background_color))
        ) {
            // The header row imitates a system notification header: icon, app name, a dot
            // separator and "now".
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = R.dimen.default_spacing_medium), vertical = dimensionResource(id = R.dimen.default_spacing_medium))) {
                // The context is needed to load the app icon drawable. The drawable is then passed
                // to Coil's painter, and the image is clipped to a circle.
                val context = LocalContext.current
                val dotColor = colorResource(id = R.color.notification_permission_card_title_color)
                Image(
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(id = R.dimen.default_spacing_medium))
                        .size(dimensionResource(id = R.dimen.default_spacing_tiny))
                        .clip(CircleShape),
                    painter = rememberAsyncImagePainter(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.app_icon
                        )
                    ),
                    contentDescription = stringResource(id = R.string.settings_section_header_app)
                )
                Text(
                    text = stringResource(id = R.string.common_app_name),
                    color = colorResource(id = R.color.notification_permission_card_title_color),
                    modifier = Modifier.padding(end = dimensionResource(id = R.dimen.default_spacing_medium)),
                    style = AppTypography.bodyLarge
                )
                // A 2.dp canvas with a single drawCircle draws the small dot between the app name.
                // CenterVertically lines the dot up with the text baseline area.
                Canvas(
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.default_spacing_medium))
                        .align(Alignment.CenterVertically)
                        .size(2.dp),
                    onDraw = {
                        drawCircle(color = dotColor)
                    })
                Text(
                    text = stringResource(id = R.string.common_now),
                    color = colorResource(id = R.color.notification_permission_card_title_color),
                    style = AppTypography.bodyLarge
                )
            }
            // The title is chosen in a fixed order: food app first, then custom club app, then the
            // default card title. For example, a non-food custom club app gets the custom club
            // title. maxLines = 2 cuts off anything longer.
            Text(
                text = stringResource(id = if (state.isInFoodApp) { R.string.food_notification_permission_title } else {
                    if (model.clubFeatures.isCustomClubApp()) R.string.common_custom_club_notification_title else R.string.notification_permission_card_title
                }),
                color = colorResource(id = R.color.notification_permission_card_subtitle_color),
                modifier = Modifier.padding(start = dimensionResource(id = R.dimen.default_spacing_mini), end = dimensionResource(id = R.dimen.default_spacing_tiny)),
                maxLines = 2,
                fontWeight = FontWeight.Bold,
                style = AppTypography.bodyMedium
            )
            Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.default_spacing_smaller)))
            // The description uses the same selection order as the title, so both texts always
            // come from the same variant.
            Text(
                text = stringResource(id = if (state.isInFoodApp) { R.string.food_notification_permission_description } else {
                    if (model.clubFeatures.isCustomClubApp()) R.string.common_custom_club_notification_description else R.string.notification_permission_card_description
                }),
                color = colorResource(id = R.color.notification_permission_card_title_color),
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.default_spacing_mini),
                    end = dimensionResource(id = R.dimen.default_spacing_tiny),
                    bottom = dimensionResource(id = R.dimen.default_spacing_tinier)
                ),
                style = AppTypography.bodyMedium
            )
        }
    }
}
