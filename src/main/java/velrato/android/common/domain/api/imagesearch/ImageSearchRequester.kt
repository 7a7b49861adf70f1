package velrato.android.common.domain.api.imagesearch

import javax.inject.Inject

/** Nothing in this code searches images yet; the class stands for its Dagger factory. */
class ImageSearchRequester @Inject constructor()
