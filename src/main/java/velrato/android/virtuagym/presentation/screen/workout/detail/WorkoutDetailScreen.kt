/*
 * Renders the workout detail screen from the state collected off WorkoutDetailViewModel. The
 * layout stacks three layers by zIndex: a 4:3 header image with the plan title (1), a scrolling
 * column that overlaps the image with a stat card, then description, goal, tabs and a pager (2),
 * and a transparent toolbar whose title fades in as the column scrolls (5). Dialogs, floating
 * action buttons, the client bar and the options bottom sheet are each chosen by fields of that
 * state. User actions go back to the view model, either directly or through helper callables
 * launched on one remembered coroutine scope. That scope also drives the pager animation. Tab
 * clicks only move the pager, and a snapshotFlow of the current page reports each selection to the
 * model.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import android.view.View
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.bottomsheet.OptionsBottomSheetContent
import velrato.android.compose.button.BrandedFloatingActionButton
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.components.SelectedCoachClientBar
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.ErrorDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.tabs.SliderTabs
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.virtuagym.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// ========== Bottom sheet ==========

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: WorkoutDetailState,
    model: WorkoutDetailViewModel,
    bottomSheetState: SheetState,
    scope: CoroutineScope
) {
    // Nothing is composed unless the state marks the sheet visible, so the model's flag is what
    // opens and closes it.
    if (state.isBottomSheetVisible) {
        // Hiding is two-step: the sheet animates out first, and only then is the model told.
        // invokeOnCompletion also fires when the hide job is cancelled, so the isVisible check
        // skips the close call if the sheet is still on screen.
        val hideBottomSheet: () -> Unit = {
            scope.launch { bottomSheetState.hide() }.invokeOnCompletion {
                // CloseBottomSheetCoroutine is built and invoked in a fresh coroutine on the same
                // scope, separate from the finished hide job.
                if (!bottomSheetState.isVisible) {
                    scope.launch { CloseBottomSheetCoroutine(bottomSheetState, model)() }
                }
            }
        }
        // A visible sheet whose type is NONE renders nothing, so the content is chosen by type
        // alone.
        when (state.bottomSheetType) {
            WorkoutDetailViewModel.BottomSheetType.MENU_OPTIONS -> {
                // A menu click starts the hide and the option handling as two separate coroutines,
                // so onMenuOptionClicked does not wait for the sheet to finish hiding. The option
                // is read by index from the optionsList captured at this composition, so the index
                // must lie within that list.
                OptionsBottomSheetContent(
                    bottomSheetState = bottomSheetState,
                    scope = scope,
                    optionsList = state.optionsList,
                    onDismissClicked = { hideBottomSheet() },
                    onMenuClicked = { index ->
                        hideBottomSheet()
                        scope.launch { model.onMenuOptionClicked(state, state.optionsList[index]) }
                    }
                )
            }
            // NONE draws nothing; the sheet stays composed only as long as isBottomSheetVisible is
            // set.
            WorkoutDetailViewModel.BottomSheetType.NONE -> {}
        }
    }
}

// ========== Equipment grid ==========

@Composable
fun EquipmentGridLayout(imageLoader: ImageLoader, gridItems: List<FilterEquipmentItem>) {
    // Sizes a fixed-height three-column grid so that every row is laid out without the grid
    // needing to scroll on its own.
    val itemCount = gridItems.size
    val itemWidth = 160.dp
    val spacing = keyline1()
    val density = LocalDensity.current
    val fontScale = density.fontScale
    val baseHeight = 150.dp
    // scaleFactor is 0 at the default font scale, positive when text is enlarged and negative
    // below 1. For example, fontScale 1.3 gives 0.3, so the row height is 150 + 150 × 0.3 × 0.7 =
    // 181.5dp. fontScale 0.85 gives 150 − 15.75 = 134.25dp.
    val scaleFactor = fontScale - 1f
    // Grows the row height with the font scale, at 70% of the extra scale
    val height = baseHeight + baseHeight * scaleFactor * 0.7f
    val numColumns = 3
    // Ceiling division by the column count: 7 items give (7 + 2) / 3 = 3 rows, 3 items give 1 row,
    // and 0 items give 0 rows.
    val numRows = (itemCount + (numColumns - 1)) / numColumns
    // Total height is two outer spacings plus every row plus one spacing between each pair of
    // rows. With spacing s and 3 rows it is 4s + 3h. With 0 items the else branch gives 2s − s + 0
    // = s.
    val totalHeight = if (numRows == 1) {
        spacing + spacing + height
    } else {
        spacing + spacing + ((spacing * (numRows - 1)) + (height * numRows))
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.workoutbuilder_equipment),
            color = colorResource(R.color.text_black_light),
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            style = VirtuagymTypography.bodyLarge
        )
        // Fixed(3) must match numColumns, or the precomputed totalHeight no longer fits the rows
        // the grid actually lays out.
        androidx.compose.foundation.lazy.grid.LazyVerticalGrid(
            columns = androidx.compose.foundation.lazy.grid.GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .height(totalHeight),
            state = androidx.compose.foundation.lazy.grid.rememberLazyGridState(),
            verticalArrangement = Arrangement.Center,
            horizontalArrangement = Arrangement.Start
        ) {
            // Each cell is built from the whole item list and its index by
            // EquipmentGridItemContent, invoked with the grid item scope.
            items(gridItems.size) { index ->
                EquipmentGridItemContent(gridItems, itemWidth, imageLoader)(this, index)
            }
        }
    }
}

// ========== Muscle group view ==========

@Composable
fun MuscleGroupAndroidView(
    list: List<*>?,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The id is remembered so it stays the same across recompositions. The factory stamps it on a
    // plain View, and update then finds that same view by id.
    val viewId = remember { View.generateViewId() }
    // update runs again whenever list changes and stores the list, or null, as the view's tag.
    // findViewById on a View matches the view itself when the id is its own. Height is bounded to
    // 250–300dp.
    AndroidView(
        factory = { ctx ->
            View(ctx).apply { id = viewId }
        },
        modifier = modifier.heightIn(min = 250.dp, max = 300.dp),
        update = { view ->
            view.findViewById<View>(viewId)?.tag = list
        }
    )
}

// ========== Shared workout card ==========

@Composable
fun SharedWorkoutCardDetail(
    modifier: Modifier,
    item: WorkoutDetailHeaderItem?,
    cardHeight: Dp,
    brandColor: Color,
    resourceRetriever: ResourceRetriever
)
{
    val fontScale = LocalDensity.current.fontScale
    // Above 1.3× font scale each stat item switches to a smaller icon and a tighter gap, so the
    // enlarged text still fits the fixed card height.
    val shouldAdjustForAccessibility = fontScale > 1.3f

    // The caller's modifier comes first, and the fixed height then overrides any wrapContentHeight
    // it carries. The horizontal keyline padding insets the card from the screen edges.
    val cardModifier = modifier
        .fillMaxWidth()
        .height(cardHeight)
        .padding(horizontal = keyline1())

    val shape = RoundedCornerShape(keyline1())

    // White container with a 4dp elevation. The corner radius reuses the keyline1 value.
    Card(modifier = cardModifier, shape = shape,
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White))
    {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null item, or a null statItems list, leaves the card empty. Each label is resolved
            // from its resource id through resourceRetriever, and every icon is tinted with the
            // brand color.
            item?.statItems?.forEach { statItem ->
                WorkoutStatItem(
                    iconResId = statItem.iconResId,
                    mainText = statItem.value,
                    labelText = resourceRetriever.getString(statItem.labelResId),
                    iconTint = brandColor,
                    shouldAdjustForAccessibility = shouldAdjustForAccessibility
                )
            }
        }
    }
}

// ========== Main screen ==========

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkoutDetailScreen(
    model: WorkoutDetailViewModel,
    imageLoader: ImageLoader,
    resourceRetriever: ResourceRetriever,
    onFinishForDeletedWorkout: () -> Unit,
    onShowBecomeProDialog: () -> Unit,
    showNotificationDialog: () -> Unit,
    onFinishWithResult: ((Long) -> Unit),
    onFinish: () -> Unit
) {
    // The state is read afresh on each recomposition, and every branch below keys off its fields.
    val state = model.collectState()
    val scrollState = rememberScrollState()
    // pageCount is a lambda reading state.pages.size, so the pager follows the current page list
    // instead of a count fixed at creation.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { state.pages.size })

    // With skipPartiallyExpanded, the sheet is only fully expanded or hidden, never at half
    // height.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val bottomSheetScope = rememberCoroutineScope()

    val primaryColorValue = primaryColor()
    val accentColorValue = accentColor()

    // Scroll progress of the header, used to fade in the toolbar title
    val density = LocalDensity.current
    val headerCardHeight = 100.dp
    val scrollThreshold = 20.dp
    val headerCardHeightPx = with(density) { headerCardHeight.toPx() }
    val scrollThresholdPx = with(density) { scrollThreshold.toPx() }
    val scrollOffset = scrollState.value.toFloat()
    // Title alpha runs from 0 to 1 over one card height, after a 20dp dead zone. At density 2, the
    // threshold is 40px and the card is 200px. A scroll of 140px gives (140 − 40) / 200 = 0.5;
    // anything under 40px gives 0, and 240px or more is clamped to 1.
    val normalizedScroll = ((scrollOffset - scrollThresholdPx) / headerCardHeightPx).coerceIn(0f, 1f)

    // The second color follows coachHasSelectedClient, the same flag that adds the client bar in
    // bottomBar.
    setSystemBarsColor(
        R.color.transparent,
        if (state.coachHasSelectedClient) R.color.screen_background else R.color.transparent,
        true
    )

    // Keyed on pagerState, so the collector starts once per pager. snapshotFlow emits the initial
    // page 0, then only on changes. collectLatest cancels an unfinished selectPage when the page
    // changes again quickly.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page -> selectPage(model, page) }
    }

    // Exactly one dialog, or none, is shown, chosen by state.dialogState. Closing one goes through
    // model.dismissDialog, which is expected to reset this state.
    when (state.dialogState) {
        WorkoutDetailViewModel.DialogState.DELETE_CONFIRM -> {
            BrandAwareAlertDialog(
                title = R.string.workoutdetail_delete_confirm_message,
                onConfirm = {
                    bottomSheetScope.launch {
                        // The delete runs on the shared coroutine scope through
                        // DeleteConfirmAction, which receives onFinishForDeletedWorkout. The
                        // dialog itself calls nothing else on confirm.
                        DeleteConfirmAction(model, onFinishForDeletedWorkout)()
                    }
                },
                hasNegativeButton = true,
                color = accentColorValue,
                onDismiss = { model.dismissDialog() }
            )
        }
        // Hands off to the host callback instead of drawing a dialog in this screen.
        WorkoutDetailViewModel.DialogState.BECOME_PRO -> onShowBecomeProDialog()
        WorkoutDetailViewModel.DialogState.CANNOT_EDIT_PLAN -> {
            ErrorDialog(
                message = stringResource(R.string.error_description_edit_plan),
                messageColor = colorResource(R.color.text_black_light),
                buttonColor = accentColorValue,
                onConfirm = { model.dismissDialog() },
                onDismiss = { model.dismissDialog() }
            )
        }
        // Also delegated to the host, like BECOME_PRO.
        WorkoutDetailViewModel.DialogState.NOTIFICATION_PERMISSON -> showNotificationDialog()
        WorkoutDetailViewModel.DialogState.ERROR_DOWNLOADING_PLAN -> {
            // Retry here only dismisses the dialog. No download is started from this screen.
            NetworkRequiredDialog(
                title = R.string.download_error_message,
                onRetryClick = { model.dismissDialog() },
                onDismissRequest = { model.dismissDialog() },
                accentColor = accentColorValue
            )
        }
        WorkoutDetailViewModel.DialogState.NONE -> Unit
    }

    // The bottom bar, and therefore the bottom content padding used below, exists only while a
    // coach has a client selected.
    Scaffold(
        bottomBar = {

            if (state.coachHasSelectedClient) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(colorResource(R.color.primary_color)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SelectedCoachClientBar(
                        clientName = state.selectedClientName,
                        clientPicture = state.selectedClientImage,
                        isPro = state.selectedClientIsPro,
                        imageLoader = imageLoader
                    )
                }
            }
        },
        floatingActionButton = {
            if (state.listItemsGroupedByDay.isNotEmpty()) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RoundedActionButton(
                        text = state.actionButtonText ?: stringResource(R.string.workout_action_button_schedule),
                        backgroundColor = accentColorValue,
                        horizontalPadding = keyline2(),
                        onClick = {
                            bottomSheetScope.launch { MainActionHandler(model, onFinishWithResult)() }
                        }
                    )

                    // The extra edit button is shown only when isScheduleFabVisible is set,
                    // separated from the main button by one keyline.
                    if (state.isScheduleFabVisible) {
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(keyline1()))
                        BrandedFloatingActionButton(
                            modifier = Modifier,
                            onClick = { model.onEditButtonClicked() },
                            color = accentColorValue
                        )
                    }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center
    ) { contentPadding ->
        val bottomBarPadding = if (state.coachHasSelectedClient) contentPadding.calculateBottomPadding() else 0.dp
        // bottomBarPadding takes the Scaffold's bottom padding only when the client bar is shown.
        // Otherwise contentPadding is ignored, so the screen draws edge to edge behind the
        // transparent system bars.
        Box(
            modifier = Modifier
                .background(colorResource(R.color.screen_background))
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // planDefinition may be null while loading, so every read below falls back to an empty
            // string or false.
            val row = state.planDefinition

            // Header image with dark overlay and the plan title
            val imageUrl = imageLoader.getImageUrl(row?.image ?: "", ImageQualityPath.IMAGE_1280_720)
            // A null image becomes an empty URL. The placeholder painter covers both a failed load
            // (error) and a null model (fallback).
            val imagePainter = rememberAsyncImagePainter(
                model = imageUrl,
                error = painterResource(R.drawable.img_workout_placeholder),
                fallback = painterResource(R.drawable.img_workout_placeholder)
            )
            // zIndex 1 keeps the header under the scrolling content (2) and the toolbar (5), so
            // the content slides over the image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(4f / 3f)
                    .zIndex(1f)
            ) {
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // A 30% black layer over the photo, under the white title and toolbar icons.
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(4f / 3f)
                        .background(Color.Black.copy(alpha = 0.3f))
                )
                // The bottom padding lifts the title above the half of the stat card that overlaps
                // the image. For example, contentSpacing + keyline1 + 50dp, since the card is
                // 100dp tall.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(
                            start = keyline1(),
                            bottom = contentSpacing() + (keyline1() + headerCardHeight / 2)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null plan or a null isPremium counts as not premium, so no badge is shown.
                    if (row?.isPremium ?: false) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_workout_pro_badge),
                            contentDescription = "PRO badge",
                            modifier = Modifier.padding(bottom = contentSpacing())
                        )
                    }
                    // The title takes 80% of the width and is cut with an ellipsis after three
                    // lines.
                    Text(text = row?.name ?: "", modifier = Modifier.fillMaxWidth(0.8f), color = Color.White, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start, overflow = TextOverflow.Ellipsis, maxLines = 3, style = VirtuagymTypography.displaySmall)
                }
            }

            // The scroll area starts 92 − 36 = 56dp below the status bar. clipToBounds stops
            // scrolled content from drawing above that edge into the toolbar area.
            val topBarHeight = 92.dp
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = topBarHeight - 36.dp)
                    .statusBarsPadding()
                    .clipToBounds()
                    .zIndex(2f)
            ) {
                // The bottom paddings stack: navigation bar, then the client bar height when
                // present, then the FAB spacing. This lets the last items scroll clear of the
                // floating buttons.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .navigationBarsPadding()
                        .padding(bottom = bottomBarPadding)
                        .padding(bottom = dimensionResource(R.dimen.fab_bottom_spacing))
                ) {
                    // Header image height follows its 4:3 ratio over the screen width
                    val imageHeightPx = LocalContext.current.resources.displayMetrics.widthPixels * 3 / 4
                    // Worked example: a screen 1080px wide gives an 810px header, which is about
                    // 308.6dp at density 2.625. The spacer is then 308.6 − 92 − 50 − 12 ≈ 154.6dp,
                    // so the card starts inside the lower part of the image.
                    Spacer(
                        modifier = Modifier.height(
                            with(LocalDensity.current) { imageHeightPx.toDp() } - topBarHeight -
                                headerCardHeight / 2 - 12.dp
                        )
                    )
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // A 108dp band behind the card fades from transparent to the screen
                        // background by its middle. This blends the image into the page where the
                        // card overlaps it, and the Box centers the card on the band.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp + headerCardHeight)
                                .background(
                                    Brush.verticalGradient(
                                        0f to Color.Transparent,
                                        0.1f to colorResource(R.color.screen_background).copy(alpha = 0.1f),
                                        0.2f to colorResource(R.color.screen_background).copy(alpha = 0.2f),
                                        0.3f to colorResource(R.color.screen_background).copy(alpha = 0.4f),
                                        0.4f to colorResource(R.color.screen_background).copy(alpha = 0.7f),
                                        0.5f to colorResource(R.color.screen_background),
                                        1f to colorResource(R.color.screen_background)
                                    )
                                )
                        )
                        // The card is fixed at 100dp, the same headerCardHeight used for the title
                        // padding, spacer and fade math. Changing it moves all of them together.
                        SharedWorkoutCardDetail(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(bottom = 8.dp),
                            item = state.headerItem,
                            cardHeight = headerCardHeight,
                            brandColor = primaryColorValue,
                            resourceRetriever = resourceRetriever
                        )
                    }

                    // Composed inside the scroll column, but it draws only when the state marks
                    // the sheet visible.
                    DisplayBottomSheet(
                        state = state,
                        model = model,
                        bottomSheetState = bottomSheetState,
                        scope = bottomSheetScope
                    )

                    // While loading, the spinner replaces the whole body below the card.
                    if (state.isLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = keyline1()),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            BrandAwareLoader(color = primaryColorValue)
                        }
                    } else {
                        // Without grouped day items, nothing is drawn below the card: no
                        // description, goal, tabs or pager.
                        if (state.listItemsGroupedByDay.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(colorResource(R.color.screen_background))
                                    .padding(top = 8.dp)
                            ) {
                                // The description and its spacer appear only for a non-null,
                                // non-empty text. The empty-string fallback is never reached after
                                // that check.
                                if (row != null) {
                                    if (!row.description.isNullOrEmpty()) {
                                        Text(
                                            text = row.description ?: "",
                                            modifier = Modifier.padding(horizontal = keyline1()),
                                            color = colorResource(R.color.text_black_light),
                                            style = VirtuagymTypography.bodyMedium
                                        )
                                        Spacer(modifier = Modifier.height(contentSpacing()))
                                    }
                                }
                                Row(
                                    modifier = Modifier.padding(horizontal = keyline1()),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The label gets a trailing colon. The goal name falls back to
                                    // an empty string when the plan or its goal is null.
                                    Text(
                                        text = stringResource(R.string.home_select_goal_screen_tagline) + ":",
                                        color = colorResource(R.color.text_black_light),
                                        style = VirtuagymTypography.bodyMedium
                                    )
                                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(labelSpacing()))
                                    Text(
                                        text = row?.goal?.name ?: "",
                                        color = colorResource(R.color.text_black_light),
                                        fontWeight = FontWeight.Bold,
                                        style = VirtuagymTypography.bodyMedium
                                    )
                                }
                                Spacer(modifier = Modifier.height(keyline1()))

                                // Tab titles are resolved from each page's string resource. A tab
                                // click only animates the pager on the shared scope; the selection
                                // reaches the model through the snapshotFlow effect above.
                                SliderTabs(
                                    modifier = Modifier.padding(horizontal = keyline1()),
                                    items = ArrayList(state.pages.map { page -> stringResource(page.pageTitleResId) }),
                                    pagerState = pagerState,
                                    selectedColor = primaryColorValue,
                                    onPageSelected = { changedPagePosition ->
                                        bottomSheetScope.launch {
                                            pagerState.animateScrollToPage(changedPagePosition)
                                        }
                                    }
                                )
                            }
                            Spacer(
                                modifier = Modifier
                                    .height(keyline1())
                                    .fillMaxWidth()
                                    .background(colorResource(R.color.screen_background))
                            )

                            // User swiping is disabled, so pages change only through the tabs.
                            // Each page gets the whole state and the view model, plus its own
                            // index.
                            HorizontalPager(
                                state = pagerState,
                                verticalAlignment = Alignment.Top,
                                userScrollEnabled = false
                            ) { pagerPosition ->
                                WorkoutDetailPagerContent(
                                    page = pagerPosition,
                                    state = state,
                                    density = density,
                                    accentColor = accentColorValue,
                                    secondaryColor = primaryColorValue,
                                    imageLoader = imageLoader,
                                    viewModel = model
                                )
                            }
                        }
                    }
                }
            }

            // Toolbar pinned above the content
            androidx.compose.foundation.layout.Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .zIndex(5f),
                contentAlignment = Alignment.TopStart
            ) {
                // The transparent bar sits over the image with white content. Its title alpha is
                // normalizedScroll, so the plan name appears only after the header scrolls away.
                TopAppBar(
                    title = {
                        Text(
                            text = state.planDefinition?.name ?: "",
                            modifier = Modifier.alpha(normalizedScroll),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onFinish) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    },
                    actions = {
                        if (state.optionsList.isNotEmpty()) {
                            IconButton(onClick = { model.onMenuButtonClicked() }) {
                                Icon(
                                    imageVector = Icons.Filled.MoreVert,
                                    contentDescription = null
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
            }

        }
    }
}

// ========== Small composables ==========

@Composable
fun WorkoutStatItem(
    @DrawableRes iconResId: Int,
    mainText: String,
    labelText: String,
    iconTint: Color,
    shouldAdjustForAccessibility: Boolean,
    modifier: Modifier = Modifier
) {
    // Each stat column is at least 64dp wide, so short values in the SpaceEvenly row stay evenly
    // spaced.
    Column(
        modifier = Modifier.defaultMinSize(minWidth = 64.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // At large font scale, the icon drops from 24dp to 16dp and the gap from labelSpacing to
        // 2dp.
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = "",
            modifier = Modifier.size(if (shouldAdjustForAccessibility) 16.dp else 24.dp),
            tint = iconTint
        )
        Spacer(modifier = Modifier.height(if (shouldAdjustForAccessibility) 2.dp else labelSpacing()))
        // Value and label are each held to one line with an ellipsis, keeping every stat within
        // the fixed card height.
        AutoResizedText(
            text = mainText,
            style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
            color = colorResource(id = R.color.text_black_light),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
        // The label uses grey text and a regular weight, set apart from the bold value above it.
        AutoResizedText(
            text = labelText,
            style = VirtuagymTypography.bodyMedium,
            color = colorResource(id = R.color.grey_text_color),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
    }
}
