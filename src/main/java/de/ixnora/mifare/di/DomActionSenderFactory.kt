/*
 * Builds DomActionSender around the Janet instance bound under the "JANET_DOM_SERVICE" tag. An
 * untagged Janet binding would not match this lookup.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DomActionSender

import io.janet.Janet

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object DomActionSenderFactory : (NoArgSimpleBindingKodein<Any?>) -> DomActionSender {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): DomActionSender {
    val janet = singleton.instance<Janet>(tag = "JANET_DOM_SERVICE")
    return DomActionSender(janet)
  }
}
