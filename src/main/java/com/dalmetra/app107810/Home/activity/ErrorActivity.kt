/*
 * Shows an error layout whose one button goes back, closing this screen and returning to the one
 * that opened it.
 */
package com.dalmetra.app107810.Home.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.R

/**
 * Shown when an answer from the store could not be read: it says that something went wrong and
 * offers the way back to the screen before.
 */
class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        // onBackPressed is not overridden here, so the button acts like the system back key.
        findViewById<View>(R.id.goBack).setOnClickListener { onBackPressed() }
    }
}
