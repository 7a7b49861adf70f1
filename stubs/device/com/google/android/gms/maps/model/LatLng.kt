/*
 * Stand-in for Google Play Services Maps' LatLng (the maps SDK is served by Google's own repository, not Maven
 * Central): a point in degrees, as the GPS path and training summary hand it to the map.
 */
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
