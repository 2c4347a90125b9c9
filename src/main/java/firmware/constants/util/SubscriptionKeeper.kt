/*
 * retainSubscription hands the Disposable straight to SubscriptionUtils.register and returns its
 * result.
 */
package firmware.constants.util

import app.firmware.update.sdk.core.rx.SubscriptionUtils
import io.reactivex.disposables.Disposable

fun retainSubscription(subscription: Disposable) = SubscriptionUtils.register(subscription)
