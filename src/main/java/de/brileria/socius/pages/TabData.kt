/*
 * Bundles what a tab needs: its title, its icon and the composable it shows.
 */
package de.brileria.socius.pages

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

data class TabData(val title: String, val icon: ImageVector, val content: @Composable () -> Unit)
