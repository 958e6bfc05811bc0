/*
 * The host's part, which Android does on a device: registers the stand-in contacts provider under
 * Robolectric, fills it from the sample file and grants the contacts permissions. The start and
 * the tests call it before they launch MainActivity.
 */
package de.brileria.socius.stubs

import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

const val SAMPLE_FILE = "stubs/sample-contacts.txt"

fun startHost(grant: Boolean = true): ContentResolver {
    Robolectric.setupContentProvider(ContactsProviderStub::class.java, ContactsContract.AUTHORITY)
    val application = ApplicationProvider.getApplicationContext<Application>()
    File(SAMPLE_FILE).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { insertRow(application.contentResolver, it) }
    if (grant) shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    return application.contentResolver
}

/** Inserts one line of the sample file's form: "table|column=value|column=value". */
fun insertRow(resolver: ContentResolver, line: String) {
    val parts = line.split("|")
    val values = ContentValues().apply { parts.drop(1).forEach { put(it.substringBefore("="), it.substringAfter("=")) } }
    resolver.insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, parts[0]), values)
}

/** Every text on the screen, one a line. */
fun screenTexts(compose: ComposeTestRule) =
    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.joinToString("\n")
