/*
 * Shows a full-screen page that obtains the READ_CONTACTS permission and calls
 * onPermissionsGranted once it is held. On first composition it checks the grant and, if it is
 * missing, opens the system request dialog right away. The request result updates two pieces of
 * remembered state: hasPermission, and after a denial shouldShowRationale. Those two flags choose
 * what is shown: an ask-again button, or buttons to open the app settings and check the grant
 * again.
 */
package de.brileria.socius.pages

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import de.brileria.socius.R

/**
 * The caller receives no result value; it learns of the grant only through onPermissionsGranted,
 * which stays a no-op when left at its default.
 */
@Composable
fun AllowPermissionsPage(
    modifier: Modifier = Modifier,
    onPermissionsGranted: () -> Unit = {},
) {
    Box(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val context = LocalContext.current
            // The grant is read once when this state is created. After that it changes only
            // through the launcher result or the check-again button, so a grant made in the
            // settings screen shows up only after check-again is pressed.
            var hasPermission by remember {
                mutableStateOf(
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_CONTACTS,
                    ) == PackageManager.PERMISSION_GRANTED
                )
            }
            // This is false when the context is not an Activity, because the null from as? never
            // equals true. The platform also reports false before the first denial, so the
            // settings branch sits behind the first request dialog.
            var shouldShowRationale by remember {
                val activity = context as? Activity
                mutableStateOf(
                    activity?.let {
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.READ_CONTACTS,
                        )
                    } == true
                )
            }
            // The launcher is registered during composition, so launch() can be called later from
            // the effect and the click handlers.
            val launcher =
                rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission(),
                    onResult = { isGranted ->
                        hasPermission = isGranted
                        // After a denial, check whether the system still lets us ask again
                        if (!isGranted) {
                            val activity = context as? Activity
                            shouldShowRationale =
                                activity?.let {
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.READ_CONTACTS,
                                    )
                                } == true
                        }
                    },
                )
            // The Unit key makes this run once when the page enters composition; it does not run
            // again on recomposition.
            LaunchedEffect(Unit) {
                if (!hasPermission) {
                    launcher.launch(Manifest.permission.READ_CONTACTS)
                }
            }
            // Once the grant is seen, the callback runs once as an effect, not in composition.
            if (hasPermission) {
                // This effect sits inside the branch. If hasPermission goes false and then true
                // again, the effect leaves and re-enters composition, and the callback runs again.
                LaunchedEffect(Unit) { onPermissionsGranted() }
            } else {
                Text(
                    stringResource(R.string.permission_error_contacts_read),
                    textAlign = TextAlign.Center,
                )
                // True means the user denied the request but can still be asked in-app, so the
                // system dialog is launched again.
                if (shouldShowRationale) {
                    Button(
                        onClick = {
                            launcher.launch(Manifest.permission.READ_CONTACTS)
                        }
                    ) {
                        Text(stringResource(R.string.permission_ask_again))
                    }
                } else {
                    // The permission can no longer be requested in-app, so offer the app settings
                    Button(
                        onClick = {
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    // The "package" scheme with this app's package name targets
                                    // this app's own details page in the system settings.
                                    data = Uri.fromParts("package", context.packageName, null)
                                }
                            context.startActivity(intent)
                        }
                    ) {
                        Text(stringResource(R.string.permission_open_settings))
                    }
                    // This only re-reads the current grant and does not request anything. If it
                    // now reads as granted, the branch above switches and onPermissionsGranted
                    // fires.
                    Button(
                        onClick = {
                            hasPermission =
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.READ_CONTACTS,
                                ) == PackageManager.PERMISSION_GRANTED
                        }
                    ) {
                        Text(stringResource(R.string.permission_check_again))
                    }
                }
            }
        }
    }
}
