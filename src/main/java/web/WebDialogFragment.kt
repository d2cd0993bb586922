/*
 * Loads the URL of the model given through setWebTransportModel into the dialog's WebView, with
 * JavaScript on and links kept inside the view. The model has to be set before the dialog's view
 * is built; without a URL nothing loads.
 */
package web

import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.talbevia.live.R

/** A web page of the app in a dialog (the recharge pages). */
class WebDialogFragment : BaseDialogFragment() {
    private var model: WebTransportModel? = null

    fun setWebTransportModel(model: WebTransportModel) {
        this.model = model
    }

    override fun getViewLayoutId() = R.layout.dialog_web

    override fun init() {
        requireView().findViewById<WebView>(R.id.webView).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            model?.url?.let { loadUrl(it) }
        }
    }
}
