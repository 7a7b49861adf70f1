/*
 * Renders a user's profile screen in Jetpack Compose from one UserProfileState read from the view
 * model. It shows a loader until the profile request succeeds, then places a collapsing toolbar
 * over a horizontal pager whose pages come from the state's page list. Confirmation messages,
 * dialogs and bottom sheets are drawn from fields of the same state, and user actions go back to
 * the view model, often through coroutines launched in a composition scope. The tabs share the
 * toolbar state, so a scroll-to-top request scrolls the current tab, expands the toolbar and then
 * calls onScrolledToTop. Both feed tabs reuse PostsPage, which asks for the next page once the
 * last item becomes visible.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.extensions.getStringWithPlaceholders
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.androidview.CustomAndroidView
import velrato.android.compose.bottomsheet.MultipleImageBottomSheet
import velrato.android.compose.bottomsheet.OptionsBottomSheetContent
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffold
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.emptystate.NoNetworkState
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.getScreenHeightDp
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.onLifecycleEvent
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.extensions.thenIf
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.pulltorefresh.PullToRefreshBoxWithHideableIndicator
import velrato.android.compose.quickactions.QuickActions
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.view.AchievementDetailBottomSheetContent
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.presentation.widget.bmi.BmiWidget
import velrato.android.features.progress.presentation.widget.card.ProgressWidget
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.ReportUserBottomSheetOptions
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.dialog.post.WritePostWidget
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The caller supplies the pager state; the list, toolbar, sheet and refresh states are remembered
 * here, above the pager. When the profile result is an error or anything other than loading or
 * success, nothing is drawn for the profile body.
 */
@Composable
fun UserProfileScreen(
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    pollApiRepository: PollApiRepository,
    activity: AppCompatActivity,
    dateFormatter: DateFormatter,
    pagerState: PagerState,
) {
    // Every branch below reads this one state value, so a new state from the view model recomposes
    // the screen tree from here.
    val state = viewModel.collectState()
    val toolbarState = rememberCollapsingToolbarScaffoldState()
    // Separate list states for updates and posts are remembered outside the pager pages, so each
    // feed keeps its own scroll position when its page leaves composition.
    val updatesListState = rememberLazyListState()
    val postsListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // skipPartiallyExpanded = true makes every bottom sheet open fully, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val screenMargin = dimensionResource(R.dimen.screen_margin)
    val primaryColor = primaryColor()
    val accentColor = accentColor()

    val refreshState = rememberPullToRefreshState()
    // Refresh passes the current state snapshot to the view model; the refresh indicator below
    // follows isSyncInProgress from the state, not a local flag.
    val onRefreshProfile: () -> Unit = { coroutineScope.launch { viewModel.refresh(state) } }

    // Both colour arguments use the profile background colour, and light icons are requested.
    setSystemBarsColor(
        R.color.profile_bg,
        R.color.profile_bg,
        isLightIcons = true,
    )

    // Resume and pause reach the view model as suspend calls in the composition's coroutine scope,
    // which is cancelled when this screen leaves composition.
    onLifecycleEvent(Lifecycle.Event.ON_RESUME) {
        coroutineScope.launch { viewModel.onResume() }
    }
    onLifecycleEvent(Lifecycle.Event.ON_PAUSE) {
        coroutineScope.launch { viewModel.onPause() }
    }

    // Confirmation message
    state.confirmationMessage?.run {
        // The message box fills the screen and takes zIndex 1, so it draws above sibling profile
        // content drawn later. Bottom alignment keeps the message at the foot, lifted by the
        // screen margin inside the Me tab, matching the body's extra bottom padding there.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f)
                .navigationBarsPadding()
                .thenIf(state.isInMeTab) { padding(bottom = screenMargin) },
            contentAlignment = Alignment.BottomCenter,
        ) {
            // this@run is the non-null confirmation message; dismissing asks the view model to
            // clear it.
            ConfirmationMessage(
                message = this@run,
                onDismiss = { viewModel.clearConfirmationMessage() },
            )
        }
    }

    // Dialog
    when (state.dialogType) {
        // At most one dialog is shown, chosen by dialogType; any value not listed shows none. The
        // error dialog has an empty body, and its button calls onDialogPrimaryAction rather than
        // dismissDialog.
        UserProfileViewModel.DialogType.ERROR -> BrandAwareAlertDialog(
            title = R.string.figure_setup_figure_load_error_title,
            onDismissRequest = { viewModel.dismissDialog() },
            content = {},
            positiveButtonTextResId = R.string.ok,
            color = primaryColor,
            onConfirm = { viewModel.onDialogPrimaryAction() },
        )

        // Arguments are positional: colour, dismiss action, resend action and the email. Resending
        // is a suspend call, so it runs in the screen scope.
        UserProfileViewModel.DialogType.EMAIL_NOT_VERIFIED -> EmailNotVerifiedDialog(
            primaryColor,
            { viewModel.dismissDialog() },
            { coroutineScope.launch { viewModel.resendVerificationEmail() } },
            state.email,
        )

        // The two sent-confirmation dialogs share one composable. This one passes the user's email
        // in the second slot; the generic one passes a fixed string resource there.
        UserProfileViewModel.DialogType.EMAIL_VERIFICATION_SENT -> EmailVerificationDialog(
            { viewModel.dismissDialog() },
            state.email,
            primaryColor,
        )

        UserProfileViewModel.DialogType.EMAIL_VERIFICATION_SENT_GENERIC -> EmailVerificationDialog(
            { viewModel.dismissDialog() },
            stringResource(R.string.email_verification_sent),
            primaryColor,
        )

        else -> {}
    }

    // The profile result gates the layout. Loading shows a centred loader and success builds the
    // full screen. Error or any other result draws nothing here, while the message and dialog
    // above can still show.
    when (val profileApiResult = state.userProfileApiResult) {
        is ApiResult.Loading -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) { BrandAwareLoader(color = primaryColor) }

        is ApiResult.Success -> {
            val userProfile = profileApiResult.data
            // This is the same dimension as screenMargin; it adds the Me-tab bottom padding on the
            // scaffold.
            val bottomPadding = dimensionResource(R.dimen.screen_margin)

            // Pull-to-refresh wraps the whole scaffold, with keyline2 top content padding. The
            // scaffold takes zIndex -1, so the refresh layer and the confirmation message draw
            // above it. The header gets the page list and pager state, and a header tab click
            // animates the pager to that index in the screen scope.
            PullToRefreshBoxWithHideableIndicator(
                modifier = Modifier.fillMaxSize(),
                state = refreshState,
                isRefreshing = state.isSyncInProgress,
                indicatorColor = accentColor,
                contentPadding = PaddingValues(top = keyline2()),
                isIndicatorHideable = true,
                onRefresh = { onRefreshProfile() },
                content = {
                    CollapsingToolbarScaffold(
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxSize()
                            .zIndex(-1f)
                            .thenIf(state.isInMeTab) { padding(bottom = bottomPadding) },
                        state = toolbarState,
                        toolbar = {
                            UserProfileCollapsibleToolbar(
                                userProfile, state.userLevelState, state.lastSuccessfulUserLevelState, toolbarState, Modifier, Modifier,
                                imageLoader.getImageUrl(userProfile.profileImageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220),
                                userProfile.bannerUrl, primaryColor, accentColor, state.pages, pagerState, state.isOwnProfile, state.isInMeTab,
                                !state.isUserProfileBlocked, false, false, state.unreadNotificationCount, imageLoader,
                                { action -> coroutineScope.launch { viewModel.onHeaderActionClicked(action) } },
                                { index -> coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                                { viewModel.onLevelBadgeClicked() },
                            )
                        },
                        body = {
                            val scrollState = rememberScrollState()
                            HorizontalPager(state = pagerState, verticalAlignment = Alignment.Top) { pageIndex ->
                                when (val page = state.pages[pageIndex]) {
                                    // Each page is looked up by index in state.pages, so the order
                                    // and set of tabs follow the view model. Each feed tab has its
                                    // own list state, but both share the body's scrollState, which
                                    // only their no-network views use.
                                    UserProfileViewModel.Page.UPDATES -> UpdatesTab(
                                        state, page, updatesListState, viewModel, imageLoader, primaryColor,
                                        accentColor, deeplinkHandler, durationFormatter, dateFormatter,
                                        pollApiRepository, toolbarState, scrollState, activity,
                                    )

                                    // Posts differ from updates only in the result and list they
                                    // read and in the two flags they pass on to PostsPage.
                                    UserProfileViewModel.Page.POSTS -> PostsTab(
                                        state, page, postsListState, viewModel, imageLoader, primaryColor,
                                        accentColor, deeplinkHandler, durationFormatter, dateFormatter,
                                        pollApiRepository, toolbarState, scrollState, activity,
                                    )

                                    // Performance keeps its own column scroll state and needs only
                                    // the state, the view model and the toolbar state.
                                    UserProfileViewModel.Page.PERFORMANCE -> PerformanceTab(
                                        state = state,
                                        model = viewModel,
                                        scaffoldState = toolbarState,
                                    )

                                    UserProfileViewModel.Page.CLUB -> ClubTab(
                                        state, viewModel, toolbarState, primaryColor,
                                    )

                                    // AchievementsTab collects state itself from the view model
                                    // instead of taking this snapshot. DisplayBottomSheet,
                                    // composed after the pager, draws nothing unless the state
                                    // marks a sheet visible.
                                    UserProfileViewModel.Page.ACHIEVEMENTS -> AchievementsTab(
                                        viewModel, imageLoader, toolbarState, primaryColor, dateFormatter,
                                    )
                                }
                            }
                            DisplayBottomSheet(
                                state,
                                sheetState,
                                viewModel,
                                imageLoader,
                                primaryColor,
                                activity,
                                coroutineScope,
                                imageInteractor,
                                permissionRequester,
                                dateFormatter,
                            )
                        },
                    )
                },
            )
        }

        is ApiResult.Error -> {}

        else -> {}
    }
}

/**
 * Scrollable column of progress and activity widgets, each included only when its state flag is
 * set. View-based widgets are hosted through CustomAndroidView, and the tab handles scroll-to-top
 * through ScrollEffect.
 */
@Composable
private fun PerformanceTab(
    state: UserProfileState,
    model: UserProfileViewModel,
    scaffoldState: CollapsingToolbarScaffoldState,
) {
    val scrollState = rememberScrollState()
    Column(modifier = Modifier.verticalScroll(scrollState)) {
        // This is read once per composition and handed to every embedded view, so they all get the
        // same resume flag.
        val shouldCallOnResume = state.isResumed
        if (state.shouldShowProgressWidgets) {
            ProgressWidget(Modifier.fillMaxWidth(), shouldCallOnResume)
            if (state.shouldShowBodyCompositionWidget) {
                // An offset of -8 dp shifts the body composition view up by 8 dp under the
                // progress widget.
                CustomAndroidView(
                    Modifier.fillMaxWidth().offset(y = (-8).dp),
                    { context -> BodyMetricsWidget(context) },
                    shouldCallOnResume,
                )
            }
            // The BMI offset depends on the body composition view: -20 dp when it is shown, -8 dp
            // when the BMI widget follows the progress widget directly. A new BmiInteractor is
            // built on each composition. The user details come from the view model, not the state.
            BmiWidget(
                Modifier
                    .padding(horizontal = dimensionResource(R.dimen.widget_horizontal_margin))
                    .offset(y = if (state.shouldShowBodyCompositionWidget) (-20).dp else (-8).dp),
                model.userDetails,
                BmiInteractor(),
            )
        }
        // Both statistics views depend on the same flag. The activity view goes through
        // CustomAndroidView with the resume flag.
        if (state.shouldShowActivityWidgets) {
            CustomAndroidView(
                Modifier.fillMaxWidth(),
                { context -> ActivityStatisticsWidget(context) },
                shouldCallOnResume,
            )
        }
        // The training view is a plain AndroidView. Its update lambda binds it to the current
        // state after creation and again when that state changes.
        if (state.shouldShowActivityWidgets) {
            AndroidView(
                factory = { context -> TrainingStatisticsWidget(context) },
                modifier = Modifier.fillMaxWidth(),
                update = { widget -> widget.bind(state) },
            )
        }
        // A trailing screen-margin spacer ends the column below the last widget.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.screen_margin)))
        // This runs only while scrollTrigger is set. It scrolls this column back to 0, expands the
        // toolbar and then reports back.
        ScrollEffect(state.scrollTrigger, scrollState, scaffoldState) { model.onScrolledToTop() }
    }
}

/**
 * Chooses between the posts feed, an error view with the write-post prompt, and a loader, based
 * only on postsApiResult. On success it shows state.posts.
 */
@Composable
private fun PostsTab(
    state: UserProfileState,
    page: UserProfileViewModel.Page,
    listState: LazyListState,
    model: UserProfileViewModel,
    loader: ImageLoader,
    color: Color,
    highlightColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState,
    activity: AppCompatActivity,
) {
    when (state.postsApiResult) {
        is ApiResult.Success -> {
            // For posts, showFlag and scrollFlag are both true, while updates passes false for
            // both. The flags go straight on to socialUpdateItems.
            PostsPage(
                state.posts, page, listState, model, loader, color, highlightColor, deeplinkHandler,
                durationFormatter, pollApiRepository, state.isOwnProfile, true, scaffoldState, true, dateFormatter,
                activity,
            )
        }

        is ApiResult.Error -> {
            Column(modifier = Modifier) {
                // The main tap handler is null on one's own profile when hosted in
                // UserProfileActivity or the Me tab; in all other cases it opens the write flow
                // through the view model. The cast requires the composition's context to be an
                // AppCompatActivity, otherwise it throws ClassCastException.
                val onWritePostClicked: (() -> Unit)? =
                    if (state.isOwnProfile &&
                        ((LocalContext.current as AppCompatActivity) is UserProfileActivity || state.isInMeTab)
                    ) {
                        null
                    } else {
                        { model.onWritePostClicked() }
                    }
                // The image and poll buttons always call the view model; only the main tap depends
                // on the handler above. The header text is the same string resource whatever the
                // profile.
                WritePostWidget(
                    Modifier.padding(top = contentSpacing(), bottom = keyline1()),
                    state.ownUserAvatar,
                    loader,
                    highlightColor,
                    R.string.profile_own_no_posts_header,
                    isOwnProfile = state.isOwnProfile,
                    onClick = onWritePostClicked,
                    onImageClick = { model.onAddImageClicked() },
                    onPollClick = { model.onAddPollClicked() },
                )
                // The no-network view sits 100 dp down and uses the scroll state shared from the
                // pager body.
                NoNetworkState(
                    Modifier.padding(top = 100.dp).fillMaxSize(),
                    color,
                    scrollState,
                )
            }
        }

        else -> {
            // Any result other than success or error, such as loading, shows a top-centred loader
            // 100 dp down.
            Box(
                modifier = Modifier.fillMaxSize().padding(top = 100.dp),
                contentAlignment = Alignment.TopCenter,
            ) { BrandAwareLoader(color = color) }
        }
    }
}

/**
 * Shared feed list for the updates and posts tabs. It renders items through socialUpdateItems,
 * handles the scroll-to-top request and pages in more items as the end comes into view. It
 * collects state from the view model again, so the loading flag and scroll trigger it reads are
 * current even though the items come from the caller.
 */
@Composable
fun PostsPage(
    items: List<SocialUpdate>,
    page: UserProfileViewModel.Page,
    listState: LazyListState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    color: Color,
    highlightColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    pollApiRepository: PollApiRepository,
    isOwn: Boolean,
    showFlag: Boolean,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollFlag: Boolean,
    dateFormatter: DateFormatter,
    activity: AppCompatActivity,
) {
    val coroutineScope = rememberCoroutineScope()
    val state = viewModel.collectState()
    val isEmpty = items.isEmpty()
    // Calls launched by one run of the collector below take this lock, so they run one at a time
    // rather than overlapping.
    val mutex = Mutex()
    // The list is at least the screen height tall, even when isEmpty is true.
    val modifier = Modifier.heightIn(min = getScreenHeightDp())
    LazyColumn(modifier = modifier, state = listState) {
        socialUpdateItems(
            scrollFlag, isEmpty, items, state, isOwn, viewModel, imageLoader, highlightColor, page, color,
            showFlag, deeplinkHandler, pollApiRepository, durationFormatter, dateFormatter, coroutineScope, activity,
        )
    }
    // Scroll-to-top request: scroll to item 0, expand the toolbar, then tell the view model. The
    // true key starts the effect once when the flag turns on. If the flag turns off before the
    // steps finish, the effect is cancelled.
    if (state.scrollTrigger) {
        LaunchedEffect(true) {
            listState.animateScrollToItem(0)
            scaffoldState.toolbarState.expand()
            viewModel.onScrolledToTop()
        }
    }
    // Requests the next page once the end of the list comes into view.
    LaunchedEffect(listState, state.isLoadingNextPage) {
        // The flow emits the last visible index each time it changes, or 0 when nothing is
        // visible. With 20 items, reaching index 19 passes the check because 19 >= 20 - 1. With no
        // items, 0 >= -1 also passes. The effect restarts when isLoadingNextPage changes, so the
        // check uses that key's value, and no request starts while it is true.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { lastVisibleIndex ->
                if (!state.isLoadingNextPage && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 1) {
                    coroutineScope.launch {
                        mutex.withLock { viewModel.loadNextPage(page) }
                    }
                }
            }
    }
}

/**
 * Shows every achievement in the state as one full-width card per row, with the same scroll-to-top
 * steps as the feed list.
 */
@Composable
private fun AchievementsTab(
    model: UserProfileViewModel,
    loader: ImageLoader,
    scaffoldState: CollapsingToolbarScaffoldState,
    highlightColor: Color,
    formatter: DateFormatter,
) {
    val state = model.collectState()
    val listState = rememberLazyListState()
    val modifier = Modifier.fillMaxSize().navigationBarsPadding()
    LazyColumn(modifier = modifier, state = listState) {
        items(state.achievements) { item ->
            AchievementCard(Modifier.fillMaxWidth(), item, loader, model, highlightColor, formatter)
        }
    }
    if (state.scrollTrigger) {
        LaunchedEffect(true) {
            listState.animateScrollToItem(0)
            scaffoldState.toolbarState.expand()
            model.onScrolledToTop()
        }
    }
}

/**
 * Card for one achievement. It shows the server image, then either a ribbon, the name, a new
 * marker and the date when achieved, or a progress bar and the name when not. Tapping anywhere on
 * the card calls onAchievementClicked in a coroutine.
 */
@Composable
private fun AchievementCard(
    modifier: Modifier,
    achievement: Achievement,
    loader: ImageLoader,
    model: UserProfileViewModel,
    highlightColor: Color,
    formatter: DateFormatter,
) {
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = modifier
            .padding(bottom = keyline1())
            .clickable { coroutineScope.launch { model.onAchievementClicked(achievement) } },
    ) {
        // Every unachieved achievement shows the same fixed image file instead of its own image.
        val achievedOrDefault = if (achievement.isAchieved) achievement.definition.imageName else "not_achieved.png"
        // The URL is built by plain string concatenation: the resolver's base URL, a fixed
        // achievements path, then the file name.
        val url = loader.urlResolver().baseUrl() + "/images/achievements/" + achievedOrDefault
        val errorPainter = painterResource(id = R.drawable.achievement_placeholder)
        // The achievement placeholder drawable is shown both while loading and when loading fails.
        val painter = rememberAsyncImagePainter(
            model = url,
            placeholder = painterResource(id = R.drawable.achievement_placeholder),
            error = errorPainter,
            contentScale = ContentScale.Crop,
        )
        val isAchieved = achievement.isAchieved
        // Unachieved images are tinted with the white_40 colour. Achieved ones keep their own
        // colours through Color.Unspecified.
        Icon(
            painter = painter,
            contentDescription = "profile_photo_action",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(88.dp)
                .aspectRatio(1f)
                .clip(CircleShape),
            tint = if (isAchieved) Color.Unspecified else colorResource(id = R.color.white_40),
        )
        // Achieved cards add a ribbon above the name and the achieved date below it.
        if (isAchieved) {
            Icon(
                painter = painterResource(R.drawable.achievement_ribbon),
                contentDescription = stringResource(R.string.achievement),
                modifier = Modifier
                    .padding(bottom = labelSpacing())
                    .width(32.dp)
                    .height(contentSpacing())
                    .align(Alignment.CenterHorizontally),
            )
            Box(modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(
                    text = achievement.name,
                    modifier = Modifier.padding(horizontal = contentSpacing()),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                // For a new achievement, a small red circle sits at the top end of the name box.
                if (achievement.isNew()) {
                    Surface(
                        modifier = Modifier.size(contentSpacing()).align(Alignment.TopEnd),
                        shape = CircleShape,
                        color = Color.Red,
                    ) { }
                }
            }
            // The achieved date is formatted with null as the formatter's second argument.
            Text(
                text = formatter.format(achievement.achievedDate, null),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = colorResource(id = R.color.grey),
                style = VirtuagymTypography.bodySmall,
            )
        } else {
            Spacer(modifier = Modifier.height(keyline1()))
            // Dividing by 100 maps the progress value to the indicator's fraction: 45 becomes
            // 0.45.
            val progress = achievement.progress.toFloat() / 100
            // Butt caps, a zero gap and an empty stop indicator give one flat bar with no
            // separation between the filled part and the track.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .clip(RoundedCornerShape(labelSpacing()))
                    .height(contentSpacing())
                    .width(dimensionResource(R.dimen.socials_thumbnail_size))
                    .align(Alignment.CenterHorizontally),
                color = highlightColor,
                trackColor = colorResource(id = R.color.white_40),
                strokeCap = StrokeCap.Butt,
                gapSize = 0.dp,
                drawStopIndicator = {},
            )
            Text(
                text = achievement.name,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = contentSpacing()),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/**
 * Same structure as PostsTab, but over socialUpdateApiResult and socialUpdates. On error it shows
 * only the no-network view, without the write-post prompt.
 */
@Composable
private fun UpdatesTab(
    state: UserProfileState,
    page: UserProfileViewModel.Page,
    listState: LazyListState,
    model: UserProfileViewModel,
    loader: ImageLoader,
    color: Color,
    highlightColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scaffoldState: CollapsingToolbarScaffoldState,
    scrollState: ScrollState,
    activity: AppCompatActivity,
) {
    when (state.socialUpdateApiResult) {
        is ApiResult.Success -> {
            PostsPage(
                state.socialUpdates, page, listState, model, loader, color, highlightColor, deeplinkHandler,
                durationFormatter, pollApiRepository, state.isOwnProfile, false, scaffoldState, false, dateFormatter,
                activity,
            )
        }

        is ApiResult.Error -> {
            NoNetworkState(
                Modifier.padding(top = 100.dp).fillMaxSize(),
                color,
                scrollState,
            )
        }

        else -> {
            Box(
                modifier = Modifier.fillMaxSize().padding(top = 100.dp),
                contentAlignment = Alignment.TopCenter,
            ) { BrandAwareLoader(color = color) }
        }
    }
}

/**
 * Scrollable column holding the club schedule view, the club quick actions and the club info view,
 * followed by a spacer and scroll-to-top handling.
 */
@Composable
private fun ClubTab(
    state: UserProfileState,
    model: UserProfileViewModel,
    scaffoldState: CollapsingToolbarScaffoldState,
    highlightColor: Color,
) {
    val scrollState = rememberScrollState()
    // The minimum height is the screen height less one screen margin: an 800 dp screen with a 16
    // dp margin gives 784 dp.
    val minHeight = getScreenHeightDp() - dimensionResource(R.dimen.screen_margin)
    Column(modifier = Modifier.verticalScroll(scrollState).heightIn(min = minHeight)) {
        val shouldCallOnResume = state.isResumed
        CustomAndroidView(Modifier.fillMaxWidth(), { context -> ClubScheduleWidget(context) }, shouldCallOnResume)
        QuickActions(actions = state.clubQuickActions, highlightColor = highlightColor)
        CustomAndroidView(Modifier.fillMaxWidth(), { context -> ClubInfoWidget(context) }, shouldCallOnResume)
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.screen_margin)))
        ScrollEffect(state.scrollTrigger, scrollState, scaffoldState) { model.onScrolledToTop() }
    }
}

/**
 * Scroll-to-top for column tabs. While enabled is true it scrolls to 0, expands the toolbar and
 * then calls onSuccess, in that order. If enabled turns false before the steps finish, the effect
 * is cancelled and onSuccess is not called.
 */
@Composable
private fun ScrollEffect(
    enabled: Boolean,
    state: ScrollState,
    scaffoldState: CollapsingToolbarScaffoldState,
    onSuccess: () -> Unit,
) {
    if (enabled) {
        LaunchedEffect(true) {
            state.animateScrollTo(0)
            scaffoldState.toolbarState.expand()
            onSuccess()
        }
    }
}

/**
 * Shows the sheet chosen by bottomSheetType while isBottomSheetVisible is true, and nothing
 * otherwise. Each sheet dismisses through hideBottomSheet. The option sheets hide themselves
 * before passing the chosen option to the view model.
 */
@Composable
fun DisplayBottomSheet(
    state: UserProfileState,
    bottomSheetState: SheetState,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    highlightColor: Color,
    activity: AppCompatActivity,
    scope: CoroutineScope,
    imageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    dateFormatter: DateFormatter,
) {
    val context = LocalContext.current
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetType) {
            UserProfileViewModel.BottomSheetType.ADD_PHOTO_OPTIONS -> {
                val type = state.uploadImageFlowType
                // Changing the avatar uses its own request codes, separate from photo updates.
                val resultRequestCode = if (type == UserProfileViewModel.UploadImageFlowType.CHANGE_AVATAR) 998 else 40
                // Both codes are picked by the same flow-type check, so the avatar flow and the
                // photo flow each use their own pair.
                val permissionRequestCode =
                    if (type == UserProfileViewModel.UploadImageFlowType.CHANGE_AVATAR) 999 else 39
                // Taking a picture and picking from the gallery are both offered in every flow.
                val selectPhotoOptions =
                    mutableListOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY)
                UploadImageBottomSheetContent(
                    imageInteractor,
                    selectPhotoOptions,
                    bottomSheetState,
                    {
                        // The camera opens with the permission request code, and then the sheet is
                        // hidden. The sheet content gets resultRequestCode separately.
                        imageInteractor.openCamera(activity, permissionRequester, permissionRequestCode)
                        viewModel.hideBottomSheet()
                    },
                    { viewModel.hideBottomSheet() },
                    activity,
                    highlightColor,
                    resultRequestCode = resultRequestCode,
                    coroutineScope = scope,
                )
            }

            UserProfileViewModel.BottomSheetType.REPORT_USER -> {
                // The first option depends on the blocked flag: Unblock for a blocked profile,
                // Block otherwise. Report is always appended second.
                val options = if (state.isUserProfileBlocked) {
                    mutableListOf(ReportUserBottomSheetOptions.UNBLOCK)
                } else {
                    mutableListOf(ReportUserBottomSheetOptions.BLOCK)
                }
                options.add(ReportUserBottomSheetOptions.REPORT)
                OptionsBottomSheetContent(
                    bottomSheetState,
                    scope,
                    options,
                    { viewModel.hideBottomSheet() },
                    { index ->
                        scope.launch {
                            // The sheet hides before the action runs. The index maps into the
                            // options list built above, so index 0 is Block or Unblock and index 1
                            // is Report.
                            bottomSheetState.hide()
                            viewModel.onReportUserBottomSheetAction(options[index])
                        }
                    },
                )
            }

            UserProfileViewModel.BottomSheetType.CLUB_CONTACT -> {
                OptionsBottomSheetContent(
                    bottomSheetState,
                    scope,
                    state.clubContactBottomSheetOptions,
                    { viewModel.hideBottomSheet() },
                    { index ->
                        scope.launch {
                            bottomSheetState.hide()
                            // The index maps into state.clubContactBottomSheetOptions as captured
                            // when this lambda was created.
                            viewModel.onClubContactBottomSheetAction(state.clubContactBottomSheetOptions[index])
                        }
                    },
                )
            }

            UserProfileViewModel.BottomSheetType.ACHIEVEMENT_DETAIL -> {
                // This sheet shows only when an achievement is selected. Otherwise the elvis
                // branch evaluates an empty lambda and draws nothing.
                state.selectedAchievement?.let { achievement ->
                    AchievementDetailBottomSheetContent(
                        null,
                        achievement,
                        imageLoader,
                        highlightColor,
                        dateFormatter,
                        bottomSheetState,
                        scope,
                    ) { viewModel.hideBottomSheet() }
                } ?: {}
            }

            UserProfileViewModel.BottomSheetType.STAT_DETAIL -> {
                // This sheet shows only when a stat is selected. It receives the image base URL
                // rather than a full image URL.
                state.selectedProfileStat?.let { stat ->
                    UserProfileStatDetailBottomSheetContent(
                        Modifier,
                        stat,
                        imageLoader.urlResolver().baseUrl(),
                        bottomSheetState,
                    ) { viewModel.hideBottomSheet() }
                } ?: {}
            }

            UserProfileViewModel.BottomSheetType.LEVEL -> {
                // The level sheet requires a last successful level state that has a rank; the !!
                // operators throw NullPointerException if either is null.
                val userLevel = state.lastSuccessfulUserLevelState!!
                val userLevelSystemAwareRank = userLevel.userRank!!
                val url = imageLoader.getImageUrl(
                    userLevelSystemAwareRank.thumb,
                    ImageQualityPath.LEVEL_BADGE_600_600,
                )
                val resources = context.resources
                // The level number fills the level_number placeholder in the string; level 7 gives
                // the string with 7 in place.
                val contentDescription = resources.getStringWithPlaceholders(
                    R.string.fitpoints_level_s,
                    mapOf("level_number" to userLevel.level.toString()),
                )
                // The sheet's background is transparent. Its button asks the view model for the
                // next level image.
                MultipleImageBottomSheet(
                    bottomSheetState,
                    url,
                    contentDescription,
                    userLevelSystemAwareRank.description,
                    Color.Transparent,
                    onButtonClicked = { viewModel.onNextLevelImageClicked() },
                    onDismissRequest = { viewModel.hideBottomSheet() },
                )
            }

            else -> {}
        }
    }
}
