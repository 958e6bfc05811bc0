/*
 * Edit form for a contact's given and family name, used both to add a contact and to change one.
 * The fields start from the contact at contactId in the loaded list. The check action saves
 * through saveContact and then leaves the page, first asking for WRITE_CONTACTS where it is not
 * yet granted.
 */
package de.brileria.socius.pages

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import de.brileria.socius.R
import de.brileria.socius.data.contacts.contacts
import de.brileria.socius.data.contacts.saveContact

/** Adds a contact when contactId is null, else edits that contact's name. Back leaves it unchanged. */
@Composable
fun EditContactPage(modifier: Modifier = Modifier, contactId: Int?, onBack: () -> Unit) {
    val context = LocalContext.current
    // contactId is an index into the current contacts list, so it must still point at the contact
    // the page was opened for.
    val contact = contactId?.let { contacts[it] }
    // rememberSaveable keeps typed text across recreation; the contact's values only seed the
    // first composition, and a missing name part starts empty.
    var givenName by rememberSaveable { mutableStateOf(contact?.givenName.orEmpty()) }
    var familyName by rememberSaveable { mutableStateOf(contact?.familyName.orEmpty()) }
    // Saves, which also reloads the contacts, and then leaves, so the previous page already shows
    // the new name.
    val save = {
        saveContact(contactId, givenName, familyName)
        onBack()
    }
    // Saving needs WRITE_CONTACTS, asked for here the way the permission page asks for READ_CONTACTS.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) save()
    }
    PageScaffold(
        modifier = modifier,
        title = { Text(stringResource(if (contactId == null) R.string.page_add_contact else R.string.page_edit_contact)) },
        onBack = onBack,
        actions = {
            IconButton({
                // With the permission held, this saves at once. Otherwise the request's result
                // decides, and a denial saves nothing and keeps the page open.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED
                ) save() else launcher.launch(Manifest.permission.WRITE_CONTACTS)
            }) { Icon(Icons.Filled.Check, stringResource(R.string.save)) }
        },
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                givenName, { givenName = it }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.given_name)) }, singleLine = true,
            )
            OutlinedTextField(
                familyName, { familyName = it }, Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.family_name)) }, singleLine = true,
            )
        }
    }
}
