/*
 * Builds a FirmwareLogger for a Kodein binding, giving it the untagged Android Context instance.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.firmware.FirmwareLogger
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FirmwareLoggerProvider : (NoArgSimpleBindingKodein<*>) -> FirmwareLogger {
    /**
     * The untagged Context binding is the one passed in.
     */
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): FirmwareLogger {
        return FirmwareLogger(
            singleton.dkodein.Instance(TT(ContextInstanceToken()), null)
        )
    }

}
