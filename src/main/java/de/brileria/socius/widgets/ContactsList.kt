/*
 * Shows a searchable, group-filterable list of contacts split into sections under sticky headers.
 * The search text and the selected group names are held as Compose state. A derived state filters
 * the contacts by both, and a second derived state groups the result into a sorted map that the
 * lazy list walks section by section. The group chips and the dialog check boxes write the same
 * selected list, so a change made in either place re-runs the filtering.
 */
package de.brileria.socius.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.brileria.socius.data.contacts.getContacts
import de.brileria.socius.data.contacts.getGroups
import de.brileria.socius.data.settings.formattedName

@Composable
fun ContactsList(
    modifier: Modifier = Modifier,
    onContactSelected: (Int) -> Unit = { contactId -> }
) {

    var searchQuery by remember { mutableStateOf("") }

    // Names of the groups the user has selected. A contact must belong to every one of them to
    // stay in the list, and the selection order sets the chip order.
    var groupsFilter by remember { mutableStateOf<List<String>>(emptyList()) }

    // The filter button and the More chip open one dialog with a check box for every group.
    var showGroupsDialog by remember { mutableStateOf(false) }

    // derivedStateOf re-runs when state it reads changes, such as searchQuery or groupsFilter. A
    // blank query keeps every contact; otherwise the match is a case-insensitive substring of
    // formattedName, so "ann" matches "Joanne".
    val filteredContacts by remember {
        derivedStateOf {
            val searchQueryFiltered = if (searchQuery.isNotBlank()) {
                getContacts().filter {
                    it.formattedName.contains(searchQuery, ignoreCase = true)
                }
            } else getContacts()

            if (groupsFilter.isNotEmpty()) {
                searchQueryFiltered.filter { contact ->
                    groupsFilter.all {
                        // Group names that are null or blank are dropped before matching. With two
                        // groups selected, a contact in only one of them is removed.
                        contact.groups.filter { !it.name.isNullOrBlank() }.map { it.name!! }.contains(it)
                    }
                }
            } else searchQueryFiltered
        }
    }

    // Starred contacts share one section regardless of name; the others go under the uppercased
    // first character, or "?" when the name is empty. For the keys "starred", "A" and "?", the
    // comparator maps "starred" to the empty string, so the order is starred, "?", "A".
    val grouped by remember {
        derivedStateOf {
            filteredContacts.groupBy { contact ->
                if (contact.isStarred) "starred" else contact.formattedName.firstOrNull()?.uppercase() ?: "?"
            }.toSortedMap(
                // "starred" sorts before every other key
                compareBy<String> { if (it == "starred") "" else it }
            )
        }
    }

    Column(
        modifier = modifier
    ) {

        OutlinedTextField(
            searchQuery,
            { searchQuery = it },
            Modifier
                .padding(8.dp)
                .padding(horizontal = 12.dp)
                .fillMaxWidth(),
            leadingIcon = {
                Icon(Icons.Filled.Search, "Search")
            },
            placeholder = { Text("Search Contacts") },
            singleLine = true,
            shape = RoundedCornerShape(32.dp)
        )

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {
            item {
                IconButton(
                    { showGroupsDialog = true }
                ) {
                    Icon(Icons.Filled.FilterList, "Filter Settings")
                }
            }
            // Selected groups come first as selected chips. Tapping one removes it from
            // groupsFilter, and on the next composition it reappears among the unselected chips.
            items(groupsFilter) { group ->
                InputChip(
                    group in groupsFilter,
                    { groupsFilter = if (group in groupsFilter) groupsFilter - group else groupsFilter + group },
                    label = {
                        Text(group)
                    },
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
            // Every non-blank group name not yet selected becomes an unselected chip. Tapping it
            // appends the name to groupsFilter, which moves the chip into the selected block
            // above.
            items(
                getGroups()
                    .map { it.name }
                    .filter { !it.isNullOrBlank() }
                    .map { it!! }.minus(groupsFilter)
            ) { group ->
                InputChip(
                    group in groupsFilter,
                    { groupsFilter = if (group in groupsFilter) groupsFilter - group else groupsFilter + group },
                    label = {
                        Text(group)
                    },
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
            item {
                AssistChip(
                    { showGroupsDialog = true },
                    {
                        Text("More")
                    },
                    leadingIcon = {
                        Icon(Icons.Filled.Add, "More")
                    },
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
        }

        // Close and dismiss both only hide the dialog, because each check box already wrote its
        // change to groupsFilter when it was toggled.
        if (showGroupsDialog) AlertDialog(
            onDismissRequest = { showGroupsDialog = false },
            confirmButton = { TextButton({ showGroupsDialog = false }) { Text("Close") } },
            title = { Text("Groups") },
            text = {
                Column {
                    // Lists every non-blank group name, selected or not. Ticking a box adds its
                    // name to groupsFilter and clearing it removes the name.
                    getGroups().mapNotNull { it.name }.filter { it.isNotBlank() }.forEach { group ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(
                                group in groupsFilter,
                                { groupsFilter = if (it) groupsFilter + group else groupsFilter - group }
                            )
                            Text(group)
                        }
                    }
                }
            }
        )

        LazyColumn {

            // Sections follow the sorted map's order, and each one emits a sticky header, with a
            // star icon for the starred key, followed by its contacts.
            grouped.forEach { (firstLetter, contacts) ->
                stickyHeader {
                    if (firstLetter == "starred")
                        ContactsListHeading(imageVector = Icons.Filled.Star, contentDescription = "Starred")
                    else ContactsListHeading(text = firstLetter)
                }
                items(contacts) { contact ->
                    ContactsListItem(contact, onContactSelected)
                }
            }

            // When filtering leaves nothing, grouped is empty and this single item fills the
            // list's size so the message sits centered.
            if (grouped.isEmpty()) item {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .fillParentMaxSize()
                        .padding(16.dp)
                ) {
                    Text("No contacts found")
                }
            }
        }
    }
}
