/*
 * Shows a settings screen with a scrollable tab row above a horizontal pager, with one tab and one
 * page for each entry of a local tab list. A tab click writes a shared selected index. One effect
 * then animates the pager to that index, and a second effect copies the pager's settled page back
 * into the index, so clicks and swipes stay in step.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.DriveFileRenameOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.brileria.socius.R
import de.brileria.socius.widgets.settings.DateFormattingWidget
import de.brileria.socius.widgets.settings.NameFormattingWidget

@Composable
fun SettingsPage(modifier: Modifier = Modifier, onBack: () -> Unit) {
    PageScaffold(
        modifier = modifier,
        onBack = onBack,
        title = {
            Text(stringResource(R.string.page_settings))
        }
    ) { paddingValues: PaddingValues ->
        val selectedTabIndex = remember { mutableIntStateOf(0) }
        // The order of this list sets both the tab index and the pager page, so entry 0 is name
        // formatting and entry 1 is date formatting. Adding an entry adds a tab and a page,
        // because the pager's page count reads the size of this list.
        val tabsList = listOf(
            TabData(
                title = stringResource(R.string.settings_name_formatting),
                icon = Icons.Outlined.DriveFileRenameOutline
            ) {
                NameFormattingWidget()
            },
            TabData(
                title = stringResource(R.string.settings_date_formatting),
                icon = Icons.Outlined.DateRange
            ) {
                DateFormattingWidget()
            }
        )

        val pagerState = rememberPagerState(pageCount = { tabsList.size })

        // Sync pager <-> tab selection
        LaunchedEffect(selectedTabIndex.intValue) {
            // The guard skips the animation when the pager already shows the page, for example
            // after the effect below copied a swiped page back into the index.
            if (pagerState.currentPage != selectedTabIndex.intValue) {
                pagerState.animateScrollToPage(selectedTabIndex.intValue)
            }
        }

        LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
            // This waits until scrolling stops. During a swipe or during the animation started
            // above, the current page passes through intermediate values, and writing those into
            // the index would restart the animation toward them.
            if (!pagerState.isScrollInProgress && pagerState.currentPage != selectedTabIndex.intValue) {
                selectedTabIndex.intValue = pagerState.currentPage
            }
        }

        Column(modifier = Modifier.padding(paddingValues)) {
            ScrollableTabRow(
                selectedTabIndex = selectedTabIndex.intValue
            ) {
                // Keyed on index, each tab keeps the same click lambda across recompositions.
                tabsList.forEachIndexed { index, data ->
                    val onClick = remember(index) { { selectedTabIndex.intValue = index } }
                    Tab(
                        selected = selectedTabIndex.intValue == index,
                        onClick = onClick,
                        text = { Text(data.title) },
                        icon = { Icon(data.icon, data.title) }
                    )
                }
            }

            // weight(1f) gives the pager the column height left below the tab row.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.Top
            ) { index ->
                Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The pager only asks for indices below tabsList.size, so this lookup stays in
                    // bounds.
                    tabsList[index].content()
                }
            }
        }
    }
}
