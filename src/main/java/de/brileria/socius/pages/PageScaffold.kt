/*
 * Shared page frame that every page passes its title, top bar actions, bottom bar, floating button
 * and content through, so all top bars look alike. The slots other than title and content default
 * to empty.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A Scaffold with a top bar that shows the title and, where onBack is given, a back button. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PageScaffold(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // content receives the Scaffold's inner padding and must apply it, or it lies under the bars.
    // Without onBack the navigation slot stays empty, as on the list and manage pages.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = title,
                navigationIcon = {
                    if (onBack != null) IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
                actions = actions,
            )
        },
        bottomBar = bottomBar,
        floatingActionButton = floatingActionButton,
        content = content,
    )
}
