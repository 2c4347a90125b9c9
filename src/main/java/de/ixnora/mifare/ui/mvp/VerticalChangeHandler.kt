/*
 * Animates Conductor screen changes vertically: a pushed view rises from an eighth of its height
 * while fading in, and a popped view sinks by a sixth of its height while fading out, each pair
 * running together. copy keeps the same duration.
 */
package de.ixnora.mifare.ui.mvp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler

class VerticalChangeHandler(duration: Long) : AnimatorChangeHandler(duration) {

    /**
     * -1 keeps each animator's own default duration, since the checks below set only non-negative
     * values.
     */
    constructor() : this(-1)

    override fun getAnimator(container: ViewGroup, from: View?, to: View?, isPush: Boolean, toAddedToContainer: Boolean): Animator {
        val animatorSet = AnimatorSet()
        val list = ArrayList<Animator>()
        if (isPush && to != null) {
            // For an 800 px tall view the start is 100 px below the final position.
            list.add(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, to.height / 8f, 0f).apply {
                interpolator = DecelerateInterpolator(2f)
                if (animationDuration >= 0) duration = animationDuration
            })

            list.add(ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f).apply {
                interpolator = DecelerateInterpolator(2f)
                if (animationDuration >= 0) duration = animationDuration
            })
        } else if (!isPush && from != null) {
            // Only the end value is given, so the view moves from its current translation; an 800
            // px view ends about 133 px lower.
            list.add(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, from.height / 6f).apply {
                interpolator = AccelerateInterpolator(1.5f)
                if (animationDuration >= 0) duration = animationDuration
            })
            list.add(ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                if (animationDuration >= 0) duration = animationDuration
            })
        }
        // When neither branch applies the list is empty and the set animates nothing.
        animatorSet.playTogether(list)
        return animatorSet
    }

    override fun resetFromView(from: View) {
        // Not used
    }

    override fun copy(): VerticalChangeHandler {
        return VerticalChangeHandler(animationDuration)
    }
}
