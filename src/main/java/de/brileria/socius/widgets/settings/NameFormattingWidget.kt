/*
 * Shows a settings section with a title and one radio-button row for each name format from
 * getNameFormats. Tapping a row or its button passes that format's id to
 * NameFormattingState.changeSetting. A button shows as selected when its id equals
 * state.selectedFormat.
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
import de.brileria.socius.data.settings.getNameFormats

@Composable
fun NameFormattingWidget(modifier: Modifier = Modifier) {
    // Not wrapped in remember, so a new state object is built from the current context on every
    // recomposition.
    val state = NameFormattingState(LocalContext.current)

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.settings_name_formatting),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            style = MaterialTheme.typography.titleLarge
        )

        Column {
            getNameFormats().forEach { format ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The whole row is clickable, so tapping the label selects the format
                            // too, through the same call as the radio button's onClick.
                            state.changeSetting(format.id)
                        },
                ) {
                    // Selection is an id comparison, so only the row whose id equals
                    // selectedFormat is checked.
                    RadioButton(
                        selected = state.selectedFormat == format.id,
                        onClick = { state.changeSetting(format.id) },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 4.dp),
                    )
                    Text(
                        text = stringResource(format.displayNameResource),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }
}
