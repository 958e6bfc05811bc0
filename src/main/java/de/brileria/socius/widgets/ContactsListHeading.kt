/*
 * Two overloads draw a full-width heading row for a contacts list, aligned to the right edge,
 * showing either bold text or a small icon.
 */
package de.brileria.socius.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ContactsListHeading(
    modifier: Modifier = Modifier,
    text: String
) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // Because the Text fills the width, TextAlign.End places it at the right edge, not the
        // Box's CenterEnd alignment.
        Text(text,
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 10.dp)
                .fillMaxWidth(),
            style = TextStyle(fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        )
    }
}

@Composable
fun ContactsListHeading(
    modifier: Modifier = Modifier,
    imageVector: ImageVector,
    contentDescription: String? = null
) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // The icon has a fixed size of 17dp and does not fill the width, so the Box's CenterEnd
        // alignment places it at the right. With a null contentDescription, accessibility services
        // treat it as decorative.
        Icon(
            imageVector,
            contentDescription,
            modifier = Modifier
                .padding(horizontal = 7.dp, vertical = 10.dp)
                .size(17.dp)
        )
    }
}
