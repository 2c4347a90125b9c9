/*
 * Adds a Flowable extension that composes the provider's bindToLifecycle transformer, tying the
 * stream to that lifecycle.
 */
@file:JvmName("a")

package com.trello.rxlifecycle2.h

import com.trello.rxlifecycle2.LifecycleProvider

import io.reactivex.Flowable

fun <T, E> Flowable<T>.a(provider: LifecycleProvider<E>): Flowable<T> =
    compose(provider.bindToLifecycle())
