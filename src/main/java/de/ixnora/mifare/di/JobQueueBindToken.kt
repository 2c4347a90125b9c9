/*
 * Type token that keeps the JobQueue interface type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.JobQueue
import org.kodein.di.TypeReference

class JobQueueBindToken : TypeReference<JobQueue>()
