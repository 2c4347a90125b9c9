/*
 * Type token that keeps the ConnectionReader type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionReader
import org.kodein.di.TypeReference

class ConnectionReaderBindToken : TypeReference<ConnectionReader>()
