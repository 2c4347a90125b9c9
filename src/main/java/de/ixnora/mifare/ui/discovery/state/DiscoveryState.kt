/*
 * Immutable states of the discovery screen, each carrying the device list and the scan flag.
 * withDevices and withScanActive return a copy of the same subclass with one field replaced, so
 * list or scan updates never change which kind of state the screen is in.
 */
package de.ixnora.mifare.ui.discovery.state

/**
 * Each subclass overrides scanActive with its own property and passes the same value to this
 * constructor.
 */
sealed class DiscoveryState(open val scanActive: Boolean) {

    abstract val devices: List<ScannedDeviceWrapper>

    abstract fun withDevices(devices: List<ScannedDeviceWrapper>): DiscoveryState
    abstract fun withScanActive(active: Boolean): DiscoveryState

    data class Discovering(
        override val devices: List<ScannedDeviceWrapper>,
        override val scanActive: Boolean
    ) : DiscoveryState(scanActive) {
        override fun withDevices(devices: List<ScannedDeviceWrapper>) = copy(devices = devices)
        override fun withScanActive(active: Boolean) = copy(scanActive = active)
    }

    /**
     * Indicates whether user action is required.
     */
    data class Updating(
        val actionRequired: Boolean,
        override val devices: List<ScannedDeviceWrapper>,
        override val scanActive: Boolean
    ) : DiscoveryState(scanActive) {
        /**
         * These copies keep actionRequired as it was. Only a newly built Updating can change that
         * value.
         */
        override fun withDevices(devices: List<ScannedDeviceWrapper>) = copy(devices = devices)
        override fun withScanActive(active: Boolean) = copy(scanActive = active)
    }

    /**
     * Still keeps the device list and scan flag, so the screen can go on showing devices while
     * reporting the permission problem.
     */
    data class PermissionError(
        override val devices: List<ScannedDeviceWrapper>,
        override val scanActive: Boolean
    ) : DiscoveryState(scanActive) {
        override fun withDevices(devices: List<ScannedDeviceWrapper>) = copy(devices = devices)
        override fun withScanActive(active: Boolean) = copy(scanActive = active)
    }

}
