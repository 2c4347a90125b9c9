/*
 * The ConnectionState pushed once no tracked network remains.
 */
package de.ixnora.mifare.ui.extensions

object Disconnected : ConnectionState()
