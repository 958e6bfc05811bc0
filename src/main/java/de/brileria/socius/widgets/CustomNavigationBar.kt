package de.brileria.socius.widgets

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun CustomNavigationBar(
    navigationItemTitles: List<String>,
    navigationItemIconsFilled: List<ImageVector>,
    navigationItemIconsOutlined: List<ImageVector>,
    selectedTabIndex: Int = 0,
    onTabSelected: (Int) -> Unit = { _ -> }
) {
    // Seeded from selectedTabIndex only on first composition; later changes to it are
    // ignored, and the bar follows its own clicks.
    var selectedItem by remember { mutableIntStateOf(selectedTabIndex) }
    NavigationBar {
        // Both icon lists must hold at least as many entries as titles, or indexing throws.
        for (item in navigationItemTitles.indices) {
            NavigationBarItem(selected = selectedItem == item, onClick = {
                selectedItem = item
                onTabSelected(item)
            }, icon = {
                Icon(
                    imageVector = if (selectedItem == item) navigationItemIconsFilled[item] else navigationItemIconsOutlined[item],
                    contentDescription = navigationItemTitles[item]
                )
            }, label = {
                Text(text = navigationItemTitles[item])
            })
        }
    }
}
