/*
 * Type token that keeps the ConnectionWriter type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionWriter
import org.kodein.di.TypeReference

class ConnectionWriterBindToken : TypeReference<ConnectionWriter>()
