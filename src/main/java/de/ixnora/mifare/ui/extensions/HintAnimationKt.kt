/*
 * Builds and starts a looping animation that swings a hint view sideways and tilts it, then brings
 * it back. The returned set is already running.
 */
package de.ixnora.mifare.ui.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import de.ixnora.android.service.R

fun createHintAnimation(hintHand: View): AnimatorSet {
	// The view moves left by the hand_translation dimension in pixels, since the value is negated,
	// while rotateOut tilts it to -30 degrees.
	val animOut = ObjectAnimator.ofFloat(
		hintHand,
		"translationX",
		-hintHand.resources.getDimensionPixelSize(R.dimen.hand_translation).toFloat()
	)
	val rotateOut = ObjectAnimator.ofFloat(hintHand, "rotation", -30f)

	val animIn = ObjectAnimator.ofFloat(hintHand, "translationX", 0f)
	val rotateIn = ObjectAnimator.ofFloat(hintHand, "rotation", 0f)
	val inAndOutAnimation = AnimatorSet()
	inAndOutAnimation.play(animOut).with(rotateOut)
	// The return leg starts after rotateOut. The 1500 ms duration applies to every child, so one
	// cycle lasts 3000 ms.
	inAndOutAnimation.play(animIn).with(rotateIn).after(rotateOut)
	inAndOutAnimation.duration = 1500
	inAndOutAnimation.start()
	inAndOutAnimation.addListener(object : AnimatorListenerAdapter() {
		override fun onAnimationEnd(animation: Animator) {
			// Restart on end so the hint keeps looping
			animation.start()
		}
	})
	return inAndOutAnimation
}
