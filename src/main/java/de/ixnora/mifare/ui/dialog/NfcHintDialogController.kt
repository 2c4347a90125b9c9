/*
 * Dialog showing an animated NFC hint with a "do not show again" checkbox whose state goes to the
 * presenter. showHint starts a door vector animation that restarts itself at each end and a
 * separate hand animation. onDestroyView stops both. Because handAnim is lateinit, onDestroyView
 * needs showHint to have run first.
 */
package de.ixnora.mifare.ui.dialog

import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.DialogNfcHintBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import de.ixnora.mifare.ui.extensions.createHintAnimation
import de.ixnora.mifare.ui.extensions.fromResId

class NfcHintDialogController(args: Bundle) : AlertDialogController<NfcHintView, NfcHintDialogPresenter>(args), NfcHintView {

	private lateinit var handAnim: AnimatorSet
	/**
	 * Nullable because AnimatedVectorDrawableCompat.create can return null; every use goes through
	 * ?. so a missing drawable simply does nothing.
	 */
	private var doorAnim: AnimatedVectorDrawableCompat? = null
	// Restarts the door animation when it ends so that it keeps looping
	private val doorAnimCallback = object : Animatable2Compat.AnimationCallback() {
		override fun onAnimationEnd(drawable: Drawable) {
			doorAnim?.start()
		}
	}

	private val localBindingHolder by controllerBinding<DialogNfcHintBinding>()

	override fun createPresenter() = NfcHintDialogPresenter()

	override fun createView() = this

	override fun onDestroyView(view: View) {
		super.onDestroyView(view)
		// Listeners and the loop callback are removed before cancel and stop, so stopping the
		// animations cannot fire their listeners or restart the door loop.
		handAnim.removeAllListeners()
		doorAnim?.unregisterAnimationCallback(doorAnimCallback)
		handAnim.cancel()
		doorAnim?.stop()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout {
		val view = super.onCreateView(inflater, container)
		bindingHolder.binding.customViewContainer.addView(localBindingHolder.inflate(inflater, container).root)
		// The checkbox state is passed straight on with each change; the presenter decides what to
		// do with it on confirm or dismissal.
		localBindingHolder.binding.doNotShowAgain.setOnCheckedChangeListener { _, checked ->
			presenter.setShouldDisableNfc(checked)
		}
		return view
	}

	override fun showHint() {
		localBindingHolder.binding.run {
			// Each call builds a fresh drawable. The callback is registered before start, so the
			// very first end already triggers a restart.
			doorAnim = AnimatedVectorDrawableCompat.create(root.context, R.drawable.hint_door)
			doorAnim?.registerAnimationCallback(doorAnimCallback)
			hintLock.setImageDrawable(doorAnim)
			doorAnim?.start()
			// The returned set is kept so onDestroyView can remove its listeners and cancel it.
			handAnim = createHintAnimation(hintHand)
		}
	}

	companion object {

		/**
		 * Only a positive button is given, so this dialog has no cancel button.
		 */
		fun create(): NfcHintDialogController = AlertDialogController.Factory.create(
				fromResId(R.string.scan_devices_dialog_nfc),
				positiveBtn = fromResId(R.string.ok_dialog_button),
				creator = { NfcHintDialogController(it) })
	}
}
