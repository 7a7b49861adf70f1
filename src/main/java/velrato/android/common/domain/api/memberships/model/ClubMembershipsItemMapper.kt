/*
 * Converts membership JSON models from the API into ClubMembershipsItem domain objects.
 * fromJsonModels maps a list by calling fromJsonModel on each entry. fromJsonModel copies the
 * scalar fields, builds the addon, discount and pause lists, and sends every date string through
 * apiDateStringToDate. Pauses are sorted by start time, while addons and discounts keep the API
 * order.
 */
package velrato.android.common.domain.api.memberships.model

import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.memberships.jsonmodel.MembershipItemJsonModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class ClubMembershipsItemMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<MembershipItemJsonModel, ClubMembershipsItem> {
    /**
     * The output has the same size and order as the input, and an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<MembershipItemJsonModel>): List<ClubMembershipsItem> =
        jsonModels.map { jsonModel -> fromJsonModel(jsonModel) }

    override fun fromJsonModel(jsonModel: MembershipItemJsonModel): ClubMembershipsItem = ClubMembershipsItem(
        contractNumber = jsonModel.contract_number,
        contractDbId = jsonModel.contract_db_id,
        contractPublicUrl = jsonModel.contract_public_url,
        name = jsonModel.membership_name,
        contractStartDate = apiDateStringToDate(jsonModel.contract_start_date),
        contractEndDate = apiDateStringToDate(jsonModel.contract_end_date),
        status = MembershipStatus.fromString(jsonModel.status),
        addons = jsonModel.addons.map {
            MembershipAddon(
                name = it.name,
                isActive = it.is_active,
                startDate = apiDateStringToDate(it.start_date),
                endDate = it.end_date?.let { apiDateStringToDate(it) },
                priceText = it.price,
            )
        },
        discounts = jsonModel.discounts.map {
            MembershipDiscount(
                name = it.name,
                isActive = it.is_active,
                startDate = apiDateStringToDate(it.start_date),
                endDate = it.end_date?.let { apiDateStringToDate(it) },
                amountText = it.amount,
            )
        },
        pauses = jsonModel.pauses
            .map {
                MembershipPause(
                    startDate = apiDateStringToDate(it.start_date),
                    endDate = it.end_date?.let { apiDateStringToDate(it) },
                )
            }
            .sortedBy { it.startDate.getMillis() },
        credits = jsonModel.credits,
        paymentMethod = jsonModel.payment_method_formatted,
        price = jsonModel.price,
        currencySign = jsonModel.payment_currency_sign,
        priceTerm = jsonModel.price_term,
        fullPriceText = "${jsonModel.payment_currency_sign}${jsonModel.price} ${jsonModel.price_term}",
        isCancellationScheduled = jsonModel.is_cancellation_scheduled,
        isAutoRenewed = jsonModel.is_auto_renewed,
    )

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared. It parses in the device's default time zone, so results fall at
     * local midnight.
     */
    private fun apiDateFormatter(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    // Falls back to the current time when the date string is missing or malformed.
    private fun apiDateStringToDate(dateString: String): Timestamp {
        return try {
            // Only the leading yyyy-MM-dd part is read, so trailing text is ignored. The elvis
            // covers a null parse result.
            val date = apiDateFormatter().parse(dateString) ?: Date()
            Timestamp(date.time, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            val date = Date()
            Timestamp(date.time, TimeUnit.MILLISECONDS)
        }
    }
}
