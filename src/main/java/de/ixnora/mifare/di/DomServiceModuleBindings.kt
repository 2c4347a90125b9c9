/*
 * Wires the DOM service. The sender singleton asks for the tagged Janet that JanetFactory builds,
 * so the tag string here and in DomActionSenderFactory must match exactly.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.devices.DomActionSender

import io.janet.Janet

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

internal object DomServiceModuleBindings : (Kodein.Builder) -> Unit {

  override operator fun invoke(kodein: Kodein.Builder) {
    with(kodein) {
      bind<DomActionSender>() with singleton(creator = DomActionSenderFactory)
      bind<Janet>(tag = "JANET_DOM_SERVICE") with singleton(creator = JanetFactory)
    }
  }
}
