/*
 * Type token that keeps the GetEventsPipeHolder type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.GetEventsPipeHolder
import org.kodein.di.TypeReference

class GetEventsPipeHolderBindToken : TypeReference<GetEventsPipeHolder>()
