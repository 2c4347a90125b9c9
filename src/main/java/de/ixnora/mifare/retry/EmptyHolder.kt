/*
 * Declares an internal class with no members, state or behaviour.
 */
package de.ixnora.mifare.retry

internal class EmptyHolder
