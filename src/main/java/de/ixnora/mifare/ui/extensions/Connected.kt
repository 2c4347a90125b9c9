/*
 * The ConnectionState meaning that at least one network is available.
 */
package de.ixnora.mifare.ui.extensions

object Connected : ConnectionState()
