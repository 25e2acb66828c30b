/*
 * Activity that only inflates the activity_newlogin layout and adds no behaviour of its own.
 */
package com.dalmetra.app107810.Home.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dalmetra.app107810.R

class NewLogin_Activitiy : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newlogin)
    }

}
