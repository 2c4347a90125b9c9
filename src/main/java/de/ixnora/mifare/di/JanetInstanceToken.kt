package de.ixnora.mifare.di

import io.janet.Janet
import org.kodein.di.z

/**
 * Subclassing keeps Janet in the generic superclass signature, readable at runtime.
 */
class JanetInstanceToken : z<Janet>()
