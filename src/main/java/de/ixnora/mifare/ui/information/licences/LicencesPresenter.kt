/*
 * Opens a library's licence text. openLibrary pushes a WebPageFragment that uses the library's
 * name as its title and its content as the address to load, animated horizontally. The Library
 * enum is the single source for both the list rows and these pages, and its declaration order
 * fixes each entry's list position.
 */
package de.ixnora.mifare.ui.information.licences

import de.ixnora.mifare.ui.extensions.fromString
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter
import de.ixnora.mifare.ui.webpage.WebPageFragment

class LicencesPresenter : BaseScreenPresenter<LicencesView>() {
    fun openLibrary(library: Library) {
        router.push(
                WebPageFragment.newInstance(
                        library.libName.fromString(),
                        library.content.fromString()),
                NavigationRouter.AnimationType.HORIZONTAL)
    }

    /**
     * libName becomes the row text and page title, and content the page address. For most entries
     * content is a full URL, but TAPLINX uses a bare file name. Adding an entry here adds a list
     * row without other changes, while reordering entries shifts the row positions.
     */
    enum class Library(val libName: String, val content: String) {
        CONDUCTOR("Conductor", "https://raw.githubusercontent.com/bluelinelabs/Conductor/develop/LICENSE.txt"),
        GSON("Gson", "https://raw.githubusercontent.com/google/gson/master/LICENSE"),
        KODEIN("Kodein-DI", "https://raw.githubusercontent.com/Kodein-Framework/Kodein-DI/master/LICENSE.txt"),
        RX_LIFECYCLE("RxLifecycle", "https://raw.githubusercontent.com/trello/RxLifecycle/2.x/LICENSE"),
        RX_PERMISSIONS("RxPermissions", "https://raw.githubusercontent.com/tbruyelle/RxPermissions/master/LICENSE"),
        TIMBER("Timber", "https://raw.githubusercontent.com/JakeWharton/timber/master/LICENSE.txt"),
        RX_ANDROID("RxAndroid", "https://raw.githubusercontent.com/ReactiveX/RxAndroid/1.x/LICENSE"),
        RX_JAVA("RxJava", "https://raw.githubusercontent.com/ReactiveX/RxJava/2.x/LICENSE"),
        RX_BINDING("RxBinding", "https://raw.githubusercontent.com/JakeWharton/RxBinding/master/LICENSE.txt"),
        /**
         * ANDROID, COMMONS_IO and KOTLIN share the Apache licence URL held in the companion
         * object.
         */
        ANDROID("Android", apacheLicenceUrl),
        COMMONS_IO("Apache commons-io", apacheLicenceUrl),
        KOTLIN("Kotlin", apacheLicenceUrl),
        K_ANDROID("KAndroid", "https://raw.githubusercontent.com/pawegio/KAndroid/master/LICENSE"),
        RX_KOTLIN("RxKotlin", "https://raw.githubusercontent.com/ReactiveX/RxKotlin/1.x/LICENSE"),
        TAPLINX("TapLinx", "taplinx-license.html")
    }

    /**
     * This is declared const, so the enum constructor arguments above can refer to it.
     */
    companion object {
        const val apacheLicenceUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt"
    }
}
