/*
 * Inflates a layout holding one WebView, then configures and loads it once the view exists.
 * Nothing is kept in fields, so the page loads again whenever the view is recreated.
 */
package com.dalmetra.app107810.NewScreens.Fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.dalmetra.app107810.R

/**
 * The bottom menu's web view tab: the fragment twin of CustomWebviewActivity. It loads the page
 * named by the "url" argument, and links open in the same WebView.
 */
class CustomeWebviewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_custom_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val customWebview = view.findViewById<WebView>(R.id.customWebview)
        customWebview.settings.javaScriptEnabled = true
        customWebview.settings.domStorageEnabled = true
        // A plain WebViewClient makes links load in this WebView instead of being handed to a
        // browser.
        customWebview.webViewClient = WebViewClient()
        // A missing argument bundle or "url" entry becomes an empty string, so loadUrl never gets
        // null.
        customWebview.loadUrl(arguments?.getString("url").orEmpty())
    }
}
