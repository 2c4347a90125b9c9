/*
 * Type token that keeps the PipeHolder type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.PipeHolder
import org.kodein.di.TypeReference

class PipeHolderBindToken : TypeReference<PipeHolder>()
