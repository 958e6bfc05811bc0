/*
 * Builds the Manage tab page: a titled scaffold with the caller's bottom bar and a single Settings
 * entry that calls onSettingsClick when tapped.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.brileria.socius.R

@Composable
fun ManagePage(modifier: Modifier = Modifier, bottomBar: @Composable () -> Unit, onSettingsClick: () -> Unit) {
    // The scaffold padding goes on the list item itself, keeping it clear of the bars; the icon
    // has no content description, as the text already names the entry.
    PageScaffold(
        modifier = modifier,
        title = { Text(stringResource(R.string.page_manage)) },
        bottomBar = bottomBar,
    ) { paddingValues ->
        ListItem(
            headlineContent = { Text(stringResource(R.string.page_settings)) },
            modifier = Modifier.padding(paddingValues).clickable(onClick = onSettingsClick),
            leadingContent = { Icon(Icons.Outlined.Settings, null) },
        )
    }
}
