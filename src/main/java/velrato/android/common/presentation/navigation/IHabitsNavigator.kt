package velrato.android.common.presentation.navigation

/** Opens the habits screens from outside the habits feature. */
interface IHabitsNavigator
