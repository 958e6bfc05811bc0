/*
 * Argument-free NavKey singleton, serializable with kotlinx.serialization, with value-based
 * equality.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object AllowPermissionsPageNavKey: NavKey
