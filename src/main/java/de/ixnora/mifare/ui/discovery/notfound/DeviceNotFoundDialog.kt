/*
 * Alert dialog shown when discovery finds no devices. onCreateView inflates a hint layout into the
 * alert's custom container, colors the positive button and forwards the checkbox state to the
 * presenter. Once the presenter attaches, it calls showHint, which starts a door drawable that
 * loops and a hand animation. onDestroyView detaches and stops both.
 */
package de.ixnora.mifare.ui.discovery.notfound

import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.DialogDeviceNotFoundHintBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.createHintAnimation
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController

class DeviceNotFoundDialog(args: Bundle) : AlertDialogController<DeviceNotFoundView, DiscoveryPresenter>(args), DeviceNotFoundView {

    private val localBindingHolder by controllerBinding(DialogDeviceNotFoundHintBinding::class.java)

    /**
     * Calls start on whatever drawable is current each time onAnimationEnd fires.
     */
    private val drawableCallback: Animatable2Compat.AnimationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            // Restarting from onAnimationEnd makes the door animation loop until this callback is
            // unregistered in onDestroyView.
            hintDrawable?.start()
        }
    }

    private var hintDrawable: AnimatedVectorDrawableCompat? = null

    /**
     * Assigned only in showHint. onDestroyView uses it without a check, so showHint must have run
     * before the view is destroyed.
     */
    private lateinit var handAnim: AnimatorSet

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Listeners and the drawable callback are removed before cancel and stop, so any end
        // notification those calls trigger no longer reaches hand-animation listeners or restarts
        // the door drawable.
        handAnim.removeAllListeners()
        hintDrawable?.unregisterAnimationCallback(drawableCallback)
        handAnim.cancel()
        hintDrawable?.stop()
    }

    override fun showHint() {
        localBindingHolder.binding.run {
            // create returns a nullable drawable, which is why every later use goes through a safe
            // call.
            hintDrawable = AnimatedVectorDrawableCompat.create(root.context, R.drawable.hint_door)
            hintDrawable?.registerAnimationCallback(drawableCallback)
            hintLock.setImageDrawable(hintDrawable)
            hintDrawable?.start()
            handAnim = createHintAnimation(hintHand)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
        val view = super.onCreateView(inflater, container)
        with(bindingHolder.binding) {
            // Inflating here fills localBindingHolder, so showHint can later reach hintLock and
            // hintHand through the same binding.
            customViewContainer.addView(localBindingHolder.inflate(inflater, container).root)
            positive.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccentBlue))
            localBindingHolder.binding.run {
                doNotShowAgain.apply {
                    // The checkbox only updates the presenter's flag. The flag takes effect when
                    // the positive button confirms.
                    setOnCheckedChangeListener { _, isChecked -> presenter.setLocking(isChecked) }
                }
            }
            return view
        }
    }

    override fun createPresenter(): DiscoveryPresenter = DiscoveryPresenter()

    override fun createView(): DeviceNotFoundView = this

    companion object {
        /**
         * The title and OK button go into the arguments Bundle, and the lambda builds the dialog
         * from that Bundle.
         */
        fun newInstance(): DeviceNotFoundDialog = create(
            title = fromResId(R.string.device_not_found),
            positiveBtn = fromResId(R.string.ok_dialog_button)
        ) { DeviceNotFoundDialog(it) }
    }

}
