package de.ixnora.mifare.domain.device

import device.model.SerialNumber
import io.reactivex.Flowable
import java.util.UUID

/**
 * Offers a queue of [jobs][Job].
 */
interface JobQueue {

    /**
     * Finds the [job][Job] with the specified [id].
     *
     * @param id  Identifier of the job to find
     *
     * @return
     *            the [job][Job] or `null`,
     *            if no [job][Job] with the specified [id] exists in the queue
     */
    fun getJob(id: UUID): Job?

    /**
     * Queries the list of all queued [jobs][Job].
     *
     * @param jobType
     *      one or more [job types][Job.jobType] to filter the result list;
     *      if empty, then return all [jobs][Job]
     *
     * @return
     *      list of all queued [jobs][Job]
     */
    fun getJobs(vararg jobType: Job.JobType): List<Job>

    /**
     * Streams the queued jobs with the same filtering as getJobs, so an empty jobType emits every
     * job.
     */
    fun observeJobs(vararg jobType: Job.JobType): Flowable<List<Job>>

    /**
     * Enqueues a new [job][Job], unless an unfinished [job][Job] of the same type
     * for the same device is already queued.
     *
     * A new [job][Job] replaces the current [job][Job] if this is still in the state of WAITING.
     * Otherwise, if [replace] is `true` and another [job][Job] follows the current one,
     * that following [job][Job] is replaced; else the new [job][Job] is appended.
     *
     * @param deviceSerialNumber
     *      the [serial number][SerialNumber] of the device the [job][Job] is for
     * @param jobType
     *      type of the [job][Job]
     * @param replace
     *      whether the [job][Job] following the current one should be replaced
     *
     * @return
     *      the already queued or the newly created [job][Job]
     */
    fun enqueue(deviceSerialNumber: SerialNumber, jobType: Job.JobType, replace: Boolean = false): Job
}
