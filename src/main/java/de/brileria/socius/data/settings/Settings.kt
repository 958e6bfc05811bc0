/*
 * Keeps the name and date format choices in SharedPreferences and in snapshot state, and formats
 * names and dates by them. The setters write the preference and then the state, while loadSettings
 * refreshes the state from saved values. The formatters read the state on every call, so
 * composables using them recompose after a change.
 */
package de.brileria.socius.data.settings

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import de.brileria.socius.R
import de.brileria.socius.data.Contact
import java.time.LocalDate
import java.time.MonthDay
import java.time.format.DateTimeFormatter

data class NameFormat(val id: String, val displayNameResource: Int)

/** A date format's patterns for a date with and without its year. */
data class DateFormat(val id: String, val displayNameResource: Int, val withYear: String, val withoutYear: String)

private const val PREFERENCES = "settings"
private const val NAME_FORMAT = "name_format"
private const val DATE_FORMAT = "date_format"

fun getNameFormats() = listOf(
    NameFormat("given_family", R.string.name_format_given_family),
    NameFormat("family_given", R.string.name_format_family_given),
)

fun getDateFormats() = listOf(
    DateFormat("day_month_year", R.string.date_format_day_month_year, "dd.MM.yyyy", "dd.MM."),
    DateFormat("year_month_day", R.string.date_format_year_month_day, "yyyy-MM-dd", "MM-dd"),
    DateFormat("month_day_year", R.string.date_format_month_day_year, "MM/dd/yyyy", "MM/dd"),
)

/** The chosen formats' ids. Snapshot state, so whatever shows a name or a date follows a change. */
var nameFormat by mutableStateOf(getNameFormats().first().id)
    /**
     * Only the setters in this file change it, which keeps the preference and the state in step.
     */
    private set
var dateFormat by mutableStateOf(getDateFormats().first().id)
    private set

private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

/** Reads the saved choices; the first format of each list where none is saved. */
fun loadSettings(context: Context) {
    nameFormat = preferences(context).getString(NAME_FORMAT, null) ?: getNameFormats().first().id
    dateFormat = preferences(context).getString(DATE_FORMAT, null) ?: getDateFormats().first().id
}

fun setNameFormat(context: Context, id: String) {
    // apply writes the preference in the background; setting the state right after makes the
    // choice take effect at once.
    preferences(context).edit().putString(NAME_FORMAT, id).apply()
    nameFormat = id
}

fun setDateFormat(context: Context, id: String) {
    preferences(context).edit().putString(DATE_FORMAT, id).apply()
    dateFormat = id
}

/** The name parts in the chosen order; a missing part is left out with its separator. */
fun getFormattedName(contact: Contact): String {
    // Any id other than family_given falls back to given-then-family order.
    val (parts, separator) = when (nameFormat) {
        "family_given" -> listOf(contact.familyName, contact.givenName) to ", "
        else -> listOf(contact.givenName, contact.familyName) to " "
    }
    // Family Berg and given Anna give "Berg, Anna"; with a blank given name the result is just
    // "Berg", with no comma.
    return parts.filterNot { it.isNullOrBlank() }.joinToString(separator)
}

/**
 * The getter's JVM name is set so it does not clash with getFormattedName(Contact), which has the
 * same JVM signature.
 */
@get:JvmName("formattedName")
val Contact.formattedName: String
    get() = getFormattedName(this)

/** Formats a date by the chosen format; year 0 means the year is unknown and is left out. */
fun getFormattedDate(day: Int, month: Int, year: Int): String {
    // first throws if the stored id matches no format.
    val format = getDateFormats().first { it.id == dateFormat }
    // Day 14, month 6 under day_month_year gives "14.06." for year 0 and "14.06.1985" for 1985.
    // LocalDate.of throws for a day the month lacks, while MonthDay allows February 29.
    return if (year == 0) MonthDay.of(month, day).format(DateTimeFormatter.ofPattern(format.withoutYear))
    else LocalDate.of(year, month, day).format(DateTimeFormatter.ofPattern(format.withYear))
}
