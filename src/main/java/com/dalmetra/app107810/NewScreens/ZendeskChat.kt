/*
 * Shows a chat screen layout and reads acKey from the Bundle stored under the intent's extra key.
 * It then finds the button with id zendesk.
 */
package com.dalmetra.app107810.NewScreens

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dalmetra.app107810.R

class ZendeskChat : AppCompatActivity() {


    var chat: Button? = null
    var ackey: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zendesk_chat)
        try {
            // A missing extra bundle makes bundle!! throw. The catch prints the trace, ackey stays
            // null and the screen still opens.
            val bundle = this.intent.getBundleExtra("extra")
             ackey = bundle!!.getString("acKey")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This lookup runs after setContentView so the button exists, and chat!! throws if the
        // layout lacks it.
        chat=findViewById(R.id.zendesk)

        chat!!.setOnClickListener {
        }

    }
}
