/*
 * Shows a two-row menu inside SettingsActivity that swaps the shared container to StoreFragment or
 * CurrencyFragment. Each swap goes on the back stack, so back returns to this menu. The cast to
 * SettingsActivity means only that activity can host the menu.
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
 * SettingsActivity's store and currency menu: one row opens StoreFragment, the other
 * CurrencyFragment. Back from either comes here, and back from here to the settings.
 */
class StoreAndCurrency : Fragment() {

    companion object {
        /**
         * Takes no arguments, so each call returns a new, empty menu.
         */
        fun newInstance(): Fragment {
            return StoreAndCurrency()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_and_currency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as SettingsActivity).setToolbarTitle(getString(R.string.store_and_currency))
        view.findViewById<View>(R.id.rv_store).setOnClickListener {
            // The transaction is run by the activity's fragment manager, so it is the activity's
            // container that is replaced.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, StoreFragment.newInstance())
                .addToBackStack(null).commit()
        }
        view.findViewById<View>(R.id.rv_currency).setOnClickListener {
            // A new CurrencyFragment is made on each tap; addToBackStack lets back pop it and show
            // this menu again.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.container, CurrencyFragment())
                .addToBackStack(null).commit()
        }
    }
}
