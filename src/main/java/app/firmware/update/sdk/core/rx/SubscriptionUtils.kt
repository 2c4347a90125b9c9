package app.firmware.update.sdk.core.rx

import io.reactivex.disposables.Disposable

/**
 * Holds the subscriptions that commands start and hand over, until they end; ended ones are let
 * go on the next register.
 */
object SubscriptionUtils {
    private val held = mutableSetOf<Disposable>()

    @Synchronized
    fun register(subscription: Disposable) {
        held.removeAll { it.isDisposed }
        if (!subscription.isDisposed) held.add(subscription)
    }
}
