package velrato.android.networking.factory.model

class AccessTokenV2RefreshInteractor
