/*
 * Compose building blocks for the editor's header: the outlined day buttons, the add-day button
 * and the tappable image slot. They hold no state of their own. The caller passes in the accent
 * color and a plain click callback, and the selected day or the presence of an image arrives
 * through WorkoutEditorDayListItem and WorkoutEditorImageItem.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

/** A day of the plan: its name (or "Day n"), filled with [color] while it is the day being edited. */
@Composable
fun WorkoutEditorDayButton(item: WorkoutEditorDayListItem, color: Color, onClick: () -> Unit) {
    // An empty name falls back to the numbered string with dayIndex + 1, so index 0 is shown as 1
    // and index 2 as 3.
    val title = item.name.ifEmpty { stringResource(R.string.workouteditor_day_x, item.dayIndex + 1) }
    // A selected day is filled with the accent color and has white text. Other days stay
    // transparent with text in the accent color. Every day button keeps a 1 dp border in that
    // color and trailing padding before the next button.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.padding(end = contentSpacing()),
        border = BorderStroke(1.dp, color),
        colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(
            containerColor = if (item.isSelected) color else Color.Transparent,
            contentColor = if (item.isSelected) Color.White else color,
        ),
    ) {
        Text(text = title, style = VirtuagymTypography.bodyMedium)
    }
}

@Composable
fun WorkoutEditorAddDayButton(color: Color, onClick: () -> Unit) {
    // Same border and text color as the day buttons, but with no trailing padding.
    OutlinedButton(onClick = onClick, border = BorderStroke(1.dp, color)) {
        Text(text = stringResource(R.string.workouteditor_add_day), color = color, style = VirtuagymTypography.bodyMedium)
    }
}

/** An image of the workout, [width] dp wide; an empty slot shows the camera icon. A tap asks for a new image. */
@Composable
fun WorkoutEditorImage(image: WorkoutEditorImageItem, imageLoader: ImageLoader, width: Float, color: Color, onClick: () -> Unit) {
    // One shape serves both the background and the border, so their rounded corners match.
    val shape = RoundedCornerShape(contentSpacing())
    // The height is 0.6 of the width, so a width of 200 gives a 200 by 120 dp slot. Only a
    // selected image gets a 2 dp border; otherwise the border width is zero.
    Box(
        modifier = Modifier
            .width(width.dp)
            .height(width.dp * 0.6f)
            .background(colorResource(R.color.virtuagymBackground), shape)
            .border(if (image.isSelected) 2.dp else 0.dp, color, shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Only the url decides between icon and picture; isSelected affects just the border.
        if (image.url == null) {
            Icon(painter = painterResource(R.drawable.ic_camera), contentDescription = null, tint = color)
        } else {
            // The url is resolved through the image loader at the 1280x720 quality path, and Crop
            // scales the picture to cover its bounds without distortion.
            Image(painter = rememberAsyncImagePainter(imageLoader.getImageUrl(image.url, ImageQualityPath.IMAGE_1280_720)), contentDescription = null, modifier = Modifier.width(width.dp), contentScale = ContentScale.Crop)
        }
    }
}
