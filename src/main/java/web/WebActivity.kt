/*
 * Opens the page described by the WebTransportModel under EXTRA_MODEL. The title goes into the
 * header text, and the URL is loaded into the page's WebView with JavaScript on. start sets that
 * extra, and without a model the title is cleared and nothing loads.
 */
package web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.basebean.bean.WebTransportModel
import com.talbevia.live.R

/**
 * Shows a web page of the app (agreement, privacy policy, ...).
 */
open class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val model = intent.getSerializableExtra(EXTRA_MODEL) as WebTransportModel?
        findViewById<TextView>(R.id.tvWebTitle).text = model?.title
        findViewById<WebView>(R.id.webView).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            model?.url?.let { loadUrl(it) }
        }
    }

    companion object {
        const val EXTRA_MODEL = "web_model"

        @JvmStatic
        fun start(context: Context?, model: WebTransportModel) {
            // A null context, such as a detached fragment's, quietly skips the start.
            context ?: return
            val intent = Intent(context, WebActivity::class.java).putExtra(EXTRA_MODEL, model)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
