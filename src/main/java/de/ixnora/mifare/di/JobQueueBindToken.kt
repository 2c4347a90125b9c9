package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.JobQueue
import org.kodein.di.z

/**
 * Typed as JobQueue, while DefaultJobQueueProvider returns the concrete DefaultJobQueue.
 */
class JobQueueBindToken : z<JobQueue>()
