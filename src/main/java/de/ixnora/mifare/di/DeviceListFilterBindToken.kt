package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DeviceListFilter
import org.kodein.di.z

/**
 * Carries DeviceListFilter from devices, matching DeviceListFilterProvider's result.
 */
class DeviceListFilterBindToken : z<DeviceListFilter>()
