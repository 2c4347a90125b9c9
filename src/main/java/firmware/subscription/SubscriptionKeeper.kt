/*
 * track makes the same SubscriptionUtils.register call as retainSubscription, under a different
 * name.
 */
package firmware.subscription

import app.firmware.update.sdk.core.rx.SubscriptionUtils
import io.reactivex.disposables.Disposable

fun track(subscription: Disposable) = SubscriptionUtils.register(subscription)
