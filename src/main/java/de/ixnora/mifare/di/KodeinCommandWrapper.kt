package de.ixnora.mifare.di

import de.ixnora.mifare.service.base.KodeinService
import io.janet.ActionHolder
import io.janet.ActionService
import io.janet.ActionServiceWrapper
import io.janet.JanetException
import timber.log.Timber
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

/**
 * Wraps the Janet daemon (Service) to handle Janet related operations.
 * For example, we need to inject the kodein instance into each Janet command
 * as soon as it is sent.
 */
class KodeinCommandWrapper(service: ActionService, var kodeinAware: KodeinAware) : ActionServiceWrapper(service) {

    constructor(service: ActionService, kodein: Kodein) : this(service, SingleKodeinAware(kodein))

    /**
     * Returning false never consumes the send, so the wrapped service still receives it.
     */
    override fun <A> onInterceptSend(holder: ActionHolder<A>): Boolean {
        try {
            val action = holder.action()
            // Only KodeinService commands get an injected graph. Other commands pass through
            // untouched.
            if (action is KodeinService<*>) {
                action.kodein = kodeinAware.kodein
            }

        } catch (e: Throwable) {
            // If injection fails, the error is logged and the command is still sent.
            Timber.e(e, "Can't inject command %s", holder.action().toString())
        }

        return false
    }

    override fun <A> onInterceptCancel(holder: ActionHolder<A>) {
    }

    override fun <A> onInterceptProgress(holder: ActionHolder<A>, progress: Int) {
    }

    override fun <A> onInterceptStart(holder: ActionHolder<A>) {
    }

    /**
     * The failure is logged only and is not intercepted.
     */
    override fun <A> onInterceptFail(holder: ActionHolder<A>, exception: JanetException): Boolean {
        Timber.e(exception, "CommandWrapper onInterceptFail")

        return false
    }

    override fun <A> onInterceptSuccess(holder: ActionHolder<A>) {
    }


    /**
     * Wraps a kodein instance to become [KodeinAware]
     */
    private class SingleKodeinAware(override val kodein: Kodein) : KodeinAware
}
