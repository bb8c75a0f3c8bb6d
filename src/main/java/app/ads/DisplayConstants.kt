package app.ads

/**
 * Screen metrics, filled by CustomApplication while metricsLoaded is unset.
 */
object DisplayConstants {
    var metricsLoaded = false
    var screenWidth = 0
    var screenHeight = 0
    var density = 0f
}
