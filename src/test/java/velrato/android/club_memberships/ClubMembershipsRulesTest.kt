/*
 * Checks rules of the memberships feature without any screens. It covers invoice status codes, how
 * InvoicesOverviewViewModel groups invoices by month and by year, how the mapper built from its
 * factories turns membership JSON into items and club settings, and how membership status names
 * are parsed. The day() helper parses yyyy-MM-dd with SimpleDateFormat in the default time zone.
 * Expected dates go through the same helper, so comparisons hold in any zone.
 */
package velrato.android.club_memberships

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.club_memberships.screen.invoices.model.InvoicesDetailState
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel.ListViewOptions
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.invoices.model.Invoice
import velrato.android.common.domain.api.invoices.model.InvoiceStatus
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester
import velrato.android.common.domain.api.memberships.jsonmodel.ClubMembershipsJsonModel
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipAddonJsonModel
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipClubSettingsJsonModel
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipDiscountJsonModel
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipItemJsonModel
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipPauseJsonModel
import velrato.android.common.domain.api.memberships.model.ClubMembershipMapper_Factory
import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItemMapper_Factory
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItemMapper_Factory
import velrato.android.common.domain.api.memberships.model.MembershipStatus
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ClubMembershipsRulesTest {

    private fun day(date: String) = Timestamp(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!!.time)

    /**
     * The same day goes into two fields, once at 12:00 and once at midnight.
     */
    private fun invoice(id: String, date: String) =
        Invoice(id, day(date).withTime(12, 0, 0), "Fee", "10.00", "EUR", "Direct debit", InvoiceStatus.PAID, "preview", null, day(date))

    /**
     * Builds a real view model with a real requester and uses only groupInvoicesByTimeframe on it.
     * The invoices go in out of order (a, b, c, d), so the expected order can only come from the
     * grouping, and each group comes back as a list of invoice ids.
     */
    private fun groups(option: ListViewOptions): Map<String, List<String>> {
        val viewModel = InvoicesOverviewViewModel(
            InvoicesDetailState.defaultState, InvoicesApiRequester(), 100, 10,
            ExternalActionHandler(Robolectric.buildActivity(Activity::class.java).get()), DateFormatter(), NetworkDetector(VelratoAppBase.getInstance()),
        )
        val invoices = listOf(invoice("a", "2024-01-20"), invoice("b", "2025-01-05"), invoice("c", "2024-12-10"), invoice("d", "2025-01-25"))
        return viewModel.groupInvoicesByTimeframe(invoices, option).mapValues { (_, group) -> group.map { it.invoiceId } }
    }

    @Test
    fun `invoice status codes 1, 2 and 3 (and 0) are read, any other code is refused`() {
        // Codes 0 and 3 both give OUTSTANDING, 1 gives PENDING and 2 gives PAID.
        assertEquals(
            listOf(InvoiceStatus.OUTSTANDING, InvoiceStatus.PENDING, InvoiceStatus.PAID, InvoiceStatus.OUTSTANDING),
            listOf(0, 1, 2, 3).map { InvoiceStatus.fromInt(it) },
        )
        // Code 4 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { InvoiceStatus.fromInt(4) }
    }

    @Test
    fun `invoices grouped by month make one group per month of each year, newest month and invoice first`() {
        // The two Januaries become separate groups because the year is part of the key. Within
        // January 2025, d (the 25th) comes before b (the 5th).
        assertEquals(
            mapOf("January 2025" to listOf("d", "b"), "December 2024" to listOf("c"), "January 2024" to listOf("a")),
            groups(ListViewOptions.MONTHLY),
        )
    }

    @Test
    fun `invoices grouped by year put the newest year and invoice first`() {
        // By year, the December invoice c joins a, and the newer invoice comes first in each year.
        assertEquals(mapOf("2025" to listOf("d", "b"), "2024" to listOf("c", "a")), groups(ListViewOptions.YEARLY))
    }

    @Test
    fun `a membership is mapped with its dates, pauses in order and its price text, a bad date standing for now`() {
        // The mapper is built straight from its generated factories, with no component involved.
        val mapper = ClubMembershipMapper_Factory.create(ClubMembershipsItemMapper_Factory.create(), ClubMembershipsClubSettingsItemMapper_Factory.create()).get()
        // The end date "someday" cannot be parsed, and the pauses are listed later one first, the
        // second with no end.
        val json = MembershipItemJsonModel(
            contract_number = "C-1", contract_start_date = "2024-03-01", contract_end_date = "someday", status = "Paused",
            addons = listOf(MembershipAddonJsonModel(name = "Towel", start_date = "2024-03-01", price = "5.00")),
            discounts = listOf(MembershipDiscountJsonModel(name = "Student", start_date = "2024-03-01", end_date = "2024-06-30", amount = "10%")),
            pauses = listOf(MembershipPauseJsonModel("2024-08-01", "2024-08-14"), MembershipPauseJsonModel("2024-05-01", null)),
            price = "49.95", payment_currency_sign = "€", price_term = "per month",
        )
        // Read before mapping, so the unparseable end date can be checked to lie between this time
        // and the time after mapping.
        val before = System.currentTimeMillis()

        val memberships = mapper.fromJsonModel(ClubMembershipsJsonModel(listOf(json), MembershipClubSettingsJsonModel(membership_pause_min_days = 7, membership_pause_max_days = 30)))

        val membership = memberships.clubMembershipItems.single()
        assertEquals(day("2024-03-01"), membership.contractStartDate)
        assertTrue(membership.contractEndDate.toMillis() in before..System.currentTimeMillis())
        assertEquals(MembershipStatus.PAUSED, membership.status)
        // The pauses come out sorted by start date, and a missing end date stays null.
        assertEquals(listOf(day("2024-05-01") to null, day("2024-08-01") to day("2024-08-14")), membership.pauses.map { it.startDate to it.endDate })
        // The full price text is the currency sign, the price, a space and the price term.
        assertEquals("€49.95 per month", membership.fullPriceText)
        assertEquals("5.00", membership.addons.single().priceText)
        assertEquals(day("2024-06-30"), membership.discounts.single().endDate)
        assertEquals("10%", membership.discounts.single().amountText)
        // The club's pause limits pass through unchanged as 7 and 30.
        assertEquals(7 to 30, memberships.clubMembershipsClubSettingsItem.let { it.membershipPauseMinDays to it.membershipPauseMaxDays })
    }

    @Test
    fun `membership statuses are read in any case, and an unknown one counts as inactive`() {
        // Matching ignores case, and the unknown name "frozen" falls back to INACTIVE.
        assertEquals(
            listOf(MembershipStatus.ACTIVE, MembershipStatus.UPCOMING, MembershipStatus.PAUSED, MembershipStatus.INACTIVE, MembershipStatus.INACTIVE),
            listOf("ACTIVE", "upcoming", "Paused", "inactive", "frozen").map { MembershipStatus.fromString(it) },
        )
    }
}
