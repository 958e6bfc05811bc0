/*
 * Argument-free NavKey singleton, serializable, with no state of its own.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ManagePageNavKey : NavKey
