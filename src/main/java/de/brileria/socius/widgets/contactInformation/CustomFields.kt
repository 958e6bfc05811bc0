/*
 * Draws one card per entry of a string map, with each card holding an info icon, the entry's key
 * and then its value in a single row. The cards are emitted straight into whatever layout calls
 * this, so that parent decides whether they stack.
 */
package de.brileria.socius.widgets.contactInformation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CustomFieldsWidget(customFields: Map<String, String>) {
    // An empty map emits nothing. The loop alone would emit nothing either.
    if (customFields.isEmpty()) return
    // Cards follow the map's own iteration order.
    for ((key, value) in customFields) {
        // With a top padding of 12dp and no bottom padding, each card sits 12dp below the previous
        // one.
        Card(
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 0.dp
                )
                .fillMaxWidth(),
        ) {
            // The Card's content is a column scope, which is what makes align available here.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 8.dp
                    )
                    .align(alignment = Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The two paddings add up, so the icon begins 8 + 16 = 24dp in from the card's
                // start edge.
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = "Custom Field Icon",
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .padding(8.dp)
                        .padding(start = 16.dp)
                )
                Text(
                    text = key
                )
                // The value follows the key directly with no spacer, in a smaller text style.
                Text(
                    text = value,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
