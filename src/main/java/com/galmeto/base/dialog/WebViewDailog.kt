/*
 * Shows one page inside the dialog, with JavaScript on.
 */
package com.galmeto.base.dialog

import android.webkit.WebView
import android.webkit.WebViewClient
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A web page (argument "fragmentData": its address) in a dialog. */
class WebViewDailog : BaseDialogFragment() {
    override fun getViewLayoutId() = R.layout.dialog_web

    override fun init() {
        requireView().findViewById<WebView>(R.id.webView).apply {
            // With a WebViewClient set, links open in this WebView instead of handing off to a
            // browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // requireArguments() throws if the dialog has no arguments at all; a missing
            // "fragmentData" key falls back to orEmpty().
            loadUrl(requireArguments().getString("fragmentData").orEmpty())
        }
    }
}
