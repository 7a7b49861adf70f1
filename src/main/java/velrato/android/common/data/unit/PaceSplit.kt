package velrato.android.common.data.unit

/**
 * One km or mile of a GPS path: [distance] in those units, [duration] in seconds, [elevation] the
 * climb over it (metres, or feet for miles), and where the split ends.
 */
class PaceSplit(
    var distance: Double,
    var duration: Double,
    var elevation: Double,
    var latitude: Double? = null,
    var longitude: Double? = null,
)
