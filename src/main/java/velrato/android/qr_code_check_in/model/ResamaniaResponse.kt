package velrato.android.qr_code_check_in.model

/** The member's Resamania identificator, the badge number that signs the code and the code's size. */
data class ResamaniaResponse(
    val identificator_id: String,
    val badge_number: String,
    val size_requirements: SizeRequirements
) {
    data class SizeRequirements(val width_percentage: Int?)
}
