/*
 * Builds a DefaultJobQueue whose JobFactory is assembled from the untagged firmware updater,
 * connection writer and app settings.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.domain.device.DefaultJobQueue
import de.ixnora.mifare.domain.device.JobFactory
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object DefaultJobQueueProvider : (NoArgSimpleBindingKodein<*>) -> DefaultJobQueue {
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): DefaultJobQueue {
        // ConnectionWriter is resolved twice, for the factory and for the queue; they share one
        // object only if its binding returns the same instance each time.
        return DefaultJobQueue(
            JobFactory(
                singleton.dkodein.Instance(TT(FirmwareUpdaterInstanceToken()), null),
                singleton.dkodein.Instance(TT(ConnectionWriterInstanceToken()), null),
                singleton.dkodein.Instance(TT(AppSettingsInstanceToken()), null)
            ),
            singleton.dkodein.Instance(TT(ConnectionWriterInstanceToken()), null)
        )
    }
}
