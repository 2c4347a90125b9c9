/*
 * Base for janet commands whose Kodein container must be assigned after construction and before
 * use.
 */
package de.ixnora.mifare.service.base

import io.janet.Command
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

abstract class KodeinService<T> : Command<T>(), KodeinAware {

	override lateinit var kodein: Kodein
}
