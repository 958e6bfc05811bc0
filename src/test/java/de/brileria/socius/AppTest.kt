/*
 * Runs the whole app under Robolectric from MainActivity and checks screen texts and provider
 * contents through a Compose test rule. Each test first calls launch, optionally with
 * READ_CONTACTS denied or with extra provider rows, then taps and reads text. The expectations
 * rest on the sample contacts Anna Berg, Bea Adler and Carl Zimmer, three raw contacts in all,
 * with Anna starred.
 */
package de.brileria.socius

import android.app.Application
import android.content.Intent
import android.provider.ContactsContract
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.brileria.socius.stubs.insertRow
import de.brileria.socius.stubs.screenTexts
import de.brileria.socius.stubs.startHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The app's screens and actions, run from MainActivity on the stand-in provider filled from the sample file. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The rule is empty because launch starts the activity through ActivityScenario rather than
     * through the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val application = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Must run first in each test. Extra rows go in before the activity starts, so the first load
     * already holds them. Each row string starts with data, followed by column=value pairs
     * separated by |.
     */
    private fun launch(grant: Boolean = true, vararg extraRows: String) {
        val resolver = startHost(grant)
        extraRows.forEach { insertRow(resolver, it) }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    /**
     * Splitting into lines makes "in texts()" test for a whole line: for example, "Birthday Bea
     * Adler" must appear as one line.
     */
    private fun texts() = screenTexts(compose).lines()
    /**
     * Requiring a click action skips non-clickable nodes with the same text, such as a page title;
     * onNode still fails if two clickable nodes match.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun clickIcon(description: String) = compose.onNodeWithContentDescription(description).performClick()
    /**
     * Runs back on the activity's thread and waits for idle before and after, so navigation has
     * settled before the next check.
     */
    private fun back() {
        compose.waitForIdle()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }
    /**
     * Counts raw contacts rows; the sample data gives 3.
     */
    private fun rawContacts() = application.contentResolver
        .query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)!!.use { it.count }

    /**
     * Anna Berg is starred and comes first without a letter header. The others follow under the
     * first letter of their formatted name, so B and C appear but A does not.
     */
    @Test
    fun grantedPermissionShowsListStarredFirstThenByLetter() {
        launch()
        val texts = texts()
        compose.onNodeWithContentDescription("Starred").assertIsDisplayed()
        assertEquals(listOf("Anna Berg", "B", "Bea Adler", "C", "Carl Zimmer"),
            texts.filter { it in setOf("Anna Berg", "B", "Bea Adler", "C", "Carl Zimmer") })
        assertFalse("A" in texts)
    }

    /**
     * Without READ_CONTACTS the error page shows and Open settings fires the app-details settings
     * intent. Check again loads the list only once the permission has been granted.
     */
    @Test
    fun deniedPermissionShowsErrorUntilGrantedAndCheckedAgain() {
        launch(grant = false)
        compose.onNodeWithText("Socius needs permission to read your contacts.").assertIsDisplayed()
        click("Open settings")
        assertEquals(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).action,
            shadowOf(application).nextStartedActivity.action)
        click("Check again")
        assertFalse("Anna Berg" in texts())
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        click("Check again")
        compose.onNodeWithText("Carl Zimmer").assertIsDisplayed()
    }

    /**
     * The query zim keeps Carl Zimmer despite its capital Z, so matching ignores case.
     */
    @Test
    fun searchKeepsMatchingNames() {
        launch()
        compose.onNodeWithText("Search Contacts").performTextInput("zim")
        compose.waitForIdle()
        assertTrue("Carl Zimmer" in texts())
        assertFalse("Anna Berg" in texts() || "Bea Adler" in texts())
    }

    /**
     * Tapping Family keeps its two members. Also checking the second group in the More dialog
     * leaves no contact, since only contacts in every selected group remain.
     */
    @Test
    fun groupFilterKeepsContactsInEverySelectedGroup() {
        launch()
        click("Family")
        assertTrue("Anna Berg" in texts() && "Bea Adler" in texts())
        assertFalse("Carl Zimmer" in texts())
        clickIcon("Filter Settings")
        compose.onNodeWithText("Groups").assertIsDisplayed()
        click("Close")
        clickIcon("More")
        val checkBoxes = compose.onAllNodes(isToggleable() and hasAnyAncestor(isDialog()))
        checkBoxes[0].assertIsOn()
        checkBoxes[1].performClick()
        click("Close")
        assertTrue("No contacts found" in texts())
    }

    /**
     * Adds a second address and website to raw contact 2, Carl, both with custom type 0, so their
     * labels Cabin and Shop must show in place of a type word.
     */
    @Test
    fun detailsShowAddressesWebsiteAndCustomFieldWithIntents() {
        launch(true, "data|raw_contact_id=2|mimetype=vnd.android.cursor.item/postal-address_v2|data4=Hut 2|data7=Alm|data2=0|data3=Cabin",
            "data|raw_contact_id=2|mimetype=vnd.android.cursor.item/website|data1=https://shop.example|data2=0|data3=Shop")
        click("Carl Zimmer")
        val texts = texts()
        for (text in listOf("Main St 1", "10115 Berlin", "Germany", "Work", "Hut 2", "Alm", "Cabin",
                "https://zimmer.example", "Homepage", "https://shop.example", "Shop", "Nickname", "Zim")) {
            assertTrue(text, text in texts)
        }
        compose.onAllNodes(hasContentDescription("Address"))[0].performClick()
        // Street "Main St 1" and city "Berlin" are joined by a comma and percent-encoded into the
        // geo query; postcode and country are left out.
        assertEquals("geo:0,0?q=Main%20St%201%2CBerlin", shadowOf(application).nextStartedActivity.data.toString())
        compose.onAllNodes(hasContentDescription("Website"))[0].performClick()
        val view = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://zimmer.example", view.action to view.data.toString())
        // With no app to open a URI, tapping either icon does nothing and the page stays.
        shadowOf(application).checkActivities(true)
        compose.onAllNodes(hasContentDescription("Address"))[0].performClick()
        compose.onAllNodes(hasContentDescription("Website"))[0].performClick()
        assertTrue("Main St 1" in texts())
        clickIcon("Back")
        assertTrue("Search Contacts" in texts())
    }

    /**
     * The first save is refused and only records a WRITE_CONTACTS request, leaving three raw
     * contacts. After granting, a save inserts the fourth and returns to the list showing Dora Xu.
     */
    @Test
    fun addContactInsertsIntoProviderAndList() {
        launch()
        clickIcon("Add contact")
        compose.onNodeWithText("Given name").performTextInput("Dora")
        compose.onNodeWithText("Family name").performTextInput("Xu")
        shadowOf(application).denyPermissions(android.Manifest.permission.WRITE_CONTACTS)
        clickIcon("Save")
        scenario.onActivity {
            assertEquals("android.permission.WRITE_CONTACTS", shadowOf(it).lastRequestedPermission.requestedPermissions.single())
        }
        assertEquals(3, rawContacts())
        shadowOf(application).grantPermissions(android.Manifest.permission.WRITE_CONTACTS)
        clickIcon("Save")
        assertEquals(4, rawContacts())
        assertTrue("Dora Xu" in texts())
    }

    /**
     * Back discards the typed change. Save updates the existing name row, so the raw contact count
     * stays at three while the detail title and the list both show Carl Ahrens.
     */
    @Test
    fun editContactUpdatesNameAndBackChangesNothing() {
        launch()
        click("Carl Zimmer")
        clickIcon("Edit contact")
        compose.onNodeWithText("Zimmer").performTextReplacement("Ahrens")
        back()
        assertTrue("Carl Zimmer" in texts())
        clickIcon("Edit contact")
        compose.onNodeWithText("Zimmer").performTextReplacement("Ahrens")
        clickIcon("Save")
        assertTrue("Carl Ahrens" in texts())
        clickIcon("Back")
        assertEquals(3, rawContacts())
        assertTrue("Carl Ahrens" in texts() && "Carl Zimmer" !in texts())
    }

    /**
     * Back from Highlights returns to Contacts even when reached through Manage, and back on
     * Contacts finishes the activity.
     */
    @Test
    fun bottomBarSwitchesTabsAndBackLandsOnContacts() {
        launch()
        click("Highlights")
        assertTrue("Search Contacts" !in texts())
        back()
        assertTrue("Search Contacts" in texts())
        click("Manage")
        click("Highlights")
        back()
        assertTrue("Search Contacts" in texts())
        click("Manage")
        click("Contacts")
        back()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    /**
     * Bea's birthday with year, dated today on raw contact 3, shows in day_month_year form. Carl's
     * yearless birthday tomorrow and his anniversary with a month but no day must not show.
     */
    @Test
    fun highlightsShowOnlyEventsOfToday() {
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        launch(true,
            "data|raw_contact_id=3|mimetype=vnd.android.cursor.item/contact_event|data1=1985-%02d-%02d|data2=3".format(today.monthValue, today.dayOfMonth),
            "data|raw_contact_id=2|mimetype=vnd.android.cursor.item/contact_event|data1=--%02d-%02d|data2=3".format(tomorrow.monthValue, tomorrow.dayOfMonth),
            "data|raw_contact_id=2|mimetype=vnd.android.cursor.item/contact_event|data1=1980-%02d|data2=1".format(today.monthValue))
        click("Highlights")
        val texts = texts()
        assertEquals(listOf("Birthday Bea Adler"), texts.filter { it.startsWith("Birthday") || it.startsWith("Anniversary") })
        assertTrue("%02d.%02d.1985".format(today.dayOfMonth, today.monthValue) in texts)
    }

    /**
     * 2000-12-31 is the year_month_day option's example text. After choosing it and family_given,
     * the list groups under family-name letters, and both choices still apply after the activity
     * is closed and relaunched.
     */
    @Test
    fun settingsChangeNameAndDateFormatAndSurviveRestart() {
        val today = LocalDate.now()
        launch(true, "data|raw_contact_id=3|mimetype=vnd.android.cursor.item/contact_event|data1=1985-%02d-%02d|data2=3".format(today.monthValue, today.dayOfMonth))
        click("Manage")
        click("Settings")
        compose.onNodeWithText("Given name Family name").performTouchInput { swipeLeft() }
        click("2000-12-31")
        click("Name formatting")
        click("Family name, Given name")
        clickIcon("Back")
        assertTrue("Settings" in texts())
        click("Contacts")
        val texts = texts()
        assertEquals(listOf("Berg, Anna", "A", "Adler, Bea", "Z", "Zimmer, Carl"),
            texts.filter { it in setOf("Berg, Anna", "A", "Adler, Bea", "Z", "Zimmer, Carl", "B") })
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        click("Highlights")
        assertTrue("Birthday Adler, Bea" in texts())
        assertTrue("1985-%02d-%02d".format(today.monthValue, today.dayOfMonth) in texts())
    }
}
