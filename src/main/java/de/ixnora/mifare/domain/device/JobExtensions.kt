package de.ixnora.mifare.domain.device

import de.ixnora.android.device.exception.WaitingResponseException
import io.reactivex.Flowable

/**
 * Checks whether the third cause in the chain of the job's throwable
 * is a [WaitingResponseException].
 */
fun Job.hasWaitingResponseCause(): Boolean {
    // Exactly three levels deep. A null throwable, a shorter chain or the exception at any other
    // depth gives false.
    return throwable?.cause?.cause?.cause is WaitingResponseException
}

/**
 * Observes the status changes of the job and emits the job itself instead of its status.
 */
fun Job.observeState(): Flowable<Job> {
    // Emits the same job instance on each status change, so its fields must be read at emission
    // time.
    return observeStatus().map { this }
}
