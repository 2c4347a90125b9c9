package de.ixnora.mifare.domain.device

import de.ixnora.mifare.device.model.DeviceAliveState
import io.reactivex.Flowable
import io.reactivex.Single
import device.model.SerialNumber
import java.util.UUID

interface Job {
    /** The unique ID of the job. */
    val id: UUID

    /** The serial number of the device. */
    val serialNumber: SerialNumber

    /** The type of job. */
    val jobType: JobType

    /** The alive state of the device for the job. */
    val aliveState: DeviceAliveState?

    /** The status of the job. */
    val status: JobStatus

    /** The throwable of the failed job. */
    val throwable: Throwable?

    val retryCount: Int

    /** Observe the job status changes. */
    fun observeStatus(): Flowable<JobStatus>

    /** Cancel the job. */
    fun cancel()

    /**
     * Converts the job to a Single that succeeds with the job if it finished
     * successfully and fails with the job's throwable otherwise.
     */
    fun toSingle(): Single<Job> {
        // Only SUCCESS yields the job. FAIL and CANCELED both become errors carrying
        // this.throwable as read when the finished status arrives.
        return this.observeStatus()
            .filter { it.isFinished }
            .flatMapSingle {
                if (it == JobStatus.SUCCESS) {
                    Single.just(this)
                } else {
                    Single.error(this.throwable!!)
                }
            }
            .firstOrError()

    }

    /** Available job types. */
    enum class JobType {
        /** Job used to get the alive data. */
        GET_ALIVE,

        /** Job used to update the firmware. */
        UPDATE_FIRMWARE,

        /** Job used to write provisioning data. */
        WRITE_PROVISIONING
    }

    /** Available job statuses. */
    enum class JobStatus {
        WAITING,
        CONNECTING,
        IN_PROGRESS,
        /**
         * SUCCESS, FAIL and CANCELED are the terminal states counted by isFinished. Adding another
         * terminal state requires updating that getter.
         */
        SUCCESS,
        FAIL,
        CANCELED;

        /** Indicates if the status is a finished state. */
        val isFinished: Boolean
            get() = this == SUCCESS || this == FAIL || this == CANCELED
    }
}
