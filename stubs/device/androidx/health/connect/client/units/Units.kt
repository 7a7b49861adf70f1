package androidx.health.connect.client.units

class Length private constructor(val inMeters: Double) {
    val inKilometers: Double
        get() = inMeters / 1000.0
    val inMiles: Double
        get() = inMeters / 1609.344

    companion object {
        fun meters(value: Double) = Length(value)
    }
}

class Energy private constructor(val inKilocalories: Double) {
    companion object {
        fun kilocalories(value: Double) = Energy(value)
    }
}
