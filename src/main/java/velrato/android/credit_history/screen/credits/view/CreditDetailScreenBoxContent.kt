/*
 * Renders the scrolling body of the credit detail screen. It stacks the balance editor, a tab
 * strip labelled from state.pages, and a horizontal pager that shows one CreditDetailsPage per
 * page. The tabs and the pager get the same PagerState, and a tab tap animates the pager to that
 * index. Every value is handed in through the constructor, so the class keeps no state of its own.
 * Content must run inside a BoxWithConstraintsScope because each pager page reads the box's
 * maxHeight.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.tabs.SliderTabs
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CreditDetailScreenBoxContent(
  private val scrollState: ScrollState,
  private val viewModel: CreditDetailViewModel,
  private val state: CreditDetailState,
  private val accentColor: Color,
  private val surfaceColor: Color,
  private val keyboardController: SoftwareKeyboardController?,
  private val coroutineScope: CoroutineScope,
  private val dateFormatter: DateFormatter,
  private val navController: NavController,
  private val pagerState: PagerState,
) {
  @Composable
  fun BoxWithConstraintsScope.Content() {
    // One shared scrollState moves the editor, tabs and current page together as a single vertical
    // scroll.
    Column(
      modifier = Modifier.verticalScroll(scrollState),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      CreditBalanceEditor(
        viewModel = viewModel,
        state = state,
        iconTint = accentColor,
        buttonColor = surfaceColor,
        keyboardController = keyboardController,
        scope = coroutineScope,
        dateFormatter = dateFormatter,
        navController = navController,
      )
      SliderTabs(
        modifier = Modifier
          .padding(horizontal = dimensionResource(id = R.dimen.margin_medium))
          .padding(top = dimensionResource(id = R.dimen.margin_medium)),
        items = ArrayList(state.pages.map {
          buildString {
            append(stringResource(id = it.pageTitleResId))
            // Only the SCHEDULED tab gets a count suffix, so three scheduled items turns its title
            // into "Title (3)".
            if (it == CreditDetailViewModel.Page.SCHEDULED) {
              append(" (${state.scheduledItems.size})")
            }
          }
        }),
        pagerState = pagerState,
        selectedColor = accentColor,
        onPageSelected = { index ->
          coroutineScope.launch {
            pagerState.animateScrollToPage(index)
          }
        },
      )
      // Each pager page index is used to read state.pages, so the pager's page count must not
      // exceed state.pages.size. heightIn(min = maxHeight) makes a short or empty page at least as
      // tall as the box.
      HorizontalPager(
        state = pagerState,
        verticalAlignment = Alignment.Top,
      ) { page ->
        CreditDetailsPage(
          modifier = Modifier.heightIn(min = this@Content.maxHeight).padding(horizontal = dimensionResource(id = R.dimen.margin_medium)),
          dateFormatter = dateFormatter,
          isEditable = state.showPickerButtons,
          model = viewModel,
          accentColor = accentColor,
          page = state.pages[page],
        )
      }
    }
  }
}
