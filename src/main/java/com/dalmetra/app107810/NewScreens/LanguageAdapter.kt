/*
 * Binds one row for each language in the array. It checks the radio button of the current language
 * and, on a tap, stores the chosen language before calling back.
 */
package com.dalmetra.app107810.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants

/**
 * The languages of MultipleLanguageActivity, each with its name and its name in itself. The
 * current one is checked: the stored languageCode, or else lang (the store's language as the
 * settings screen passes it). A tap keeps the choice in languageCode and languageTitle, where
 * Splash and HomeActivity read it, and tells selectLanguage.
 */
class LanguageAdapter(
    val context: Context,
    val languages: Array<LanguageModel>,
    val selectLanguage: SelectLanguage,
    val lang: String
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.language_name)
        val nativeName: TextView = view.findViewById(R.id.language_native_name)
        val selected: RadioButton = view.findViewById(R.id.language_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.language_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languages[position]
        // Read again for every bound row, so rows bound after a tap show the new choice. An empty
        // stored code falls back to lang.
        val current = SharedPreference.getInstance().getString(Constants.languageCode).ifEmpty { lang }
        holder.name.text = language.name
        holder.nativeName.text = language.native_name
        // Compared without regard to case, so a stored "EN" checks the row with code "en".
        holder.selected.isChecked = language.code.equals(current, ignoreCase = true)
        // The adapter does not rebind any rows here, so the checked row changes only when the list
        // is bound again.
        holder.itemView.setOnClickListener {
            SharedPreference.getInstance().putString(Constants.languageCode, language.code)
            SharedPreference.getInstance().putString(Constants.languageTitle, language.name)
            selectLanguage.languageClick(language.code)
        }
    }

    override fun getItemCount(): Int = languages.size
}
