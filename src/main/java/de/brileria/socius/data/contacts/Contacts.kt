/*
 * Loads every contact from the contacts provider into snapshot lists and writes name changes back.
 * loadContacts reads the groups and all Data rows, buckets the rows by contact, and lets toContact
 * sort each bucket by mimetype into one Contact. saveContact writes a StructuredName row and then
 * reloads. contactsResolver must be set before either runs, and a contact id stays valid only
 * until the next reload.
 */
package de.brileria.socius.data.contacts

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds as Kinds
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Groups
import android.provider.ContactsContract.RawContacts
import androidx.compose.runtime.mutableStateListOf
import de.brileria.socius.data.Contact
import de.brileria.socius.data.DataType
import de.brileria.socius.data.Event
import de.brileria.socius.data.Group
import de.brileria.socius.data.PostalAddress
import de.brileria.socius.data.Website

/** The host's ContentResolver, handed over by MainActivity; the contacts provider is read through it. */
lateinit var contactsResolver: ContentResolver

/** The loaded contacts, a contact's id being its index. Snapshot state, so pages follow a reload. */
val contacts = mutableStateListOf<Contact>()
private val groups = mutableStateListOf<Group>()

fun getContacts(): List<Contact> = contacts

fun getGroups(): List<Group> = groups

/** The app's own Data mimetype for custom fields: DATA1 holds the field's name, DATA2 its value. */
const val CUSTOM_FIELD_MIMETYPE = "vnd.android.cursor.item/vnd.de.brileria.socius.custom_field"

/**
 * Four fixed columns plus data1 to data10. Kind-specific names used below, such as GIVEN_NAME or
 * URL, are aliases of these generic columns, so each row map holds them under those keys.
 */
private val DATA_PROJECTION = arrayOf(Data.CONTACT_ID, Data.RAW_CONTACT_ID, Data.STARRED, Data.MIMETYPE) +
    (1..10).map { "data$it" }

/**
 * Provider type codes that have a DataType. Any other code, such as the custom type 0, maps to
 * null, so the row's label is shown instead.
 */
private val POSTAL_TYPES = mapOf(
    Kinds.StructuredPostal.TYPE_HOME to DataType.HOME,
    Kinds.StructuredPostal.TYPE_WORK to DataType.WORK,
    Kinds.StructuredPostal.TYPE_OTHER to DataType.OTHER,
)
private val WEBSITE_TYPES = mapOf(
    Kinds.Website.TYPE_HOMEPAGE to DataType.HOMEPAGE,
    Kinds.Website.TYPE_BLOG to DataType.BLOG,
    Kinds.Website.TYPE_PROFILE to DataType.PROFILE,
    Kinds.Website.TYPE_HOME to DataType.HOME,
    Kinds.Website.TYPE_WORK to DataType.WORK,
    Kinds.Website.TYPE_FTP to DataType.FTP,
    Kinds.Website.TYPE_OTHER to DataType.OTHER,
)
private val EVENT_TYPES = mapOf(
    Kinds.Event.TYPE_ANNIVERSARY to DataType.ANNIVERSARY,
    Kinds.Event.TYPE_OTHER to DataType.OTHER,
    Kinds.Event.TYPE_BIRTHDAY to DataType.BIRTHDAY,
)

// START_DATE as "yyyy-MM-dd", or "--MM-dd" without a year.
private val DATE = Regex("""(\d{4}|-)-(\d{1,2})(?:-(\d{1,2}))?""")

/** Reads the groups and every Data row, and builds one contact per provider contact, in id order. */
fun loadContacts() {
    val loadedGroups = contactsResolver.query(Groups.CONTENT_URI, arrayOf(Groups._ID, Groups.TITLE), null, null, null)!!
        .use { cursor -> buildList { while (cursor.moveToNext()) add(Group(cursor.getLong(0), cursor.getString(1))) } }
    val rows = contactsResolver.query(Data.CONTENT_URI, DATA_PROJECTION, null, null, null)!!.use { cursor ->
        buildList { while (cursor.moveToNext()) add(DATA_PROJECTION.withIndex().associate { (i, column) -> column to cursor.getString(i) }) }
    }
    // Sorting by provider contact id fixes the order, and the position in it becomes Contact.id.
    // For example, contacts with provider ids 3, 7 and 12 get ids 0, 1 and 2, whatever order the
    // rows came in.
    val loaded = rows.groupBy { it.getValue(Data.CONTACT_ID)!!.toLong() }.toSortedMap().values
        .mapIndexed { index, contactRows -> toContact(index, contactRows, loadedGroups) }
    // The state lists are touched only after both queries have finished, so a query that throws
    // leaves the previous lists in place.
    groups.clear()
    groups.addAll(loadedGroups)
    contacts.clear()
    contacts.addAll(loaded)
}

/**
 * Rows must be non-empty and belong to one contact: the raw contact id falls back to the first
 * row, and the starred flag is read from it. Duplicate custom field names keep the last row's
 * value.
 */
internal fun toContact(id: Int, rows: List<Map<String, String?>>, groups: List<Group>): Contact {
    fun rowsOf(mimetype: String) = rows.filter { it[Data.MIMETYPE] == mimetype }
    // DATA2 is the type column of addresses, websites and events; a missing or non-numeric value
    // gives null.
    fun Map<String, String?>.type(types: Map<Int, DataType>) = this[Data.DATA2]?.toIntOrNull()?.let { types[it] }
    val name = rowsOf(Kinds.StructuredName.CONTENT_ITEM_TYPE).firstOrNull()
    return Contact(
        id = id,
        rawContactId = (name ?: rows.first()).getValue(Data.RAW_CONTACT_ID)!!.toLong(),
        givenName = name?.get(Kinds.StructuredName.GIVEN_NAME),
        familyName = name?.get(Kinds.StructuredName.FAMILY_NAME),
        isStarred = rows.first()[Data.STARRED] == "1",
        events = rowsOf(Kinds.Event.CONTENT_ITEM_TYPE).map {
            val date = DATE.matchEntire(it[Kinds.Event.START_DATE].orEmpty())
            // "1985-06-14" gives 14, 6, 1985. "--06-15" gives 15 and 6 with no year, as "-" is no
            // number. "1980-06" gives month 6 with no day, and text in neither form leaves all
            // parts null. The day reads groups[3], which is null when the optional part did not
            // match, where groupValues would give an empty string that toInt rejects.
            Event(
                day = date?.groups?.get(3)?.value?.toInt(),
                month = date?.groupValues?.get(2)?.toInt(),
                year = date?.groupValues?.get(1)?.toIntOrNull(),
                type = it.type(EVENT_TYPES),
                label = it[Kinds.Event.LABEL],
            )
        },
        groups = rowsOf(Kinds.GroupMembership.CONTENT_ITEM_TYPE).mapNotNull { row ->
            groups.find { it.id.toString() == row[Kinds.GroupMembership.GROUP_ROW_ID] }
        },
        postalAddresses = rowsOf(Kinds.StructuredPostal.CONTENT_ITEM_TYPE).map {
            PostalAddress(
                street = it[Kinds.StructuredPostal.STREET],
                postcode = it[Kinds.StructuredPostal.POSTCODE],
                city = it[Kinds.StructuredPostal.CITY],
                region = it[Kinds.StructuredPostal.REGION],
                country = it[Kinds.StructuredPostal.COUNTRY],
                type = it.type(POSTAL_TYPES),
                label = it[Kinds.StructuredPostal.LABEL],
            )
        },
        websites = rowsOf(Kinds.Website.CONTENT_ITEM_TYPE).mapNotNull {
            // Rows without a URL are dropped rather than kept with a null url.
            Website(it[Kinds.Website.URL] ?: return@mapNotNull null, it.type(WEBSITE_TYPES), it[Kinds.Website.LABEL])
        },
        customFields = rowsOf(CUSTOM_FIELD_MIMETYPE).associate { it[Data.DATA1].orEmpty() to it[Data.DATA2].orEmpty() },
    )
}

/**
 * Writes a contact's name parts: a new raw contact with its StructuredName row when contactId is
 * null, else an update of that contact's StructuredName row. Then reloads the contacts.
 */
fun saveContact(contactId: Int?, givenName: String, familyName: String) {
    val values = ContentValues().apply {
        put(Kinds.StructuredName.GIVEN_NAME, givenName)
        put(Kinds.StructuredName.FAMILY_NAME, familyName)
    }
    // For a new contact an empty raw contact is inserted first, as the name row needs its id in
    // RAW_CONTACT_ID.
    if (contactId == null) {
        // The returned URI ends in the new raw contact's id, which parseId extracts; a null URI
        // throws here.
        val rawContactUri = contactsResolver.insert(RawContacts.CONTENT_URI, ContentValues())!!
        values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(rawContactUri))
        values.put(Data.MIMETYPE, Kinds.StructuredName.CONTENT_ITEM_TYPE)
        contactsResolver.insert(Data.CONTENT_URI, values)
    } else {
        // contactId is resolved against the current list before the reload below renumbers it, and
        // only that raw contact's StructuredName rows change.
        contactsResolver.update(
            Data.CONTENT_URI,
            values,
            "${Data.RAW_CONTACT_ID} = ? AND ${Data.MIMETYPE} = ?",
            arrayOf(contacts[contactId].rawContactId.toString(), Kinds.StructuredName.CONTENT_ITEM_TYPE),
        )
    }
    loadContacts()
}
