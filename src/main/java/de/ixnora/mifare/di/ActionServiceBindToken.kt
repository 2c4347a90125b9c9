package de.ixnora.mifare.di

import io.janet.ActionService
import org.kodein.di.TypeReference

/**
 * The type argument is ActionService from io.janet, not Janet itself.
 */
class ActionServiceBindToken : TypeReference<ActionService>()
