/*
 * Reuses WebActivity's page and adds only its own start. That start puts the model under
 * EXTRA_MODEL and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because
 * starting one from another context needs a new task.
 */
package web

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.example.basebean.bean.WebTransportModel

/**
 * The app's web page for its business pages (recharge, ...): the model's title and address.
 */
class CommonWebActivity : WebActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, model: WebTransportModel) {
            val intent = Intent(context, CommonWebActivity::class.java).putExtra(EXTRA_MODEL, model)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
