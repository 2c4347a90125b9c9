/*
 * Opens a connection, emitting the connected device once, or closes it.
 */
package de.ixnora.mifare.domain.device

interface ConnectionHandle {

    fun disconnect()

    fun connect(): io.reactivex.Single<ConnectedDevice>

}
