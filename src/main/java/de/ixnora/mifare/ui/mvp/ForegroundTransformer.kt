/*
 * Makes a Flowable, Maybe or Observable subscribe on the io scheduler and deliver on the Android
 * main thread, binds it to the given lifecycle, then discards items emitted while inForeground
 * reports false. The three apply overloads build the same chain for their stream type.
 */
package de.ixnora.mifare.ui.mvp

import com.trello.rxlifecycle2.LifecycleTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Like [SchedulingLifecycleTransformer], but also drops items while [inForeground] returns false.
 */
class ForegroundTransformer<T>(private val lifecycle: LifecycleTransformer<T>, private val inForeground: () -> Boolean) : ObservableTransformer<T, T>, FlowableTransformer<T, T>, MaybeTransformer<T, T> {

    /**
     * The foreground check runs for each item on the main thread after the lifecycle binding, and
     * dropped items are not buffered or replayed later.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .filter { inForeground.invoke() }
    }

    /**
     * For a Maybe, a value that arrives while in the background becomes an empty completion.
     */
    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .filter { inForeground.invoke() }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .filter { inForeground.invoke() }
    }

}
