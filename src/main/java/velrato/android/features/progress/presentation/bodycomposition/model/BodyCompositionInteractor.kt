package velrato.android.features.progress.presentation.bodycomposition.model

import javax.inject.Inject

/** Body composition measurements; the profile's performance tab hands it on. */
class BodyCompositionInteractor @Inject constructor()
