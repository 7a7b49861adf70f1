package velrato.android.common.presentation.widget.picker

/** The steps a value picker (and a graph axis) moves by. */
enum class Increment(val value: Float) {
    TENTH(0.1f),
    HALF(0.5f),
    ONE(1f);

    companion object {
        fun fromValue(value: Float): Increment = entries.first { it.value == value }
    }
}
