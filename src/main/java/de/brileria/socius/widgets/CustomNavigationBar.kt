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
    items: List<String>,
    selectedIcons: List<ImageVector>,
    unselectedIcons: List<ImageVector>,
    selectedIndex: Int = 0,
    onClick: (Int) -> Unit = { _ -> }
) {
    // Seeded from selectedIndex only on first composition; later changes to selectedIndex are
    // ignored, and the bar follows its own clicks.
    var selectedItem by remember { mutableIntStateOf(selectedIndex) }
    NavigationBar {
        // Both icon lists must hold at least as many entries as items, or indexing throws.
        for (item in items.indices) {
            NavigationBarItem(selected = selectedItem == item, onClick = {
                selectedItem = item
                onClick(item)
            }, icon = {
                Icon(
                    imageVector = if (selectedItem == item) selectedIcons[item] else unselectedIcons[item],
                    contentDescription = items[item]
                )
            }, label = {
                Text(text = items[item])
            })
        }
    }
}
