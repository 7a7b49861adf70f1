/*
 * Maps the API's credit and credit items into the screen's models. It renames the snake_case
 * fields and turns the timestamps, which are in seconds, into Timestamp values.
 */
package velrato.android.credit_history.screen.credits.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.credit_history.data.CreditItemJsonModel
import velrato.android.credit_history.data.CreditJsonModel

data class ClubMemberCredit(val title: String, val balance: Int, val isUnlimited: Boolean)

/** Credits issued (amount > 0) or used (amount < 0); effective on effectiveDate, else when created. */
data class CreditItem(
    val amount: Int,
    val note: String?,
    val createdDate: Timestamp,
    val effectiveDate: Timestamp?,
    val expirationDate: Timestamp?,
)

/**
 * The item list is not carried over; items are mapped separately with toCreditItem.
 */
fun CreditJsonModel.toClubMemberCredit() = ClubMemberCredit(title, balance, is_unlimited)

/**
 * Effective and expiration timestamps that are null stay null; only created_timestamp is always
 * converted.
 */
fun CreditItemJsonModel.toCreditItem() = CreditItem(
    amount,
    note,
    Timestamp.fromLong(created_timestamp),
    effective_timestamp?.let { Timestamp.fromLong(it) },
    expiration_timestamp?.let { Timestamp.fromLong(it) },
)
