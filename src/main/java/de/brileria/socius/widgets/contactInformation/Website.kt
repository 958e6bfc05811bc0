/*
 * Renders a card listing a contact's websites, or nothing when the list is empty. Each entry has a
 * globe icon that, when tapped, asks Android to open the URL through an ACTION_VIEW intent. Beside
 * the icon sit the URL text and a translated type label, and horizontal dividers separate the
 * entries.
 */
package de.brileria.socius.widgets.contactInformation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.brileria.socius.R
import de.brileria.socius.data.Website
import de.brileria.socius.widgets.contactInformation.helpers.translateType

@Composable
fun WebsitesWidget(websites: List<Website>) {
    // Returning before the Card is built means an empty list draws no empty card at all.
    if (websites.isEmpty()) return

    // The context is captured during composition so the click lambda below can start an activity
    // with it later.
    val context = LocalContext.current

    Card(
        modifier = Modifier
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
            .fillMaxWidth()
    ) {
        Column {
            websites.forEach { information ->
                Row {
                    Icon(
                        Icons.Outlined.Language,
                        contentDescription = "Website",
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(8.dp)
                            .padding(start = 16.dp)
                            .clickable {
                                // Only the icon reacts to taps, not the text. The URL is passed to
                                // Uri.parse unchanged, so a value such as "example.org" with no
                                // scheme may match no app.
                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse(information.url)
                                }
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // No installed app opens this URL (or it has no scheme), so
                                    // the tap does nothing.
                                }
                            }
                    )
                    Column(modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(8.dp)) {
                        Text(text = information.url)
                        // When the entry has no label, the homepage string resource is handed to
                        // translateType as the label, together with the entry's type.
                        Text(
                            text = translateType(information.type, information.label ?: stringResource(
                                    R.string.type_homepage
                                )),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                }
                // A divider goes only between entries: with three websites, indices 0 and 1 get
                // one and index 2 does not.
                if (websites.indexOf(information) != websites.size - 1) HorizontalDivider(thickness = 2.dp)
            }
        }
    }
}
