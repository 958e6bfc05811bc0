/*
 * Binds a Context to the name format setting, so a widget can read and change it without passing
 * the Context on each call.
 */
package de.brileria.socius.widgets.settings

import android.content.Context
import de.brileria.socius.data.settings.nameFormat
import de.brileria.socius.data.settings.setNameFormat

/** The name format choice: reading selectedFormat follows changes, changeSetting saves one. */
class NameFormattingState(private val context: Context) {
    val selectedFormat: String
        get() = nameFormat

    fun changeSetting(id: String) = setNameFormat(context, id)
}
