/*
 * Searches a throwable's cause chain, starting with the throwable itself, for an exact class, and
 * runs a block only when two values are both non-null.
 */
package de.ixnora.mifare.retry

internal inline fun <reified T : Throwable> Throwable.hasCause(): Boolean =
    findCauseOfType(this, T::class.java) != null

internal inline fun <reified T : Throwable> Throwable.findCause(): T? =
    findCauseOfType(this, T::class.java) as T?

// Walks the cause chain and returns the first throwable whose class is exactly causeClass.
internal fun findCauseOfType(throwable: Throwable?, causeClass: Class<out Throwable>): Throwable? {
    return when (throwable) {
        null -> null
        else -> when (throwable::class.java) {
            // Class equality, not instanceof, so hasCause<IOException> is false for a
            // FileNotFoundException.
            causeClass -> throwable
            else -> findCauseOfType(throwable.cause, causeClass = causeClass)
        }
    }
}

/**
 * Returns null when either input is null, and also when the block itself returns null.
 */
internal inline fun <T1, T2, R> letBoth(a: T1?, b: T2?, block: (T1, T2) -> R): R? {
    return when {
        a != null && b != null -> block(a, b)
        else -> null
    }
}
