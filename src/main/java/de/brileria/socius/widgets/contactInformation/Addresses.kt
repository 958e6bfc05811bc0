/*
 * Shows postal addresses as a card, one row per address in list order. Each row has a location
 * icon and a column of text lines. Tapping the icon sends the street and city to a maps app
 * through a geo intent. Rows are separated by dividers, and an empty list renders nothing.
 */
package de.brileria.socius.widgets.contactInformation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import de.brileria.socius.data.PostalAddress
import de.brileria.socius.widgets.contactInformation.helpers.translateType

@Composable
fun PostalAddressesWidget(postalAddresses: List<PostalAddress>) {
    // Returning early means an empty list produces no card at all, rather than an empty card with
    // padding.
    if (postalAddresses.isEmpty()) return

    // The context is read once during composition because a CompositionLocal cannot be read inside
    // the click lambda, which is not composable.
    val context = LocalContext.current

    // The padding order is start, top, end, bottom, so stacked cards get a 12dp gap above each
    // card and none below.
    Card(
        modifier = Modifier
            .padding(16.dp, 12.dp, 16.dp, 0.dp)
            .fillMaxWidth()
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each address produces one row, and possibly a divider after it, so the card's height
            // grows with the list.
            for (address in postalAddresses) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Tapping the icon sends a geo URI with 0,0 as the location and the address as
                    // a query. Only street and city go into the query, joined by a comma and
                    // encoded. For example, "Main St 1" and "Berlin" give
                    // "geo:0,0?q=Main%20St%201%2CBerlin".
                    Icon(
                        imageVector = Icons.Outlined.LocationOn,
                        contentDescription = "Address",
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(8.dp)
                            .padding(start = 16.dp)
                            .clickable(onClick = {
                                // Open the address in a maps app
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "geo:0,0?q=" + Uri.encode(listOfNotNull(
                                            address.street,
                                            address.city
                                        ).joinToString(","))
                                    )
                                )
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // No installed app handles geo URIs, so the tap does nothing.
                                }
                            })
                    )
                    // This column is centered vertically against the icon, so a one-line address
                    // and a four-line address both line up with it.
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Joining a one-element list just gives the street itself, and the line is
                        // skipped entirely when the street is null.
                        if (address.street != null)
                            Text(
                                text = listOfNotNull(
                                    address.street
                                ).joinToString(" ")
                            )
                        // Postcode and city share one line, joined by a space. A postcode of
                        // "10115" with city "Berlin" gives "10115 Berlin". A null city gives just
                        // "10115", and the line is dropped only when both are null.
                        if (address.postcode != null || address.city != null)
                            Text(
                                text = listOfNotNull(
                                    address.postcode,
                                    address.city
                                ).joinToString(" ")
                            )
                        // Region and country follow the same rule. For example, region "Bavaria"
                        // and a null country produce the single line "Bavaria".
                        if (address.region != null || address.country != null)
                            Text(
                                text = listOfNotNull(
                                    address.region,
                                    address.country
                                ).joinToString(" ")
                            )
                        // The type line is always drawn, even when every other field is null. It
                        // shows whatever translateType returns for the address's type and label.
                        Text(
                            text = translateType(address.type, address.label),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
                // The position is found by an equals-based search from the front. With three
                // addresses, indexOf gives 0, 1 and 2, so dividers follow only the first two.
                if (postalAddresses.indexOf(address) != postalAddresses.size - 1)
                    HorizontalDivider(thickness = 2.dp)
            }
        }
    }
}
