/*
 * Has only a Context constructor, so it is built in code and not inflated from layouts.
 */
package com.galmeto.base.widget

import android.content.Context
import android.webkit.WebView

class CompatWebView(context: Context) : WebView(context)
