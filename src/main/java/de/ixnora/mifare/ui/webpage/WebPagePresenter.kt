/*
 * When the view attaches, the presenter picks how to show the content string. A bundled asset is
 * read as UTF-8 HTML; otherwise the string is loaded as a URL if the device is online, or an error
 * is shown.
 */
package de.ixnora.mifare.ui.webpage

import android.app.Application
import de.ixnora.mifare.ui.extensions.ConnectivityMonitor
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import java.io.IOException
import org.apache.commons.io.IOUtils
import org.kodein.di.generic.instance

class WebPagePresenter(
    val content: String
) : BaseScreenPresenter<WebPageView>() {

    private val app: Application by instance()

    private val connectivityManager: ConnectivityMonitor by instance()

    override fun attachView(view: WebPageView) {
        super.attachView(view)
        // The content is either the path of a bundled asset or a URL to load.
        when {
            // An asset match wins even when the device is offline.
            assetExists(content) -> view.loadHtml(String(app.assets.open(content).use { IOUtils.toByteArray(it) }, Charsets.UTF_8))

            connectivityManager.isConnected() -> view.loadUrl(content)

            else -> view.showNoInternetError()
        }
    }

    /**
     * Existence is tested by opening the path, and any IOException counts as absent.
     */
    private fun assetExists(path: String): Boolean {
        return try {
            app.assets.open(path).use {
                true
            }
        } catch (e: IOException) {
            false
        }
    }
}
