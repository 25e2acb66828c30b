/*
 * Shows the currency screen inside SettingsActivity, hiding the layout's own toolbar and setting
 * the activity's title instead; it can only be hosted by SettingsActivity.
 */
package com.dalmetra.app107810.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalmetra.app107810.Home.activity.SettingsActivity
import com.dalmetra.app107810.R

/**
 * SettingsActivity's currency step: Activity_Currency's screen (activity_currency) as a
 * fragment, under the activity's own toolbar.
 */
class CurrencyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's toolbar is hidden because the activity already shows one.
        view.findViewById<View>(R.id.card_toolbar).visibility = View.GONE
        (requireActivity() as SettingsActivity).setToolbarTitle(getString(R.string._currency))
    }
}
