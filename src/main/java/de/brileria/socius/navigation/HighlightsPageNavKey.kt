/*
 * Argument-free NavKey singleton that kotlinx.serialization can encode and decode.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object HighlightsPageNavKey: NavKey
