/*
 * Holds a three-part version with string parsing, ordering and a check for crossing the
 * major-version threshold of 5.
 */
package app.firmware.update.model

data class FirmwareVersion(
        val major: Int,
        val minor: Int,
        val patch: Int
) {

    override fun toString(): String = "$major.$minor.$patch"

    fun isMigrationFrom(another: Int): Boolean =
        another < MAJOR_THRESHOLD && major >= MAJOR_THRESHOLD

    companion object {

        private const val MAJOR_THRESHOLD = 5

        fun parse(version: String): FirmwareVersion {
            // Strips every R or r and reads the first three dot-separated parts, so R1.2.3 gives
            // 1.2.3; fewer parts or non-numbers throw.
            version.replace("R", "")
                    .replace("r", "")
                    .split(".")
                    .apply {
                        return FirmwareVersion(get(0).toInt(), get(1).toInt(), get(2).toInt())
                    }
        }
    }

    /**
     * Orders by major, then minor, then patch, and a null argument counts as smaller, giving 1.
     * For example, 1.2.3 against 1.3.0 returns -1.
     */
    fun compareWith(another: FirmwareVersion?): Int =
            when {
                another == null -> 1
                // same version
                major == another.major &&
                        minor == another.minor &&
                        patch == another.patch ->
                    0
                // this < another - return -1
                another.major >= major &&
                        (another.major != major || another.minor >= minor) &&
                        (another.major != major || another.minor != minor || another.patch >= patch) ->
                    -1
                // this > another - return 1
                else -> 1
            }
}
