/*
 * Base for jobs bound to one device: it exposes the serial number and connection handle, gives
 * each instance a random UUID, and leaves execute, type and status to subclasses.
 */
package de.ixnora.mifare.domain.device

import device.model.SerialNumber
import java.util.UUID

abstract class DeviceJob(
    protected val deviceSerialNumber: SerialNumber,
    protected val deviceConnection: ConnectionHandle

) : Job {
    override val serialNumber: SerialNumber = deviceSerialNumber
    val connection: ConnectionHandle = deviceConnection
    final override val id: UUID = UUID.randomUUID()

    /** Starts the job. */
    abstract fun execute()

    override fun toString(): String {
        return "[$id, $serialNumber, $jobType, $status]"
    }
}
