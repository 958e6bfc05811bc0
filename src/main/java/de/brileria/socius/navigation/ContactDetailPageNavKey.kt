/*
 * Serializable NavKey carrying contactId; keys with equal ids compare equal.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ContactDetailPageNavKey(val contactId: Int) : NavKey
