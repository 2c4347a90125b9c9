package de.ixnora.mifare.di

import de.ixnora.mifare.devices.GetEventsPipeHolder
import org.kodein.di.z

/**
 * Carries GetEventsPipeHolder, matching GetEventsPipeHolderProvider's result.
 */
class GetEventsPipeHolderBindToken : z<GetEventsPipeHolder>()
