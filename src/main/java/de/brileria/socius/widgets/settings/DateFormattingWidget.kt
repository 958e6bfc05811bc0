/*
 * Settings section for picking the date format. Each radio button's selected state reads the
 * dateFormat state, and every tap goes through setDateFormat, which saves the choice and updates
 * that state. The selection and all formatted dates therefore change together.
 */
package de.brileria.socius.widgets.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.brileria.socius.R
import de.brileria.socius.data.settings.dateFormat
import de.brileria.socius.data.settings.getDateFormats
import de.brileria.socius.data.settings.setDateFormat

/**
 * Settings section that lists every format from getDateFormats as one radio option, under a title;
 * each option is shown as an example date.
 */
@Composable
fun DateFormattingWidget(modifier: Modifier = Modifier) {
    // setDateFormat needs the Context to reach the shared preferences.
    val context = LocalContext.current

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.settings_date_formatting),
            modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
            style = MaterialTheme.typography.titleLarge
        )
        // Options appear in getDateFormats order.
        getDateFormats().forEach { format ->
            Row(Modifier.fillMaxWidth().clickable { setDateFormat(context, format.id) }) {
                RadioButton(
                    selected = dateFormat == format.id,
                    onClick = { setDateFormat(context, format.id) },
                    modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 4.dp),
                )
                Text(stringResource(format.displayNameResource), Modifier.align(Alignment.CenterVertically))
            }
        }
    }
}
