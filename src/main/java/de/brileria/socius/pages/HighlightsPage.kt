/*
 * Shows a scrollable "Highlights" screen of contact events whose day and month match today's date.
 * HighlightsPage sets up a Scaffold with a caller-supplied bottom bar and invokes each composable
 * lambda that getEventWidgets returns inside a scrolling column. getEventWidgets reads the shared
 * contacts collection each time it is called and wraps every matching event in a Card.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.brileria.socius.data.contacts.contacts
import de.brileria.socius.data.settings.getFormattedDate
import de.brileria.socius.data.settings.getFormattedName
import de.brileria.socius.widgets.contactInformation.helpers.translateType
import java.time.LocalDate

/**
 * The opt-in is required because the Material3 TopAppBar is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HighlightsPage(modifier: Modifier = Modifier, bottomBar: @Composable () -> Unit) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Highlights") },
                navigationIcon = {},
            )
        },
        bottomBar = {
            bottomBar()
        },
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).verticalScroll(rememberScrollState())) {
            // The list is rebuilt on every recomposition, so it reflects contacts and today's date
            // at that moment; with no matches the column stays empty.
            getEventWidgets().forEach { it() }
        }
    }
}

// Builds one card per contact event that falls on today's day and month
fun getEventWidgets(): ArrayList<@Composable () -> Unit> {
    // Holds deferred composable lambdas, which the caller runs later inside its Column rather than
    // here.
    val eventWidgets = arrayListOf<@Composable () -> Unit>()

    for (contact in contacts) {
        for (event in contact.events) {
            // Year is ignored, so an event on day 5, month 3 matches every 5 March; events missing
            // a day or month never match.
            if (event.day != null && event.month != null && event.day == LocalDate.now().dayOfMonth && event.month == LocalDate.now().monthValue) {
                // The lambda captures the current contact and event for use when it is invoked.
                eventWidgets.add {
                    Card(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                    ) {
                        Text(
                            text = "${translateType(event.type, event.label)} ${
                                getFormattedName(contact)
                            }",
                            modifier = Modifier
                                .padding(8.dp)
                                .padding(horizontal = 12.dp)
                                .padding(top = 12.dp),
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        // A null year is passed to getFormattedDate as 0.
                        Text(
                            text = getFormattedDate(event.day, event.month, event.year ?: 0),
                            modifier = Modifier
                                .padding(8.dp)
                                .padding(horizontal = 12.dp)
                                .padding(bottom = 12.dp),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
    return eventWidgets
}
