/*
 * List row for one contact. The name follows the chosen name format, since formattedName reads
 * that setting on each recomposition.
 */
package de.brileria.socius.widgets

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.brileria.socius.data.Contact
import de.brileria.socius.data.settings.formattedName

/** One row with the contact's formatted name; a tap hands its id to onContactSelected. */
@Composable
fun ContactsListItem(contact: Contact, onContactSelected: (Int) -> Unit) {
    // The whole row takes the click, not just the text.
    ListItem(
        headlineContent = { Text(contact.formattedName) },
        modifier = Modifier.clickable { onContactSelected(contact.id) },
    )
}
