/*
 * Declares an injectable in-app payment mapper with no members.
 */
package velrato.android.common.domain.model.payment

import javax.inject.Inject

class IABPaymentMapper @Inject constructor()
