package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.DefaultJobQueue
import de.ixnora.mifare.domain.device.JobFactory
import org.kodein.di.d0
import org.kodein.di.g0.l

internal object DefaultJobQueueProvider : (l) -> DefaultJobQueue {
    override fun invoke(singleton: l): DefaultJobQueue {
        // ConnectionWriter is requested twice, once for JobFactory and once for the queue. Whether
        // both get one object depends on how that token is bound.
        return DefaultJobQueue(
            JobFactory(
                singleton.d().b(d0.c(FirmwareUpdaterInstanceToken()), null),
                singleton.d().b(d0.c(ConnectionWriterInstanceToken()), null),
                singleton.d().b(d0.c(AppSettingsInstanceToken()), null)
            ),
            singleton.d().b(d0.c(ConnectionWriterInstanceToken()), null)
        )
    }
}
