/*
 * Argument-free NavKey singleton; data object gives a readable toString and equality.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object ContactListPageNavKey: NavKey
