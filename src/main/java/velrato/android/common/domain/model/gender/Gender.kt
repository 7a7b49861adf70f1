/*
 * The three values a user's gender can take.
 */
package velrato.android.common.domain.model.gender

enum class Gender { MALE, FEMALE, OTHER }
