/*
 * Draws one tab of credit details. It shows a loader while loading, an empty state when the page's
 * list is empty, and otherwise an optional info text, the items grouped under an uppercase date
 * header for each change of day, and an optional footer. The list comes from the view model's
 * current state: issued items for HISTORY, scheduled items for SCHEDULED. The loading flag and the
 * unlimited flag passed to each row come from collectState, and the unlimited flag defaults to
 * false when there is no member credit. Items are not sorted here, so grouping follows the order
 * the view model supplies.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import java.util.Locale

@Composable
fun CreditDetailsPage(
  modifier: Modifier?,
  dateFormatter: DateFormatter,
  isEditable: Boolean,
  model: CreditDetailViewModel,
  accentColor: Color,
  page: CreditDetailViewModel.Page,
) {
  // This state supplies isLoading and the member credit, while the item lists are read directly
  // from stateFlow.value below.
  val state = model.collectState()
  // The when is used as an expression, so adding a Page value requires a matching branch here.
  val items = when (page) {
    CreditDetailViewModel.Page.HISTORY -> model.stateFlow.value.issuedItems
    CreditDetailViewModel.Page.SCHEDULED -> model.stateFlow.value.scheduledItems
  }
  // A null modifier falls back to the empty Modifier.
  Column(
    modifier = modifier ?: Modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // Loading is checked first, so an empty list shows only the loader until loading finishes.
    if (state.isLoading) {
      BrandAwareLoader(
        modifier = Modifier
          .padding(top = 200.dp)
          .align(Alignment.CenterHorizontally),
        color = accentColor,
      )
    } else if (items.isEmpty()) {
      // No credits available
      OldEmptyState(
        modifier = Modifier
          .padding(top = 200.dp)
          .align(Alignment.CenterHorizontally),
        text = stringResource(id = page.pageEmptyStateResId),
        iconResId = R.drawable.virtuagym_health_plus_stroke,
        highlightColor = accentColor,
      )
    } else {
      // A null info resource skips both the text and its spacer.
      page.pageInfoTextResId?.let { textResId ->
        Text(
          text = stringResource(id = textResId),
          modifier = Modifier
            .fillMaxWidth(),
          color = colorResource(R.color.ekke40),
          textAlign = TextAlign.Start,
          style = virtuagymTypography.bodyMedium
            .copy(
              fontWeight = FontWeight.SemiBold,
            ),
        )
        Spacer(Modifier.padding(top = dimensionResource(id = R.dimen.margin_small)))
      }
      // Starting at -1 makes the first item open a header, as long as dayIndex never returns -1.
      var previousDay = -1
      // We have credits
      for (item in items) {
        val effectiveDate = item.effectiveDate
        // The grouping key prefers effectiveDate and falls back to createdDate.
        val day = if (effectiveDate != null) {
          effectiveDate.dayIndex()
        } else {
          item.createdDate.dayIndex()
        }
        // A header is emitted only when the day differs from the previous item. Days 5, 5, 6, 5
        // therefore give three headers, because returning to an earlier day starts a new group.
        if (previousDay != day) {
          previousDay = day
          // Date section
          val t = item.effectiveDate ?: item.createdDate
          // The formatted date is uppercased with Locale.ROOT, so casing does not change with the
          // device locale's rules.
          Text(
            text = dateFormatter.format(
              timestamp = t,
              dateFormat = DateFormatter.DateFormat._JANUARY,
              inTimeZone = true,
            ).uppercase(Locale.ROOT),
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = dimensionResource(id = R.dimen.margin_small)),
            color = colorResource(R.color.ekke50),
            textAlign = TextAlign.Start,
            style = virtuagymTypography.bodyMedium
              .copy(
                fontWeight = FontWeight.Bold,
              ),
          )
          Spacer(Modifier.padding(top = dimensionResource(id = R.dimen.margin_small)))
        }
        // All items below the header
        CreditDetailsRow(
          item,
          dateFormatter,
          isEditable,
          state.clubMemberCredit?.isUnlimited ?: false,
          null,
        )
      }
      // The footer is drawn after all rows, and only when the page defines one.
      page.pageFooterTextResId?.let { textResId ->
        Text(
          text = stringResource(id = textResId),
          modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(id = R.dimen.margin_medium)),
          color = colorResource(R.color.ekke40),
          textAlign = TextAlign.Center,
          style = virtuagymTypography.bodySmall,
        )
      }
      // navigationBarsPadding keeps the end of the list clear of the system navigation bar.
      Spacer(
        modifier = Modifier
          .navigationBarsPadding(),
      )
    }
  }
}
