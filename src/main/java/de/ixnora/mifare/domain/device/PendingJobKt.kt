/*
 * First unfinished job for a serial number among the given types, or null.
 */
package de.ixnora.mifare.domain.device

import device.model.SerialNumber

fun JobQueue.findJob(deviceSerialNumber: SerialNumber, vararg jobType: Job.JobType): Job? =
    getJobs(*jobType).firstOrNull { it.serialNumber == deviceSerialNumber && !it.status.isFinished }
