/*
 * A Conductor change handler that animates only one side of a view change. On push, the incoming
 * view slides in from a sideways offset while fading in. On pop, the outgoing view slides out to
 * that offset while fading out. Both animators target a descendant tagged with the animatingPart
 * string when there is one, else the whole view, and they run together in one AnimatorSet.
 */
package de.ixnora.mifare.ui.mvp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler
import de.ixnora.android.service.R

open class SlideFadeTransition : AnimatorChangeHandler {

    /**
     * Its sign chooses the side of the offset.
     */
    var direction = 1
        set(direction) {
            field = direction
        }

    /**
     * A negative duration leaves each animator on its default duration, because setDuration is
     * only called for values of zero or more.
     */
    constructor() : this(-1L)

    constructor(duration: Long) : super(duration)

    override fun copy(): SlideFadeTransition {
        val copy = SlideFadeTransition(animationDuration)
        copy.direction = direction
        return copy
    }

    /**
     * Flips the sign in place on this instance and returns it. copy carries the current direction
     * over.
     */
    fun reverse(): SlideFadeTransition {
        direction *= -1
        return this
    }

    override fun resetFromView(from: View) {
        //nop
    }

    override fun getAnimator(container: ViewGroup, from: View?, to: View?, isPush: Boolean, isForward: Boolean): Animator {
        val animatorSet = AnimatorSet()
        val animators = ArrayList<Animator>()

        // Only the part tagged as animating moves, if the view has one
        val toMoveView = if (to != null) {
            val animatingPart = to.findViewWithTag<View>(to.getResources()!!.getString(R.string.animatingPart))
                ?: to
            animatingPart
        } else {
            null
        }
        val fromMoveView = if (from != null) {
            val animatingPart = from.findViewWithTag<View>(from.getResources()!!.getString(R.string.animatingPart))
                ?: from
            animatingPart
        } else {
            null
        }

        if (isPush && toMoveView != null) {
            // Starts a sixth of the width away and eases to 0. For example, a width of 600 with
            // direction 1 starts 100 px to the right.
            val trans = ObjectAnimator.ofFloat(toMoveView, View.TRANSLATION_X, toMoveView.getWidth() / 6.0f * direction, 0.0f)
            trans.setInterpolator(DecelerateInterpolator(2.0f))
            if (animationDuration >= 0) trans.setDuration(animationDuration)
            animators.add(trans)
            val fade = ObjectAnimator.ofFloat(toMoveView, View.ALPHA, 0.0f, 1.0f)
            fade.setInterpolator(DecelerateInterpolator(1.25f))
            if (animationDuration >= 0) fade.setDuration(animationDuration)
            animators.add(fade)
        } else if (!isPush && fromMoveView != null) {
            // Only an end value is given, so the slide starts from the view's current translation.
            val trans = ObjectAnimator.ofFloat(fromMoveView, View.TRANSLATION_X, fromMoveView.getWidth() / 6.0f * direction)
            trans.setInterpolator(AccelerateInterpolator(1.5f))
            if (animationDuration >= 0) trans.setDuration(animationDuration)
            animators.add(trans)
            val fade = ObjectAnimator.ofFloat(fromMoveView, View.ALPHA, 1.0f, 0.0f)
            fade.setInterpolator(AccelerateInterpolator(1.25f))
            if (animationDuration >= 0) fade.setDuration(animationDuration)
            animators.add(fade)
        }

        // If neither branch matched, the set has no animators.
        animatorSet.playTogether(animators)

        return animatorSet
    }
}
