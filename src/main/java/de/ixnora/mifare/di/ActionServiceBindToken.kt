package de.ixnora.mifare.di

import io.janet.ActionService as h_2
import org.kodein.di.TypeReference

/**
 * The type argument is h_2 from io.janet, not Janet itself.
 */
class ActionServiceBindToken : TypeReference<h_2>()
