package app.ui

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView

/**
 * The WebView for Android 5.x (API 21 and 22), whose WebView fails to inflate on an activity
 * context with appcompat resources: it is built on a plain configuration context instead.
 */
class CompatWebView(context: Context) : WebView(context.createConfigurationContext(Configuration()))
