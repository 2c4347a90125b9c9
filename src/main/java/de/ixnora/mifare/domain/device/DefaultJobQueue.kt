/*
 * Keeps an ordered list of device jobs and runs them one at a time. Enqueueing either reuses an
 * unfinished job with the same serial number and type or creates one through the factory, then
 * inserts it and tries to start the head job. The started job's status stream is watched. When
 * that stream completes, the queue may disconnect the device, publishes the list, drops finished
 * jobs and starts the next waiting job, so each job's completion chains into the next. List
 * changes are pushed through a behavior subject, so new observers get the latest list at once.
 */
package de.ixnora.mifare.domain.device

import device.model.SerialNumber
import de.ixnora.mifare.domain.device.Job.JobStatus
import de.ixnora.mifare.domain.device.Job.JobType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Collections
import java.util.UUID
import timber.log.Timber


/**
 * Standard implementation of a [JobQueue].
 *
 * @param jobFactory
 *      the factory to create jobs
 */
class DefaultJobQueue internal constructor(private val jobFactory: JobFactory, private val connector: ConnectionWriter) : JobQueue {

    /**
     * Guards compound check-then-act steps. The list is also synchronized on itself, but that only
     * covers single calls.
     */
    private val lock = Any()
    private val queue = Collections.synchronizedList(ArrayList<DeviceJob>())
    /**
     * Starts with an empty snapshot, so observers receive a list as soon as they subscribe.
     */
    private val queueSubject = BehaviorSubject.createDefault(queue.toList())
    /**
     * Subscription to the status of the most recently started job. It is replaced each time a job
     * starts.
     */
    private var subscription: Disposable? = null

    override fun getJob(id: UUID): DeviceJob? = synchronized(lock) {
        queue.firstOrNull { it.id == id }
    }

    override fun getJobs(vararg jobType: JobType): List<DeviceJob> = synchronized(lock) {
        // No types means no filter. For example, getJobs() returns a copy of every queued job.
        if (jobType.isEmpty()) {
            queue.toList()
        } else {
            queue.filter { jobType.contains(it.jobType) }
        }
    }

    /**
     * Filters each emitted list per call, so an empty vararg passes the whole list. Buffered
     * backpressure keeps every update for slow subscribers.
     */
    override fun observeJobs(vararg jobType: JobType): Flowable<List<Job>> = queueSubject
        .toFlowable(BackpressureStrategy.BUFFER)
        .map { filterByJobType(jobType, it) }

    @Suppress("SameParameterValue")
    override fun enqueue(deviceSerialNumber: SerialNumber, jobType: JobType, replace: Boolean): DeviceJob = synchronized(lock) {
        Timber.d("Enqueue new job (%s, %s, %s)", deviceSerialNumber.hex, jobType, replace)
        // Makes repeated calls idempotent: while a job for this serial and type is unfinished, the
        // same job is returned instead of a duplicate.
        val job = findExistingJob(deviceSerialNumber, jobType) ?: jobFactory.createJob(jobType, deviceSerialNumber)
        Timber.d("Prepared job %s", job)
        // Only a waiting job not yet in the list is inserted. A reused queued job is returned
        // unchanged.
        if (job.status === JobStatus.WAITING && job !in queue) {
            insertJob(job, replace)
            startNextJob()
        }
        // Runs on every call, so finished jobs are pruned even when nothing was inserted.
        removeFinishedJobs()
        job
    }

    private fun removeFinishedJobs() = synchronized(lock) {
        if (queue.isNotEmpty()) {
            if (queue.removeAll { it.status.isFinished }) {
                queueSubject.onNext(queue)
            }
        }
    }

    /**
     * Finished jobs are skipped, so once a job finishes, the same serial and type gets a new job.
     */
    private fun findExistingJob(deviceSerialNumber: SerialNumber, jobType: JobType?) = queue
        .filter { it.status.isFinished.not() }
        .firstOrNull { it.serialNumber == deviceSerialNumber && it.jobType == jobType }

    /**
     * Only the first unfinished job counts. If it is already past WAITING, this returns null, so
     * no second job starts while one is in progress.
     */
    private fun findActiveJob(): DeviceJob? = queue
        .firstOrNull { !it.status.isFinished }
        ?.takeIf { it.status === JobStatus.WAITING }

    private fun filterByJobType(jobType: Array<out JobType>, list: List<DeviceJob>) = list
        .filter { jobType.isEmpty() || it.jobType in jobType }
        .map { it as Job }

    private fun startNextJob() {
        val job: DeviceJob = findActiveJob() ?: return

        subscription = job.observeStatus().observeOn(Schedulers.io()).subscribeBy({ throwable ->
            Timber.e(job.throwable)
        }, {
            // The device stays connected when the next job is for the same serial number or the
            // finished job is waiting on a response.
            val activeJob = findActiveJob()
            if (activeJob?.serialNumber != job.serialNumber && !job.hasWaitingResponseCause()) {
                connector.disconnect(job.serialNumber)
            }
            // Disposed before the recursive start, which assigns a new subscription.
            subscription?.dispose()
            queueSubject.onNext(queue)
            removeFinishedJobs()
            startNextJob()
        })
        job.execute()
    }

    private fun insertJob(job: DeviceJob, replace: Boolean) {
        Timber.d("Schedule job %s", job)
        val currentJob = queue.firstOrNull()
        when (currentJob?.status) {
            null -> {
                queue.add(job)
            }
            // a current job that has not started yet is replaced
            JobStatus.WAITING -> {
                // Example: if the head is a waiting job for lock A and a job for lock B is
                // enqueued, B takes slot 0 and A is dropped.
                queue[0] = job
            }
            else -> if (replace && queue.size > 1) {
                // With a running head and replace set, the job right after it is overwritten. With
                // only the head present, the job is appended instead.
                queue[1] = job
            } else {
                queue.add(job)
            }
        }
        queueSubject.onNext(queue)
    }
}
