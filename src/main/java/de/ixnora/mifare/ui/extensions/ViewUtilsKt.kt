/*
 * Kotlin extension helpers for Android UI code. They cover walking view trees, keyboard control
 * and detection, menu and click listener wiring, property animators, resource lookups, snackbars
 * and search-text highlighting. Most helpers stand alone. The Activity snackbar helpers find the
 * content view and pass through the View variants, which pick a duration from the message's word
 * count. observeKeyboard re-runs isKeyboardVisible on every global layout of the root view and
 * turns the answers into a stream of shown or hidden states.
 */
package de.ixnora.mifare.ui.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewPropertyAnimatorCompat

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import de.ixnora.mifare.retry.OperatorSuppressError

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Null for an empty group, because getChildAt returns null for the out-of-range index -1.
 */
val ViewGroup.lastChild: View?
    get() = getChildAt(childCount - 1)

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

// True if this view or any of its ancestors is moved, faded or scaled.
val View.isTransformed: Boolean
    get() = if (translationX == 0f && translationY == 0f && alpha == 1f && scaleX == 1f && scaleY == 1f) {
        (parent as? View)?.isTransformed ?: false
    } else {
        // Any one non-identity property answers true at once, without checking ancestors.
        true
    }

fun ViewGroup.getChildViews(): List<View> {
    return (0 until childCount).map { getChildAt(it) }
}

/**
 * Depth-first pre-order: each child comes before its own descendants. For A(B(C)), D the result is
 * A, B, C, D. Recursion depth follows hierarchy depth.
 */
fun ViewGroup.getAllDescendants(): List<View> {
    val descendants = mutableListOf<View>()
    getChildViews().forEach { view ->
        descendants.add(view)
        if (view is ViewGroup) {
            descendants.addAll(view.getAllDescendants())
        }
    }
    return descendants
}

/**
 * Runs f once, on the first global layout where both measured sizes are positive. The listener
 * removes itself before calling f so later layouts don't run it again. If the view never gets a
 * nonzero size, the listener stays registered.
 */
inline fun <T : View> T.whenMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        f()
                    }
                }
            })
}

fun TextView.isEmptyText(): Boolean {
    return text.isNullOrEmpty()
}

fun EditText.getTextString(): String {
    return text.toString()
}

/**
 * Compares the first child plus vertical padding with the scroll view's height. With height 800,
 * child 700 and padding 60+60, 820 > 800 gives true. With no child the result is false.
 */
fun ScrollView.isScrollable(): Boolean {
    val child: View? = getChildAt(0)
    return child != null && height < child.height + paddingTop + paddingBottom
}

/**
 * A null receiver or a missing input service makes this a no-op.
 */
fun View?.hideKeyboard() {
    val keyboardService = this?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    keyboardService?.hideSoftInputFromWindow(this?.windowToken, 0)
}

fun View?.showKeyboard() {
    val keyboardService = this?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    keyboardService?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * A heuristic: the keyboard counts as visible when the visible window frame is under 80% of the
 * display height. On a 2000 px display a 1500 px frame gives 0.75, so true.
 */
fun View.isKeyboardVisible(): Boolean {
    val rootView = rootView
    val displayMetrics = resources.displayMetrics
    val totalHeight = displayMetrics.heightPixels
    val rect = Rect()
    rootView.getWindowVisibleDisplayFrame(rect)
    return rect.height() / totalHeight.toFloat() < 0.8f
}

/**
 * Shown states go out at once. Hidden states wait 50 ms and are delivered on the main thread.
 * switchMap drops a pending hidden state if shown arrives inside that window, so a brief flicker
 * to hidden is never emitted. The stream is bound to the view's lifecycle and then lifted through
 * OperatorSuppressError.
 */
fun View.observeKeyboard(): Observable<Boolean> {
    return RxView.globalLayouts(rootView)
            .map { isKeyboardVisible() }
            .distinctUntilChanged()
            .switchMap {
                if (it) {
                    Observable.just(true)
                } else {
                    Observable.just(it).delay(50, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                }
            }
            .compose(RxLifecycleAndroid.bindView(this))
            .lift(OperatorSuppressError<Boolean>(null))
}

/**
 * Returning true marks the click as consumed. Nothing is set when the menu or item is missing.
 */
fun Toolbar.setMenuItemClickListener(@IdRes idRes: Int, click: (MenuItem) -> Unit) {
    menu?.findItem(idRes)?.setOnMenuItemClickListener {
        click.invoke(it)
        true
    }
}

fun Toolbar.findMenuItem(@IdRes idRes: Int): MenuItem? {
    return menu?.findItem(idRes)
}

fun PopupMenu.setActionClickListener(@IdRes idRes: Int, click: () -> Unit) {
    // The listener goes on the item's action view, not the item. Items without an action view are
    // left unchanged.
    menu.findItem(idRes)?.actionView?.setOnClickListener { click() }
}

/**
 * Returns true, so the long press is consumed and no click follows from it.
 */
fun View.setOnLongClickHandler(block: (View) -> Unit) {
    setOnLongClickListener { view ->
        block.invoke(view)
        true
    }
}

fun MenuItem.setActionTooltip() {
    actionView?.let { TooltipCompat.setTooltipText(it, title) }
}

fun TextView.setCompoundDrawablesWithIntrinsic(@DrawableRes start: Int = 0, @DrawableRes top: Int = 0,
                                               @DrawableRes end: Int = 0, @DrawableRes bottom: Int = 0) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
}

/**
 * One full turn per second after a 50 ms start delay, restarting forever. The caller must start
 * and cancel it.
 */
fun View.createRotationAnimator() = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f).apply {
    duration = 1000
    startDelay = 50
    interpolator = AccelerateDecelerateInterpolator()
    repeatCount = ValueAnimator.INFINITE
    repeatMode = ValueAnimator.RESTART
}

inline fun View.scaleXAnimator(vararg values: Float) = ObjectAnimator.ofFloat(this, View.SCALE_X, *values)

inline fun View.scaleYAnimator(vararg values: Float) = ObjectAnimator.ofFloat(this, View.SCALE_Y, *values)

/**
 * Int pixel offsets are converted to floats because the animator is float-based.
 */
fun View.translationXAnimator(vararg values: Int) = ObjectAnimator.ofFloat(this, View.TRANSLATION_X,
        *values.map { it.toFloat() }
                .toFloatArray())

fun View.translationYAnimator(vararg values: Int) = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
        *values.map { it.toFloat() }
                .toFloatArray())

/**
 * A null argument leaves the animator's current setting. The same animator is returned for
 * chaining.
 */
fun ObjectAnimator.configureAnimator(duration: Long? = null, interpolator: Interpolator? = null) =
        apply {
            if (duration != null) {
                this.duration = duration
            }
            if (interpolator != null) {
                this.interpolator = interpolator
            }
        }

/**
 * Animates from the given alpha (0 by default) to fully opaque. animationEnd also runs when the
 * animator is cancelled, because onAnimationEnd fires then too.
 */
fun View.fadeIn(duration: Long, alpha: Float = 0f, animationEnd: () -> Unit = {}) {
    with(ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f)) {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animationEnd()
            }
        })
        start()
    }
}

/**
 * Mirrors fadeIn, ending fully transparent. It does not change visibility.
 */
fun View.fadeOut(duration: Long, alpha: Float = 1f, animationEnd: () -> Unit = {}) {
    with(ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0f)) {
        this.duration = duration
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animationEnd()
            }
        })
        start()
    }
}

fun View.getStringFromRes(@StringRes string: Int): String {
    return context.getString(string)
}

fun View.getColor(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(context, colorRes)
}

fun View.getDimensionRes(@DimenRes dimenRes: Int): Float {
    return resources.getDimension(dimenRes)
}

fun View.getDimensionPixel(@DimenRes dimenRes: Int): Int {
    return resources.getDimensionPixelSize(dimenRes)
}

fun View.getDrawableRes(@DrawableRes drawableRes: Int): Drawable? {
    // Resolves with the view's context theme, so theme-dependent drawables get their themed
    // values.
    return resources.getDrawable(drawableRes, context.theme)
}

val View.defaultDelay: Long
    get() = 50L

/**
 * Returns null and shows nothing when text is null. A given duration overrides the word-count
 * choice.
 */
fun View.showSnackbarIfText(text: CharSequence?, duration: Int? = null): Unit? {
    return text?.let {
        Snackbar.make(this, text, duration ?: text.snackbarDuration).show()
    }
}

fun View.showSnackbarResWithDuration(@StringRes text: Int, duration: Int? = null) {
    // Resolves the string first so that the word-count duration can be applied to it.
    Snackbar.make(this, text, duration ?: resources.getString(text).snackbarDuration).show()
}

// Does nothing.
inline fun <T : View> T?.unused() = Unit

// Longer messages (more than four words) stay visible longer.
private val CharSequence.snackbarDuration: Int
    get() {
        // Splits on single spaces. "Card could not be read" gives 5 parts, so LENGTH_LONG. A
        // double space adds an empty part and counts as an extra word.
        val spaceRegex = " "
        var duration: Int = Snackbar.LENGTH_SHORT
        if (split(spaceRegex).size > 4) {
            duration = Snackbar.LENGTH_LONG
        }
        return duration
    }

fun Activity.showSnackbar(text: CharSequence?): Unit? {
    // Anchors the snackbar on the activity's content frame. Nothing is shown if that view isn't
    // found.
    return findViewById<View>(android.R.id.content)?.showSnackbarIfText(text)
}

fun Activity.showSnackbarRes(@StringRes stringRes: Int) {
    findViewById<View>(android.R.id.content)?.showSnackbarResWithDuration(stringRes)
}

fun ViewPropertyAnimatorCompat.withDelay(time: Long, unit: TimeUnit): ViewPropertyAnimatorCompat {
    // The time is converted to milliseconds, so 2 SECONDS becomes a 2000 ms delay.
    setStartDelay(unit.toMillis(time))
    return this
}

fun ViewPropertyAnimatorCompat.withTimeout(time: Long, unit: TimeUnit): ViewPropertyAnimatorCompat {
    setDuration(unit.toMillis(time))
    return this
}

/**
 * Null or zero length counts as empty. Whitespace-only text does not.
 */
fun CharSequence?.isNullOrEmpty(): Boolean {
    return this == null || length == 0
}

/**
 * Colours every case-insensitive occurrence of query in content. Empty content returns an empty
 * string, and an empty query returns the content unstyled.
 */
fun highlightMatches(content: String, query: String, @ColorInt highlightColor: Int): CharSequence {
    if (content.isNullOrEmpty()) {
        return ""
    }
    val spannableString = SpannableString(content)

    if (query.isNullOrEmpty()) return spannableString

    // Each character is quoted on its own, so regex symbols match literally: "a.b" matches only
    // the text "a.b".
    val patternString = query
            .map { char -> Pattern.quote(char.toString())
            }.joinToString("")
    val pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE)
    val matcher = pattern.matcher(content)
    // find continues after each match, so matches never overlap: content "aaa" with query "aa"
    // colours only positions 0 to 2.
    while (matcher.find()) {
        spannableString.setSpan(ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    return spannableString
}

/**
 * A ViewGroup holds one hierarchy listener, so this replaces any earlier one. f receives
 * childCount as read at each add or remove callback.
 */
fun ViewGroup.setOnChildCountChangeListener(f: (childCount: Int) -> Unit) {
    setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) = f.invoke(childCount)

        override fun onChildViewRemoved(parent: View, child: View) = f.invoke(childCount)

    })
}

/**
 * Each default is the current padding, so only the named sides change.
 */
fun View.setPaddingsRelative(start: Int = paddingStart, top: Int = paddingTop, end: Int = paddingEnd,
                             bottom: Int = paddingBottom) {
    setPaddingRelative(start, top, end, bottom)
}

/**
 * The parent only supplies layout params. The inflated view is returned unattached.
 */
fun ViewGroup.inflateWithoutAttach(@LayoutRes layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, false)
}

/**
 * With attach set to true, the inflater returns this group rather than the inflated view.
 */
fun ViewGroup.inflateAndAttach(@LayoutRes layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, true)
}

/**
 * false sets GONE, so the view also gives up its layout space.
 */
fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setOnClickHandler(block: (View) -> Unit) {
    setOnClickListener { view ->
        block.invoke(view)
    }
}

fun View.setOnFocusChangedHandler(block: (Boolean) -> Unit) {
    setOnFocusChangeListener { _, hasFocus ->
        block.invoke(hasFocus)
    }
}
