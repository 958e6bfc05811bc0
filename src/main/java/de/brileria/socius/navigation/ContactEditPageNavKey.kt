/*
 * Serializable NavKey whose contactId is optional, defaulting to null when omitted.
 */
package de.brileria.socius.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ContactEditPageNavKey(val contactId: Int? = null) : NavKey
