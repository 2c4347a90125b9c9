/*
 * Stages a device connection can be in, including failure.
 */
package de.ixnora.mifare.domain.device

enum class ConnectionState {
    DISCONNECTED,
    WAITING,
    CONNECTING,
    CONNECTED,
    FAILED
}
