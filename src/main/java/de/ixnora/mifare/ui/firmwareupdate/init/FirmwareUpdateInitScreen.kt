/*
 * Renders the firmware update start screen as a controller that is its own view and builds its
 * presenter from the serial number stored in its arguments. The presenter calls showHint,
 * showFacilityInfo and showDeviceInfo. showHint starts a looping door hint drawable after two
 * seconds and a looping hand animation, and onDestroyView tears both down. The toolbar sends
 * navigation clicks to popScreen and the stop menu item to stopUpdate.
 */
package de.ixnora.mifare.ui.firmwareupdate.init

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenFwUpdateInitBinding
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.ui.viewbinding.ViewBindingHolder
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setMenuItemClickListener
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import device.model.SerialNumber
import java.util.concurrent.TimeUnit

internal class FirmwareUpdateInitScreen(
    args: Bundle
) : BaseMvpController<FirmwareUpdateInitView, FirmwareUpdateInitPresenter>(args), FirmwareUpdateInitView {

    /** Should only be referenced from methods where view is shown */
    private val bindingHolder: ViewBindingHolder<ScreenFwUpdateInitBinding> by controllerBinding(ScreenFwUpdateInitBinding::class.java)

    /**
     * Assigned in showHint; onDestroyView reads it, so showHint has to run before the view is
     * destroyed.
     */
    private lateinit var handAnim: AnimatorSet

    /**
     * Nullable because AnimatedVectorDrawableCompat.create may return null; every use goes through
     * a safe call.
     */
    private var hintDrawable: AnimatedVectorDrawableCompat? = null

    /**
     * Restarts the hint drawable each time it ends, which makes the hint loop until onDestroyView
     * unregisters this callback.
     */
    private val drawableCallback: Animatable2Compat.AnimationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            hintDrawable?.start()
        }
    }

    /**
     * Wake card hand for a virgin device, master card hand for a paired one; this when is an
     * expression with no else, so a new DevicePairingState value will not compile until it is
     * mapped here and in hintTextRes.
     */
    private fun handDrawableRes(facilityType: DevicePairingState): Int = when (facilityType) {
        DevicePairingState.VIRGIN -> R.drawable.ic_hand_wake_card
        DevicePairingState.PAIRED -> R.drawable.ic_hand_master_card
    }

    private fun hintTextRes(facilityType: DevicePairingState): Int = when (facilityType) {
        DevicePairingState.VIRGIN -> R.string.device_update_initialization_hint_wakeupcard
        DevicePairingState.PAIRED -> R.string.device_update_initialization_hint_mastercard
    }

    override fun createView(): FirmwareUpdateInitScreen {
        return this
    }

    override fun createPresenter(): FirmwareUpdateInitPresenter {
        // The non-null assertion relies on create having stored the serial number under
        // DEVICE_INFO_KEY; a controller built with other arguments throws here.
        return FirmwareUpdateInitPresenter(args.getParcelable<SerialNumber>(DEVICE_INFO_KEY)!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        // Inflating through the holder lets the later show methods reach the same views via
        // bindingHolder.binding.
        val binding = bindingHolder.inflate(inflater, container)
        binding.run {
            toolbar.run {
                setTitle(resources?.getString(R.string.device_update_toolbar))
                setNavigationOnClickListener { presenter.popScreen() }
                inflateMenu(R.menu.update_details_menu)
                setMenuItemClickListener(R.id.action_stop) { presenter.stopUpdate() }
            }
        }
        return binding.root
    }

    override fun showHint() {
        bindingHolder.binding.run {
            hintDrawable = AnimatedVectorDrawableCompat.create(root.context, R.drawable.hint_door)
            // The callback is registered before the drawable is started, so the very first run
            // already loops.
            hintDrawable?.registerAnimationCallback(drawableCallback)
            hintLock.setImageDrawable(hintDrawable)

            // The hint starts two seconds after showHint, tied to the view's lifecycle.
            Observable.timer(2L, TimeUnit.SECONDS)
                .compose(bindView<Long>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    hintDrawable?.start()
                })
        }
        // createHandAnimation starts the set right away, so the hand moves at once while the door
        // hint waits for the timer.
        handAnim = createHandAnimation()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Listeners and the callback are removed before cancel and stop, because an end
        // notification would otherwise reach HandAnimationListener or drawableCallback and start
        // the animations again.
        handAnim.removeAllListeners()
        hintDrawable?.unregisterAnimationCallback(drawableCallback)
        handAnim.cancel()
        hintDrawable?.stop()
    }

    override fun showFacilityInfo(facilityType: DevicePairingState, deviceType: SupportedDeviceType) {
        bindingHolder.binding.run {
            deviceCommunicationHintLabel.setText(hintTextRes(facilityType))
            hintHand.setImageResource(handDrawableRes(facilityType))
        }
    }

    /**
     * The " |" separator is added only for a known battery state: with a decimal of 1024 and a
     * known state the title reads "1024 |" followed by that state's icon, while UNKNOWN gives the
     * text "1024" alone.
     */
    override fun showDeviceInfo(serialNumber: SerialNumber, batteryState: BatteryState) = bindingHolder.binding.run {
        deviceSerialNumberTitle.text =
                "${serialNumber.decimal}${if (batteryState != BatteryState.UNKNOWN) " |" else ""}"
        deviceSerialNumberTitle.setCompoundDrawablesWithIntrinsic(end = batteryState.icon)
    }

    private fun createHandAnimation(): AnimatorSet {
        return bindingHolder.binding.run {
            // The same pixel distance drives both the leftward and the upward offset, so the hand
            // moves diagonally.
            val translationX = root.resources.getDimensionPixelSize(R.dimen.hand_translation).toFloat()

            val startOffset = ObjectAnimator.ofFloat(hintHand, "translationX", -translationX)
            val offsetUp = ObjectAnimator.ofFloat(hintHand, "translationY", -translationX)
            val rotate = ObjectAnimator.ofFloat(hintHand, "rotation", -30f)

            val offsetReset = ObjectAnimator.ofFloat(hintHand, "translationX", 0f)
            val startOffsetReset = ObjectAnimator.ofFloat(hintHand, "translationY", 0f)
            val rotateReset = ObjectAnimator.ofFloat(hintHand, "rotation", 0f)

            AnimatorSet().apply {
                // The first phase moves the hand left and up and tilts it to -30 degrees, all at
                // once; the second phase returns all three properties to zero after rotate
                // finishes.
                play(startOffset).with(offsetUp).with(rotate)
                play(offsetReset).with(startOffsetReset).with(rotateReset).after(rotate)
                // AnimatorSet applies this duration to each child, so one cycle of the two phases
                // lasts about 3000 ms.
                duration = 1500L
                start()
                // The listener restarts the set each time it ends, so the cycle repeats until
                // onDestroyView removes the listener and cancels the set.
                addListener(HandAnimationListener())
            }
        }
    }

    /**
     * Re-start animation when it's ended to make it 'infinite'
     */
    private class HandAnimationListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animation.start()
        }
    }

    companion object {
        /**
         * Argument key under which create stores the serial number and createPresenter reads it
         * back.
         */
        private const val DEVICE_INFO_KEY = "DEVICE_INFO_KEY"

        fun create(
            serialNumber: SerialNumber
        ): FirmwareUpdateInitScreen {
            return FirmwareUpdateInitScreen(Bundle().apply {
                putParcelable(DEVICE_INFO_KEY, serialNumber)
            })
        }
    }
}
