/*
 * Shows a fixed web page: onCreate inflates the layout, then initViews binds the WebView, turns on
 * JavaScript and loads the page.
 */
package com.dalmetra.app107810.Home.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.dalmetra.app107810.R

class AboutUsActivity : AppCompatActivity() {
    internal lateinit var webView:WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initViews()
    }

    private fun initViews() {
        webView=findViewById(R.id.webView)
        webView.settings.javaScriptEnabled=true
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.webViewClient= WebViewClient()
        webView.loadUrl("https://google.com")

    }
}
