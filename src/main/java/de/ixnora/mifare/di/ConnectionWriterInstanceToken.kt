package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.ConnectionWriter
import org.kodein.di.z

/**
 * Requested twice per DefaultJobQueueProvider call; distinct from ConnectionWriterBindToken.
 */
class ConnectionWriterInstanceToken : z<ConnectionWriter>()
