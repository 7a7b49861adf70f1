package velrato.android.common.data.home

import javax.inject.Inject

/** The promotions the app shows the user (the home screen's and the training summary's). */
class PromotionInteractor @Inject constructor()
