/*
 * The ways the diary can show a day; only the default exists.
 */
package velrato.android.common.data.activity

enum class DiaryViewType { DEFAULT }
