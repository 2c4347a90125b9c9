/*
 * Filters and orders the scanned device list for display, reading every setting live from
 * AppSettings so that changes apply on the next call. filterDevices first keeps devices whose
 * serial hex or alias contains the search text. It then applies the signal threshold, the
 * outdated-state filter and finally the chosen sort. The properties below read and write those
 * same stored settings.
 */
package de.ixnora.mifare.devices

import de.ixnora.mifare.service.storage.AppSettings
import common.util.HexFormatter
import de.ixnora.mifare.ui.discovery.state.ScannedDeviceWrapper as ScannedDevice
import de.ixnora.mifare.ui.discovery.state.UpdateState

class DeviceListFilter(private val presentationOptionStore: AppSettings) {

    private val rssiFilter: (List<ScannedDevice>) -> List<ScannedDevice> = { list: List<ScannedDevice> ->
        if (presentationOptionStore.isFilterActive) {
            // The comparison is strict: with a threshold of -80, a device at -80 is dropped and
            // one at -79 is kept.
            list.filter { device -> device.signalValue > presentationOptionStore.filterDbm }
        } else {
            list
        }
    }

    private val namedDevicesFilter: (List<ScannedDevice>) -> List<ScannedDevice> = { list: List<ScannedDevice> ->
        if (presentationOptionStore.isOutdatedFilterActive) {
            // Removes only devices whose state is Available with no availableVersion; every other
            // state passes.
            list.filter { device -> !(device.stateValue is UpdateState.Available && (device.stateValue as UpdateState.Available).availableVersion == null) }
        } else {
            list
        }
    }

    private val sortFilter: (List<ScannedDevice>) -> List<ScannedDevice> = { list: List<ScannedDevice> ->
        when(presentationOptionStore.deviceSortOptions) {
            // Oldest scan comes first. sortedBy is stable, so equal keys keep their incoming
            // order.
            AppSettings.SortOption.TIMED -> list.sortedBy {
                    device -> device.scannedMillis
            }

            AppSettings.SortOption.NAME_ASC -> list.sortedBy {
                    device -> device.displayName
            }

            AppSettings.SortOption.NAME_DESC -> list.sortedByDescending {
                    device -> device.displayName
            }
        }
    }

    var searchText: String = ""

    var minRssi: Int
        get() = presentationOptionStore.filterDbm
        set(value) { presentationOptionStore.filterDbm = value }

    var sortEnabled: Boolean
        get() = presentationOptionStore.isOutdatedFilterActive
        set(value) { presentationOptionStore.isOutdatedFilterActive = value }

    var rssiFilterOn: Boolean
        get() = presentationOptionStore.isFilterActive
        set(value) {
            presentationOptionStore.isFilterActive = value
            // Switching the filter either way also resets the threshold to -100.
            presentationOptionStore.filterDbm = -100
        }

    // The NFC hint shows once a run while the stored setting allows it
    var namedOnly: Boolean = presentationOptionStore.shouldShowNfcHint

    fun setNfcEnabled(enabled: Boolean) {
        presentationOptionStore.shouldShowNfcHint = enabled
    }

    var hideUnnamed: Boolean
        get() = presentationOptionStore.shouldShowNotFoundHint
        set(value) { presentationOptionStore.shouldShowNotFoundHint = value }

    var sortOrder: AppSettings.SortOption
        get() = presentationOptionStore.deviceSortOptions
        set(value) { presentationOptionStore.deviceSortOptions = value }

    fun filterDevices(devices: List<ScannedDevice>): List<ScannedDevice> {
        // An empty search text matches every device, since contains of an empty string is true.
        // Matching ignores case, and a null alias never matches.
        return devices
            .filter { HexFormatter.toHex(it.serialNumber.middle).contains(
searchText, true)
                    || it.alias?.contains(searchText, true) == true }
            .let(rssiFilter)
            .let(namedDevicesFilter)
            .let(sortFilter)
    }
}
