/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric,
 * the stand-in for Android here, lacks. Not part of the app: the start and the tests register it.
 * It keeps its rows in lists (no SQLite: it has no native library on Arm here) and answers the
 * app's queries, inserts and updates on ContactsContract.Data, RawContacts and Groups. A selection
 * takes the form "column = ? AND column = ?". Data rows carry their raw contact's contact_id and
 * starred, as the real provider's do.
 */
package de.brileria.socius.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class ContactsProviderStub : ContentProvider() {
    private val tables = listOf("data", "raw_contacts", "groups").associateWith { mutableListOf<MutableMap<String, Any?>>() }

    override fun onCreate() = true

    /**
     * The real contacts provider returns a MIME type for each URI; this stub always returns null.
     */
    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri) = tables[uri.pathSegments.first()] ?: throw IllegalArgumentException("Unknown URI $uri")

    private fun matching(uri: Uri, selection: String?, args: Array<out String>?): List<MutableMap<String, Any?>> {
        val columns = selection?.split(Regex("(?i)\\s+AND\\s+"))?.map { it.substringBefore("=").trim() }.orEmpty()
        return table(uri).filter { row -> columns.withIndex().all { (i, column) -> row[column]?.toString() == args!![i] } }
    }

    /**
     * sortOrder is ignored, so rows come back in insertion order, where the real provider sorts by
     * it.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val rows = matching(uri, selection, selectionArgs)
        val columns = projection ?: rows.flatMap { it.keys }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = table(uri)
        val row = values!!.keySet().associateWith { values.get(it) }.toMutableMap()
        val id = row["_id"]?.toString()?.toLong() ?: ((table.maxOfOrNull { it["_id"].toString().toLong() } ?: 0) + 1)
        row["_id"] = id
        when (uri.pathSegments.first()) {
            "raw_contacts" -> {
                row.putIfAbsent("contact_id", id)
                row.putIfAbsent("starred", 0)
            }
            "data" -> {
                val rawContact = tables.getValue("raw_contacts").first { it["_id"].toString() == row["raw_contact_id"].toString() }
                row["contact_id"] = rawContact["contact_id"]
                row["starred"] = rawContact["starred"]
            }
        }
        table.add(row)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val rows = matching(uri, selection, selectionArgs)
        rows.forEach { row -> values!!.keySet().forEach { row[it] = values.get(it) } }
        return rows.size
    }

    /**
     * Unlike the real provider, which deletes the matching rows, this stub always throws.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("The app deletes nothing")
}
