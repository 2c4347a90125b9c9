/*
 * The screen's calls for showing inline HTML, loading a URL or reporting that there is no
 * connection.
 */
package de.ixnora.mifare.ui.webpage

import de.ixnora.mifare.ui.mvp.ScreenView

interface WebPageView : ScreenView {

    fun showNoInternetError()

    fun loadHtml(content: String)

    fun loadUrl(url: String)
}
