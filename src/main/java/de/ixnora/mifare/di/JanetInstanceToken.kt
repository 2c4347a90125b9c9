/*
 * Type token for Janet; ConnectionManager requests it tagged, the pipe holders untagged.
 */
package de.ixnora.mifare.di

import io.janet.Janet
import org.kodein.di.TypeReference

class JanetInstanceToken : TypeReference<Janet>()
