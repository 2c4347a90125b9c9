/*
 * Shows a web page whose title and content arrive as AndroidString values in the arguments Bundle
 * built by newInstance. createPresenter resolves the content to a string and hands it to
 * WebPagePresenter, which then calls loadHtml, loadUrl or showNoInternetError. onCreateView sets
 * up the toolbar and the WebView, and a client hides the progress bar once a page finishes
 * loading.
 */
package de.ixnora.mifare.ui.webpage

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.WebPageViewBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.extensions.AndroidString
import de.ixnora.mifare.ui.extensions.showSnackbarResWithDuration

class WebPageFragment(
    args: Bundle
) : BaseMvpController<WebPageView, WebPagePresenter>(args), WebPageView {

    private val bindingHolder by controllerBinding<WebPageViewBinding>()

    override fun createView() = this

    override fun showNoInternetError() {
        bindingHolder.binding.root.showSnackbarResWithDuration(R.string.snackbar_no_internet_connection, LENGTH_INDEFINITE)
    }

    override fun loadHtml(content: String) {
        val webView = bindingHolder.binding.webView
        // Kotlin's toByteArray encodes as UTF-8, matching the declared charset, and the Base64
        // form keeps characters such as # or % in the markup from being read as URL syntax.
        val encodedHtml = Base64.encodeToString(content.toByteArray(), Base64.NO_PADDING)
        webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64")
    }

    override fun loadUrl(url: String) {
        bindingHolder.binding.webView.loadUrl(url)
    }

    override fun createPresenter(): WebPagePresenter {
        val content = requireNotNull(args.getParcelable<AndroidString>(CONTENT_ARG))
        // If the controller has no resources yet, the presenter receives an empty string instead
        // of a resolved value.
        val url = resources?.let { content.resolveString(it) } ?: ""
        return WebPagePresenter(url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        val title = requireNotNull(args.getParcelable<AndroidString>(TITLE_ARG))
        binding.toolbar.setNavigationOnClickListener {
            presenter.popScreen()
        }
        binding.toolbar.title = title.resolveText(binding.root.resources)
        val webView = binding.webView
        // This is a static setting, so it applies to every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(false)
        val webSettings = webView.settings
        // JavaScript and DOM storage are enabled for both bundled HTML and remote pages shown
        // here.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        binding.webView.webViewClient = ProgressHidingWebViewClient(binding)
        return binding.root
    }

    companion object {
        const val TITLE_ARG = "title"
        const val CONTENT_ARG = "content"

        /**
         * Both values are required, because createPresenter and onCreateView call requireNotNull
         * on them.
         */
        fun newInstance(title: AndroidString, content: AndroidString): WebPageFragment {
            return WebPageFragment(
                Bundle().apply {
                    putParcelable(TITLE_ARG, title)
                    putParcelable(CONTENT_ARG, content)
                }
            )
        }
    }

    private class ProgressHidingWebViewClient(
        private val binding: WebPageViewBinding
    ) : WebViewClient() {
        /**
         * This runs for every finished page, including later navigations, and this client never
         * makes the bar visible again.
         */
        override fun onPageFinished(view: WebView, url: String) {
            binding.progressBar.setVisibility(View.GONE)
        }
    }
}
