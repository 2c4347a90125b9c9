/*
 * Type token for resolving ConnectionWriter, requested twice by the job queue provider.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionWriter
import org.kodein.di.TypeReference

class ConnectionWriterInstanceToken : TypeReference<ConnectionWriter>()
