/*
 * Type token for resolving the ConnectionReader instance, as DeviceNavigatorProvider does.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionReader
import org.kodein.di.TypeReference

class ConnectionReaderInstanceToken : TypeReference<ConnectionReader>()
