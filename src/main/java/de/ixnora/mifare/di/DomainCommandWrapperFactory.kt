package de.ixnora.mifare.di

import de.ixnora.mifare.App

import io.janet.o

import org.kodein.di.bindings.SimpleBindingKodein
import org.kodein.di.generic.instance

internal object DomainCommandWrapperFactory : (SimpleBindingKodein<Any?>) -> KodeinCommandWrapper {

  override operator fun invoke(singleton: SimpleBindingKodein<Any?>): KodeinCommandWrapper {
    val actionService = o()
    // The App instance is passed as the wrapper's kodein argument, so App must be bound.
    val kodein = singleton.instance<App>()
    return KodeinCommandWrapper(actionService, kodein)
  }
}
