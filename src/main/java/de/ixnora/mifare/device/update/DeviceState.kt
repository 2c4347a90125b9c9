/*
 * Checks whether a state is Updating with a phase of type T.
 */
package de.ixnora.mifare.device.update

internal inline fun <reified T : UpdateState.Updating.UpdatePhase> UpdateState.isFailed(): Boolean =
    this is UpdateState.Updating && updateState is T
