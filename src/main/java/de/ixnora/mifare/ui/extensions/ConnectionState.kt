/*
 * Sealed root of the Connected and Disconnected states that ConnectivityMonitor emits.
 */
package de.ixnora.mifare.ui.extensions

sealed class ConnectionState
