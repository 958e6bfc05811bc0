/*
 * Shows one contact: its formatted name as title, a back button and an edit action in the top bar,
 * and below them a scrolling column of its addresses, websites and custom fields.
 */
package de.brileria.socius.pages

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.brileria.socius.R
import de.brileria.socius.data.Contact
import de.brileria.socius.data.settings.formattedName
import de.brileria.socius.widgets.contactInformation.CustomFieldsWidget
import de.brileria.socius.widgets.contactInformation.PostalAddressesWidget
import de.brileria.socius.widgets.contactInformation.WebsitesWidget

@Composable
fun ContactDetailPage(modifier: Modifier = Modifier, contact: Contact, onBack: () -> Unit, onEdit: () -> Unit) {
    // The title reads formattedName, which follows the name format setting, so it changes without
    // reopening the page.
    PageScaffold(
        modifier = modifier,
        title = { Text(contact.formattedName) },
        onBack = onBack,
        actions = {
            IconButton(onEdit) { Icon(Icons.Filled.Edit, stringResource(R.string.page_edit_contact)) }
        },
    ) { paddingValues ->
        Column(Modifier.padding(paddingValues).verticalScroll(rememberScrollState())) {
            // The column scrolls as a whole, so widgets of any length fit; they appear in this
            // fixed order.
            PostalAddressesWidget(contact.postalAddresses)
            WebsitesWidget(contact.websites)
            CustomFieldsWidget(contact.customFields)
        }
    }
}
