/*
 * Builds the contact list page: a titled scaffold with the caller's bottom bar, a floating button
 * that starts adding a contact, and ContactsList below the bars.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.brileria.socius.R
import de.brileria.socius.widgets.ContactsList

@Composable
fun ContactListPage(
    modifier: Modifier = Modifier,
    bottomBar: @Composable () -> Unit,
    onContactClick: (Int) -> Unit,
    onAddContact: () -> Unit,
) {
    // No onBack is passed, so the top bar has no back button; a tapped row's contact id goes
    // straight to onContactClick.
    PageScaffold(
        modifier = modifier,
        title = { Text(stringResource(R.string.page_contacts)) },
        bottomBar = bottomBar,
        floatingActionButton = {
            FloatingActionButton(onAddContact) { Icon(Icons.Filled.Add, stringResource(R.string.page_add_contact)) }
        },
    ) { paddingValues ->
        ContactsList(Modifier.padding(paddingValues), onContactSelected = onContactClick)
    }
}
