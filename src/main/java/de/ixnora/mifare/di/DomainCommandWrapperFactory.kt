/*
 * Builds a KodeinCommandWrapper from a new CommandActionService and the App instance looked up in
 * the container. The code passes that App instance as the wrapper's kodein argument.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.App

import io.janet.CommandActionService

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object DomainCommandWrapperFactory : (NoArgSimpleBindingKodein<Any?>) -> KodeinCommandWrapper {

  override operator fun invoke(singleton: NoArgSimpleBindingKodein<Any?>): KodeinCommandWrapper {
    val actionService = CommandActionService()
    val kodein = singleton.instance<App>()
    return KodeinCommandWrapper(actionService, kodein)
  }
}
