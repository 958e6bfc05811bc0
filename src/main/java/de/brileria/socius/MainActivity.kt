/*
 * Starts the app: hands the activity's ContentResolver to the contacts code, then shows
 * NavigationRoot filling the screen inside the Material theme.
 */
package de.brileria.socius

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import de.brileria.socius.data.contacts.contactsResolver
import de.brileria.socius.navigation.NavigationRoot

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent, because reading the lateinit resolver before it is assigned
        // throws once any page loads contacts.
        contactsResolver = contentResolver
        setContent {
            MaterialTheme {
                NavigationRoot(Modifier.fillMaxSize())
            }
        }
    }
}
