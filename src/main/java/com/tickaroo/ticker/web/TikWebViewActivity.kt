package com.tickaroo.ticker.web

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Shows the web page of the start intent's "webview_url" below a toolbar with its "webview_title".
 * An internal page keeps the links it opens in the view; other links go to the browser.
 */
open class TikWebViewActivity : AppCompatActivity() {
    protected var isFanMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            title = intent.getStringExtra("webview_title")
            setDisplayHomeAsUpEnabled(true)
        }
        isFanMode = intent.getBooleanExtra("webview_fan_mode", false)

        val webView = findViewById<WebView>(R.id.webview)
        if (intent.getBooleanExtra("webview_internal", false)) {
            webView.webViewClient = WebViewClient()
        }
        webView.loadUrl(intent.getStringExtra("webview_url"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
