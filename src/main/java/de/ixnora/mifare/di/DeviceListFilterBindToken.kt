/*
 * Type token that keeps the DeviceListFilter type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DeviceListFilter
import org.kodein.di.TypeReference

class DeviceListFilterBindToken : TypeReference<DeviceListFilter>()
