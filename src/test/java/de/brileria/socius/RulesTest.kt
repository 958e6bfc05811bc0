/*
 * Checks, under Robolectric, how provider rows become Contact objects and how names and dates are
 * formatted. The first test swaps in the stub provider, runs loadContacts, and then reads the
 * shared contacts list and getGroups, so the load must come before those reads. The second test
 * calls toContact on hand-built rows without any provider. The format tests call a setter with the
 * application context and then the formatter, so each assertion rests on the format set just
 * before it.
 */
package de.brileria.socius

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.brileria.socius.data.Contact
import de.brileria.socius.data.DataType
import de.brileria.socius.data.Event
import de.brileria.socius.data.Group
import de.brileria.socius.data.PostalAddress
import de.brileria.socius.data.Website
import de.brileria.socius.data.contacts.contacts
import de.brileria.socius.data.contacts.contactsResolver
import de.brileria.socius.data.contacts.getGroups
import de.brileria.socius.data.contacts.loadContacts
import de.brileria.socius.data.contacts.toContact
import de.brileria.socius.data.settings.getFormattedDate
import de.brileria.socius.data.settings.getFormattedName
import de.brileria.socius.data.settings.setDateFormat
import de.brileria.socius.data.settings.setNameFormat
import de.brileria.socius.stubs.startHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the screens rest on: the loader's mapping of provider rows, and name and date formats. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun loaderMapsSampleRowsToContactsInIdOrder() {
        // The loader reads through this shared resolver, so it must point at the stub, filled from
        // the sample file, before loadContacts runs.
        contactsResolver = startHost()
        loadContacts()
        assertEquals(listOf("Family", "Work"), getGroups().map { it.name })
        // Destructuring takes the first three contacts by position, and the id check below shows
        // that the ids follow that order from 0.
        val (anna, carl, bea) = contacts
        assertEquals(listOf(0, 1, 2), contacts.map { it.id })
        assertEquals(Triple(true, false, "Bea"), Triple(anna.isStarred, carl.isStarred, bea.givenName))
        // Event takes day, month, year, type and then label, so this is 14 March 1990.
        assertEquals(listOf(Event(14, 3, 1990, DataType.BIRTHDAY, null)), anna.events)
        assertEquals(listOf(Group(2, "Work")), carl.groups)
        assertEquals(listOf(PostalAddress("Main St 1", "10115", "Berlin", null, "Germany", DataType.WORK, null)), carl.postalAddresses)
        assertEquals(listOf(Website("https://zimmer.example", DataType.HOMEPAGE, null)), carl.websites)
        assertEquals(mapOf("Nickname" to "Zim"), carl.customFields)
    }

    @Test
    fun loaderReadsDatesWithoutYearOrDayAndCustomTypes() {
        // One Data row as the loader sees it: data1 is the date text, data2 the Event type code
        // and data3 the label for a custom type.
        fun event(date: String, type: String, label: String? = null) = mapOf(
            "contact_id" to "1", "raw_contact_id" to "1", "starred" to "0",
            "mimetype" to "vnd.android.cursor.item/contact_event", "data1" to date, "data2" to type, "data3" to label,
        )
        // Traced: "--05-12" has no year and gives day 12, month 5; "1990-05" has no day; "soon"
        // parses to nothing, and type 0, custom, keeps only the label "Party".
        val contact = toContact(0, listOf(event("--05-12", "1"), event("1990-05", "2"), event("soon", "0", "Party")), emptyList())
        assertEquals(
            listOf(
                Event(12, 5, null, DataType.ANNIVERSARY, null),
                Event(null, 5, 1990, DataType.OTHER, null),
                Event(null, null, null, null, "Party"),
            ),
            contact.events,
        )
    }

    @Test
    fun nameFormatsLeaveOutMissingParts() {
        fun name(given: String?, family: String?) =
            getFormattedName(Contact(0, 0, given, family, false, emptyList(), emptyList(), emptyList(), emptyList(), emptyMap()))
        setNameFormat(context, "given_family")
        // An empty given name counts as missing, so the result is "Berg" with no leading space.
        assertEquals(listOf("Anna Berg", "Anna", "Berg"), listOf(name("Anna", "Berg"), name("Anna", null), name("", "Berg")))
        setNameFormat(context, "family_given")
        // With one part missing, the comma goes too, so only "Anna" or "Berg" is left.
        assertEquals(listOf("Berg, Anna", "Anna", "Berg"), listOf(name("Anna", "Berg"), name("Anna", ""), name(null, "Berg")))
    }

    @Test
    fun dateFormatsWithAndWithoutYear() {
        val expected = mapOf(
            "day_month_year" to listOf("05.03.1990", "05.03."),
            "year_month_day" to listOf("1990-03-05", "03-05"),
            "month_day_year" to listOf("03/05/1990", "03/05"),
        )
        for ((id, dates) in expected) {
            setDateFormat(context, id)
            // Year 0 means no year: with day_month_year, (5, 3, 1990) gives "05.03.1990" and (5,
            // 3, 0) gives "05.03."; day and month are zero-padded.
            assertEquals(dates, listOf(getFormattedDate(5, 3, 1990), getFormattedDate(5, 3, 0)))
        }
    }
}
