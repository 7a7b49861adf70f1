package velrato.android.networking.factory

/**
 * Handler to get new V2 access tokens.
 */
interface AuthTokenV2Interactor
