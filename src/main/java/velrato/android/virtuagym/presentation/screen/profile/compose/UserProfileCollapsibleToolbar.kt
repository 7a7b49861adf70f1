/*
 * Builds the collapsing header of a user profile screen in Compose: a banner image with a tint, a
 * white card with rounded top corners, the name, location and level badge, a round avatar with an
 * optional pro label, and a top bar of action icons. UserProfileCollapsibleToolbar emits these
 * layers one after another and hands most of its flags to UserProfileHeader, which draws the
 * stats, the follow and like buttons, a pro card or divider, and chip tabs. The header reports its
 * measured height back through onGloballyPositioned, so the card behind it resizes on the next
 * composition. Every user action leaves through onHeaderActionClicked as a UserProfileViewModel
 * action constant, and tab picks leave through onPageSelected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.components.BecomeProCard
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline1Plus8Dp
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.extensions.thenIf
import velrato.android.compose.tabs.ChipTabs
import velrato.android.compose.tabs.TabItem
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.features.fitpoints.presentation.screen.leveling.view.UserLevelBadge
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import java.util.Locale
import kotlinx.coroutines.launch

// Draws the card with rounded top corners behind the header
@Composable
fun RoundedCornerHeader(modifier: Modifier, color: Color) {
    Canvas(modifier = modifier.fillMaxWidth()) {
        // Builds the shape from four pieces that share one colour. Two circles round the top
        // corners, a rectangle fills the top strip between them, and a full-width rectangle covers
        // everything below curveSize, hiding the lower halves of the circles. At density 3 on a
        // 360px-wide canvas, curveSize is 72px, the circles are centred at (72,72) and (288,72),
        // and the top strip spans x 72 to 288.
        val curveSize = 24.dp.toPx()
        drawCircle(center = Offset(curveSize, curveSize), radius = curveSize, color = color)
        drawCircle(
            center = Offset(size.width - curveSize, curveSize),
            radius = curveSize,
            color = color
        )
        // The top strip is the canvas width minus both corner diameters' halves (2 × curveSize)
        // wide and curveSize tall, so it meets each circle at its topmost point.
        drawRect(
            topLeft = Offset(curveSize, 0f),
            size = Size(size.width - ((2 * curveSize)), curveSize),
            color = color
        )
        // Starts at curveSize, where the circle centres lie, so the corners keep only their upper
        // arcs.
        drawRect(
            topLeft = Offset(0f, curveSize),
            size = Size(size.width, size.height - curveSize),
            color = color
        )
    }
}

/**
 * Emits three sibling Boxes and no wrapping container, so the caller's layout decides how they
 * stack: the banner, then the card with the info column and header, then the avatar, then the top
 * bar. Visibility follows from the isExpanded, isLockedVisible, isSuggestedUsersVisible and
 * isFeedLocked flags, and every click is reported through the callbacks.
 */
@Composable
@Suppress("LongParameterList")
fun UserProfileCollapsibleToolbar(
    userProfile: UserProfile,
    userLevel: ApiResult<UserLevelState>?,
    cachedUserLevel: UserLevelState?,
    scaffoldState: CollapsingToolbarScaffoldState,
    imageHeaderGradientModifier: Modifier,
    bottomPagerGradientModifier: Modifier,
    profileImageUrl: String,
    bannerUrl: String,
    primaryColor: Color,
    accentColor: Color,
    pages: List<UserProfileViewModel.Page>,
    pagerState: PagerState,
    isExpanded: Boolean,
    isLockedVisible: Boolean,
    isFeedLocked: Boolean,
    isSuggestedUsersVisible: Boolean,
    isBecomeProCardVisible: Boolean,
    currentOption: Int,
    imageLoader: ImageLoader,
    onHeaderActionClicked: (Int) -> Unit,
    onPageSelected: (Int) -> Unit,
    onBadgeClicked: () -> Unit
) {
    // Precondition: the composable must be hosted directly in an AppCompatActivity, because this
    // unchecked cast throws otherwise. The activity is used only by the back arrow.
    val activity = LocalContext.current as AppCompatActivity
    val coroutineScope = rememberCoroutineScope()
    // The half size becomes the corner radius that turns the square avatar into a circle. The full
    // size also sets the start padding of the info column, so the name begins to the right of the
    // avatar.
    val avatarSize = 84.dp
    val avatarSizeHalf = avatarSize / 2
    // The banner height follows from its width: a 360dp-wide screen gives a 144dp-tall banner.
    Box(Modifier.fillMaxWidth().aspectRatio(2.5f)) {
        // Image/Gradient Box
        Image(
            painter = rememberAsyncImagePainter(
                bannerUrl,
                painterResource(id = R.drawable.background_icon),
                painterResource(id = R.drawable.background_icon)
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().run {
                // Blurs the banner only when the user's own profile image URL is blank. The check
                // reads userProfile.profileImageUrl, not the profileImageUrl or bannerUrl
                // parameters.
                if (userProfile.profileImageUrl.isBlank()) this.blur(15.dp, 15.dp) else this
            },
            contentScale = ContentScale.Crop
        )
        // Drawn after the image, so the gradient colour lies on top of the banner.
        Box(
            Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.toolbar_gradient))
        )
    }
    // The 116dp top padding places the card's top edge inside the avatar's span, which starts at
    // 96dp and is 84dp tall, so the avatar overlaps the card by 64dp.
    Box(bottomPagerGradientModifier.padding(top = 116.dp).fillMaxSize()) {
        // Holds the header's height in pixels. It starts at 0, so on the first pass the card is
        // only headerHeight tall until UserProfileHeader reports its size.
        var paginationHeight by remember { mutableIntStateOf(0) }
        // Covers the part of the card above the header: the keyline spacer at the end of the info
        // column plus 76dp for the name row.
        val headerHeight = keyline1() + 76.dp
        // The card grows with the measured height of the header below the user details
        RoundedCornerHeader(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .size(with(LocalDensity.current) { paginationHeight.toDp() } + headerHeight),
            color = Color.White
        )

        // Info container between banner, header, and content box
        Column {
            val keylineSpacing = dimensionResource(id = 2131165497)
            // The start padding adds a dimension resource, keylineSpacing and the avatar width, so
            // the text clears the avatar that the separate Box draws at the same start edge.
            Column(
                Modifier.fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = 2131165498) + keylineSpacing + avatarSize,
                        top = dimensionResource(id = 2131165503),
                        end = dimensionResource(id = 2131165497)
                    )
                    .thenIf(isExpanded) {
                        // Only the expanded view makes the whole info block clickable, sending
                        // ACTION_CHIP_CLICKED. When collapsed, no click handler is attached.
                        Modifier.clickable { onHeaderActionClicked(UserProfileViewModel.ACTION_CHIP_CLICKED) }
                    }
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Filling the remaining width lets the level badge keep its natural size while
                    // a long display name is cut to one ellipsized line.
                    Column(Modifier.weight(1f, true)) {
                        Spacer(modifier = Modifier.height(contentSpacing()))
                        Text(
                            text = userProfile.displayName,
                            color = colorResource(R.color.black),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.displaySmall.copy(fontWeight = FontWeight.Bold)
                        )
                        // Builds the location as city, then ", ", then the country name. For
                        // example, city "Lyon" and country "FR" give "Lyon, France" under an
                        // English default locale, a country alone gives just its name, and neither
                        // gives an empty string.
                        val locationString = StringBuilder()
                        val city = userProfile.city
                        if (!TextUtils.isEmpty(city)) {
                            locationString.append(city)
                        }
                        val country = userProfile.country
                        if (!TextUtils.isEmpty(country)) {
                            // Locale with an empty language and the stored code as country, so
                            // displayCountry returns the country name in the device's default
                            // locale language.
                            val countryNameNative = Locale("", country).displayCountry
                            if (!TextUtils.isEmpty(countryNameNative)) {
                                // The separator is written only when a city came first, so a
                                // country alone has no leading comma.
                                if (!TextUtils.isEmpty(city)) {
                                    locationString.append(", ")
                                }
                                locationString.append(countryNameNative)
                            }
                        }
                        val location = locationString.toString()
                        // && binds tighter than ||, so only a spacer appears when the profile is
                        // private and collapsed, when suggested users are shown, or when the
                        // location is blank. A public collapsed profile in Lyon shows its
                        // location, while the same profile with suggestions visible shows a
                        // spacer.
                        if (userProfile.isPrivate() && !isExpanded || isSuggestedUsersVisible || location.isBlank()) {
                            // Just add padding
                            Spacer(modifier = Modifier.height(dimensionResource(id = 2131165497)))
                        } else {
                            Text(
                                text = location,
                                color = colorResource(R.color.grey_03),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                textAlign = TextAlign.Start,
                                style = virtuagymTypography.bodyMedium
                            )
                        }
                    } // End of info
                    // The badge appears only when a level result exists, suggestions are hidden,
                    // and the view is expanded or the profile is public. A private collapsed
                    // profile never gets a badge.
                    if (userLevel != null && !isSuggestedUsersVisible && (isExpanded || !userProfile.isPrivate())) {
                        when (userLevel) {
                            is ApiResult.Success -> {
                                // On success the fresh level and the rank thumb, requested at the
                                // 600x600 badge quality, feed the badge, which opens through
                                // onBadgeClicked.
                                userLevel.data.let { state ->
                                    val imageResource = imageLoader.getImageUrl(
                                        state.userRank?.thumb.orEmpty(),
                                        ImageQualityPath.LEVEL_BADGE_600_600
                                    )
                                    UserLevelBadge(
                                        state.level,
                                        imageResource,
                                        onClick = { onBadgeClicked() }
                                    )
                                }
                            }
                            is ApiResult.Error -> {
                                // On error the cached level stands in with the same image lookup.
                                // Without a cache, a default badge is shown that is still
                                // clickable.
                                cachedUserLevel?.let { state ->
                                    val imageResource = imageLoader.getImageUrl(
                                        state.userRank?.thumb.orEmpty(),
                                        ImageQualityPath.LEVEL_BADGE_600_600
                                    )
                                    UserLevelBadge(
                                        state.level,
                                        imageResource,
                                        onClick = { onBadgeClicked() }
                                    )
                                } ?: UserLevelBadge(onClick = { onBadgeClicked() })
                            }
                            is ApiResult.Loading -> {
                                // While loading, the badge is drawn with its defaults and no click
                                // handler. Any other ApiResult subtype draws nothing.
                                UserLevelBadge()
                            }
                            else -> {}
                        }
                    }
                }
            } // End of content box
            // Matches the keyline1 part of headerHeight, so the card's top stays level with the
            // name row.
            Spacer(modifier = Modifier.height(keyline1()))
            // Each layout pass writes the header's pixel height into paginationHeight, which
            // resizes the card behind it. Profile info shows only when collapsed, without
            // suggestions, and for a public profile.
            UserProfileHeader(
                modifier = Modifier.onGloballyPositioned { paginationHeight = it.size.height },
                primaryColor = primaryColor,
                accentColor = accentColor,
                userProfile = userProfile,
                showUserProfileInfo = !isExpanded && !isSuggestedUsersVisible && !userProfile.isPrivate(),
                pages = pages,
                pagerState = pagerState,
                isExpanded = isExpanded,
                isLockedVisible = isLockedVisible,
                isFeedLocked = isFeedLocked,
                isSuggestedUsersVisible = isSuggestedUsersVisible,
                isBecomeProCardVisible = isBecomeProCardVisible,
                onHeaderActionClicked = onHeaderActionClicked,
                onPageSelected = onPageSelected
            )
        }
    }
    // Shares bottomPagerGradientModifier with the card Box, so the avatar is placed in the same
    // frame as the card and drawn after it.
    Box(
        modifier = bottomPagerGradientModifier.background(Color.Transparent)
    ) {
        // Both the placeholder and the error painter are the same drawable resource, so a slow
        // load and a failed load look alike.
        Image(
            painter = rememberAsyncImagePainter(
                profileImageUrl,
                painterResource(id = 2131231325),
                painterResource(id = 2131231325)
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = 2131165497))
                .padding(top = 96.dp, bottom = dimensionResource(id = 2131165372))
                .border(2.dp, colorResource(id = 2131099694), RoundedCornerShape(avatarSizeHalf))
                .size(avatarSize)
                .clip(RoundedCornerShape(avatarSizeHalf))
                .clickable(enabled = !isSuggestedUsersVisible) {
                    // Tapping the avatar reports ACTION_PROFILE_IMAGE_CLICKED, unless suggested
                    // users are visible, which disables the click.
                    onHeaderActionClicked(UserProfileViewModel.ACTION_PROFILE_IMAGE_CLICKED)
                }
                .background(colorResource(id = 2131099694)),
            contentScale = ContentScale.Crop
        )
        // The pro label is aligned to the bottom centre of this Box, whose height includes the
        // avatar's bottom padding, so it sits at the avatar's lower edge.
        if (userProfile.isPro) {
            Image(
                painter = painterResource(id = 2131231618),
                contentDescription = "pro_label",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(20.dp)
                    .width(32.dp)
                    .border(1.dp, colorResource(id = 2131099694), RoundedCornerShape(4.dp))
            )
        }
    }
    // statusBarsPadding keeps the title and icons below the system status bar.
    Box(
        modifier = Modifier.fillMaxWidth().statusBarsPadding(),
        contentAlignment = Alignment.Center
    ) {
        // Title is shown once the toolbar is mostly collapsed
        if (!isLockedVisible && scaffoldState.toolbarState.progress < 0.25f) {
            // For example, a progress of 0.2 shows the white title and 0.3 hides it. The title is
            // always hidden while isLockedVisible is true.
            Text(
                text = userProfile.displayName,
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // Back arrow icon
        if (!isLockedVisible) {
            // Routes through the activity's OnBackPressedDispatcher, so any registered back
            // callbacks run before the default behaviour.
            IconButton(
                modifier = Modifier.align(Alignment.CenterStart),
                onClick = {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
            }
        }
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.spacedBy(contentSpacing()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The overflow icon appears only when both isLockedVisible and isFeedLocked are true.
            // Its action is launched in the remembered scope, which is cancelled if the toolbar
            // leaves composition.
            if (isLockedVisible && isFeedLocked) {
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            onHeaderActionClicked(UserProfileViewModel.ACTION_SETTINGS)
                        }
                    }
                ) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = null
                    )
                }
            }
            if (isLockedVisible) {
                // The badge prints currentOption as a plain number on the notifications icon,
                // which appears only in the locked view.
                BadgedBox(
                    badge = {
                        Badge { Text(text = currentOption.toString()) }
                    }
                ) {
                    IconButton(
                        onClick = { onHeaderActionClicked(UserProfileViewModel.ACTION_NOTIFICATIONS) }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Notifications,
                            contentDescription = null
                        )
                    }
                }
            }
            // Picks the trailing icon: one drawable in the locked view, another when collapsed and
            // not locked, and none when expanded and not locked, in which case no menu button is
            // drawn.
            val actionIconResId = if (isLockedVisible) {
                2131231648
            } else if (!isExpanded) {
                2131231423
            } else {
                null
            }
            // painterResource must run during composition, so the drawable is resolved here rather
            // than inside the button. A null id skips the button.
            val actionIcon = actionIconResId?.let { painterResource(id = it) }
            actionIcon?.let { icon ->
                IconButton(
                    onClick = {
                        coroutineScope.launch {
                            onHeaderActionClicked(UserProfileViewModel.ACTION_MENU)
                        }
                    }
                ) {
                    Icon(painter = icon, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Draws the section below the name row inside the card: the stats row when isFeedLocked is true,
 * the follow and like buttons when showUserProfileInfo is true, then a become-pro card or a
 * divider, and finally chip tabs when there is more than one page. The caller reads this Column's
 * measured height through the modifier to size the card behind it.
 */
@Composable
@Suppress("LongParameterList")
fun UserProfileHeader(
    modifier: Modifier,
    primaryColor: Color,
    accentColor: Color,
    userProfile: UserProfile,
    showUserProfileInfo: Boolean,
    pages: List<UserProfileViewModel.Page>,
    pagerState: PagerState,
    isExpanded: Boolean,
    isLockedVisible: Boolean,
    isFeedLocked: Boolean,
    isSuggestedUsersVisible: Boolean,
    isBecomeProCardVisible: Boolean,
    onHeaderActionClicked: (Int) -> Unit,
    onPageSelected: (Int) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Converts the measured pixel height of the first stat column into dp for the dividers.
    val density = LocalDensity.current
    Column(modifier = modifier) {
        // Stats section
        if (isFeedLocked) {
            // Height of the stat columns, used for the dividers between them
            val swippersCount = remember { mutableStateOf(0.dp) }
            // The three columns share the width equally through weight(1f), with vertical dividers
            // between them.
            Row(
                Modifier.fillMaxWidth().padding(horizontal = keyline1Plus8Dp()),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The value comes from hasPrivateStats, and it controls both the number colour and
                // whether the stats can be clicked.
                val hasBecomeProAlertIconAppeared = userProfile.hasPrivateStats
                // Numbers use primaryColor when suggestions are hidden and the stats are public or
                // expanded. Otherwise they use black.
                val swiperCountAndSwipingUserColor =
                    if (!isSuggestedUsersVisible && (!hasBecomeProAlertIconAppeared || isExpanded)) {
                        primaryColor
                    } else {
                        colorResource(R.color.black)
                    }
                // Grouped as (no suggestions and public stats) or expanded, which is different
                // from the colour rule. For example, expanded with suggestions visible gives
                // clickable stats shown in black.
                val isStatClickable = !isSuggestedUsersVisible && !hasBecomeProAlertIconAppeared || isExpanded

                // Swiper count section
                Column(
                    modifier = Modifier.weight(1f)
                        .thenIf(isStatClickable) {
                            Modifier.clickable {
                                onHeaderActionClicked(UserProfileViewModel.ACTION_SWIPERS_CLICKED)
                            }
                        }
                        .onGloballyPositioned {
                            // Only the first column is measured, and both dividers copy its
                            // height. It starts at 0.dp, so the dividers have no height until the
                            // first layout pass writes a value.
                            swippersCount.value = with(density) { it.size.height.toDp() }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The count is shown with toString and no grouping, so 12500 appears as
                    // "12500".
                    Text(
                        text = userProfile.swiperCount.toString(),
                        color = swiperCountAndSwipingUserColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        text = stringResource(R.string.swippers),
                        color = colorResource(R.color.grey_03),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyMedium
                    )
                }
                // The same divider setup is repeated between the second and third columns.
                VerticalDivider(
                    modifier = Modifier.height(swippersCount.value),
                    thickness = 1.dp,
                    color = colorResource(R.color.grey_01)
                )
                // Swiping users section
                Column(
                    modifier = Modifier.weight(1f)
                        .thenIf(isStatClickable) {
                            Modifier.clickable {
                                onHeaderActionClicked(UserProfileViewModel.ACTION_SWIPING_USERS_CLICKED)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Uses the same colour and clickability as the first column but sends
                    // ACTION_SWIPING_USERS_CLICKED.
                    Text(
                        text = userProfile.swipingUserCount.toString(),
                        color = swiperCountAndSwipingUserColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        text = stringResource(R.string.swipes),
                        color = colorResource(R.color.grey_03),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyMedium
                    )
                }
                VerticalDivider(
                    modifier = Modifier.height(swippersCount.value),
                    thickness = 1.dp,
                    color = colorResource(R.color.grey_01)
                )
                // Total calories burnt section
                Column(
                    modifier = Modifier.weight(1f)
                        .thenIf(isStatClickable) {
                            Modifier.clickable {
                                onHeaderActionClicked(UserProfileViewModel.ACTION_BURNED_CALORIES_CLICKED)
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shows totalBurnedCalories unformatted. This column sends
                    // ACTION_BURNED_CALORIES_CLICKED.
                    Text(
                        text = userProfile.totalBurnedCalories.toString(),
                        color = swiperCountAndSwipingUserColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        text = stringResource(id = R.string.fat_burned),
                        color = colorResource(R.color.grey_03),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        style = virtuagymTypography.bodyMedium
                    )
                }
            }
        }
        // Follow and like buttons
        if (showUserProfileInfo) {
            // The fixed 32dp height also sets the like box's size, since that box fills the height
            // with a 1:1 aspect ratio.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = 2131165497))
                    .padding(top = dimensionResource(id = 2131165497))
                    .height(32.dp)
            ) {
                // Follow button
                var buttonTextColor = Color.White
                // Defaults for a user who is not followed yet: white text on accentColor.
                var buttonTextResId = R.string.swipe_on
                // For a followed user, the branch swaps in a red background, black text and the
                // swippers string. The branch both returns the background colour and reassigns the
                // two vars as side effects.
                val buttonBackgroundColor = if (userProfile.hasFollowedUser) {
                    val followedColor = colorResource(R.color.red)
                    buttonTextColor = colorResource(R.color.black)
                    buttonTextResId = R.string.swippers
                    followedColor
                } else {
                    accentColor
                }
                // The button always sends ACTION_FOLLOW_OR_UNFOLLOW, and the view model decides
                // the direction. The explicit Text colour overrides the white contentColor.
                TextButton(
                    onClick = {
                        onHeaderActionClicked(UserProfileViewModel.ACTION_FOLLOW_OR_UNFOLLOW)
                    },
                    modifier = Modifier.weight(1f).semanticsLabel("follow_button"),
                    shape = RoundedCornerShape(20),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonBackgroundColor,
                        contentColor = Color.White,
                        disabledContainerColor = accentColor.copy(alpha = 0.2f),
                        disabledContentColor = Color.White
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) { Text(text = stringResource(buttonTextResId), color = buttonTextColor) }
                // Like button
                val hasSignedUpUser = userProfile.hasSignedUpUser
                // Picks the badged drawable once the user has signed up and the plain one before.
                val infoIcon = if (hasSignedUpUser) {
                    R.drawable.ic_badged_vector_asset
                } else {
                    R.drawable.ic_badge_vector_asset
                }
                // aspectRatio then fillMaxHeight makes a 32dp square. It is clickable, sending
                // ACTION_FITPOINT_INFO, only while hasSignedUpUser is false, and it turns red once
                // signed up.
                Box(
                    modifier = Modifier
                        .padding(start = dimensionResource(id = 2131165372))
                        .aspectRatio(1f)
                        .fillMaxHeight()
                        .semanticsLabel("like_button")
                        .border(1.dp, accentColor, RoundedCornerShape(contentSpacing()))
                        .background(if (!hasSignedUpUser) Color.White else colorResource(R.color.red))
                        .clip(RoundedCornerShape(contentSpacing()))
                        .clickable(enabled = !hasSignedUpUser) {
                            onHeaderActionClicked(UserProfileViewModel.ACTION_FITPOINT_INFO)
                        }
                ) {
                    Icon(
                        painter = painterResource(id = infoIcon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp).align(Alignment.Center),
                        tint = accentColor
                    )
                }
            } // End of button section
        }
        // Become pro banner
        if (isLockedVisible && !userProfile.isPro && isBecomeProCardVisible) {
            // Shown only in the locked view, for a non-pro user, with the card flag on. In every
            // other case a 1dp red divider takes its place.
            BecomeProCard(
                Modifier
                    .padding(horizontal = keyline1())
                    .padding(top = contentSpacing())
                    .clip(RoundedCornerShape(keyline1()))
                    .clickable {
                        onHeaderActionClicked(UserProfileViewModel.ACTION_BECOME_PRO)
                    }
            )
        } else {
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = 2131165497))
                    .height(1.dp),
                color = colorResource(R.color.red)
            )
        }
        // Tabs section
        if (pages.size > 1) {
            // The titles are resolved in page order, so each tab's index matches the page list and
            // the pager.
            val tabItems = pages.map { page ->
                TabItem.TextTab(stringResource(id = page.pageTitleResId))
            }
            // The selected index is passed to onPageSelected from a coroutine in the remembered
            // scope. With one page or none, no tabs are drawn.
            ChipTabs(
                Modifier.fillMaxWidth().padding(top = keyline1()),
                tabItems,
                pagerState,
                primaryColor
            ) { index ->
                coroutineScope.launch { onPageSelected(index) }
            }
        }
        // End of tabs section
    }
} // end of header section
