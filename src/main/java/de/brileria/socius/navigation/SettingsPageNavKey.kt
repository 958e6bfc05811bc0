/*
 * Argument-free NavKey singleton, serializable, equal only to its single instance.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object SettingsPageNavKey: NavKey
