/*
 * Plain value classes for what the pages show of a contact, filled from contacts provider rows.
 * DataType ties each known kind to a string resource, and a null type leaves an entry to be named
 * by its label.
 */
package de.brileria.socius.data

import de.brileria.socius.R

/**
 * A contact as the pages show it. id is its index in data.contacts.contacts; rawContactId is the
 * contacts provider's raw contact that holds its name.
 */
data class Contact(
    val id: Int,
    val rawContactId: Long,
    val givenName: String?,
    val familyName: String?,
    val isStarred: Boolean,
    val events: List<Event>,
    val groups: List<Group>,
    val postalAddresses: List<PostalAddress>,
    val websites: List<Website>,
    val customFields: Map<String, String>,
)

/**
 * Any part may be null where the provider row leaves that column empty; with a null type, label
 * names the kind.
 */
data class PostalAddress(
    val street: String?,
    val postcode: String?,
    val city: String?,
    val region: String?,
    val country: String?,
    val type: DataType?,
    val label: String?,
)

/**
 * url is never null, since rows without one are skipped when contacts load.
 */
data class Website(val url: String, val type: DataType?, val label: String?)

/** A date without year or without day keeps null there. */
data class Event(val day: Int?, val month: Int?, val year: Int?, val type: DataType?, val label: String?)

/**
 * id is the provider's group row id and name its title.
 */
data class Group(val id: Long, val name: String?)

/** The kinds of address, website and event that have a word of their own; a custom kind has none. */
enum class DataType(val resource: Int) {
    HOME(R.string.type_home),
    WORK(R.string.type_work),
    OTHER(R.string.type_other),
    HOMEPAGE(R.string.type_homepage),
    BLOG(R.string.type_blog),
    PROFILE(R.string.type_profile),
    FTP(R.string.type_ftp),
    BIRTHDAY(R.string.type_birthday),
    ANNIVERSARY(R.string.type_anniversary),
}
