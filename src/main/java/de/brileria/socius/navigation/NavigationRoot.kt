/*
 * Hosts the app's single navigation stack: it loads settings, starts the back stack at the
 * permissions screen and maps each navigation key to its page. Every page gets callbacks that
 * change the shared `backStack` list, and `NavDisplay` shows the top entry and animates between
 * entries. The three bottom-bar tabs rebuild the stack so that `ContactListPageNavKey` is always
 * at the bottom, with Highlights or Manage as the only entry above it. Settings, contact detail
 * and contact edit pages are pushed on top of the current stack and remove themselves again with a
 * single pop.
 */
package de.brileria.socius.navigation

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay

import de.brileria.socius.R
import de.brileria.socius.data.contacts.contacts
import de.brileria.socius.data.contacts.loadContacts
import de.brileria.socius.data.settings.loadSettings
import de.brileria.socius.pages.AllowPermissionsPage
import de.brileria.socius.pages.ContactDetailPage
import de.brileria.socius.pages.ContactListPage
import de.brileria.socius.pages.EditContactPage
import de.brileria.socius.pages.HighlightsPage
import de.brileria.socius.pages.ManagePage
import de.brileria.socius.pages.SettingsPage
import de.brileria.socius.widgets.CustomNavigationBar

/**
 * Root composable for all navigation. The caller's modifier goes only to `NavDisplay`; each page
 * is clipped to a 24 dp rounded shape instead.
 */
@Composable
fun NavigationRoot(modifier: Modifier) {
    // `loadSettings` is called in the composable body without `remember`, so it runs on the first
    // composition and again every time `NavigationRoot` recomposes.
    val context = LocalContext.current
    loadSettings(context)

    // With Navigation 3, we use NavKey to identify screens
    // We start with the AllowPermissionsPage
    val backStack = rememberNavBackStack(AllowPermissionsPageNavKey)

    // Each entry gets its own saved state and ViewModel store, scoped to its key and dropped when
    // the entry leaves the stack. The saved-state decorator stays ahead of the ViewModel
    // decorator, which depends on it. NavDisplay adds the scene setup decorator itself.
    val entryDecorators = listOf(
        rememberSaveableStateHolderNavEntryDecorator<NavKey>(),
        rememberViewModelStoreNavEntryDecorator<NavKey>()
    )


    // The push and pop fades start and end at alpha 1f, so over the 500 ms neither page changes
    // opacity. The entry provider has a branch for each key type used here, and any other key
    // makes its entry throw when it is composed.
    NavDisplay(
        backStack = backStack,
        modifier = modifier,
        entryDecorators = entryDecorators,
        transitionSpec = {
            fadeIn(animationSpec = tween(500), initialAlpha = 1f) togetherWith fadeOut(animationSpec = tween(500), targetAlpha = 1f)
        },
        // Use popTransitionSpec to control the transition when navigating back
        popTransitionSpec = {
            fadeIn(animationSpec = tween(500), initialAlpha = 1f) togetherWith fadeOut(animationSpec = tween(500), targetAlpha = 1f)
        },
        // Use predictivePopTransitionSpec to control the transition during a predictive back gesture
        predictivePopTransitionSpec = {
            ContentTransform(
                fadeIn(animationSpec = spring(dampingRatio = 1f, stiffness = 16000f)), // fade in from transparent to full opacity
                scaleOut(targetScale = 0.7f)  // scales out to 70%
            )
        },

        entryProvider = { key ->
            when (key) {
                is AllowPermissionsPageNavKey -> NavEntry(key) {
                    // Contacts are loaded before the list is shown. The stack is then cleared, so
                    // the permissions page cannot be reached again with back: the stack goes from
                    // `[AllowPermissions]` to `[ContactList]`.
                    AllowPermissionsPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        onPermissionsGranted = {
                            loadContacts()
                            backStack.clear()
                            backStack.add(ContactListPageNavKey)
                        }
                    )
                }

                is ContactListPageNavKey -> NavEntry(key) {
                    // Contacts is tab 0. The tab handler below has no branch for index 0, so
                    // tapping the current tab does nothing. A contact tap pushes the detail page
                    // for that id. Adding a contact pushes the edit page with a null id.
                    ContactListPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        bottomBar = {
                            CustomNavigationBar(
                                navigationItemTitles = listOf(
                                    stringResource(R.string.page_contacts),
                                    stringResource(R.string.page_highlights),
                                    stringResource(R.string.page_manage)
                                ),
                                navigationItemIconsFilled = listOf(
                                    Icons.Filled.Person,
                                    Icons.Filled.Favorite,
                                    Icons.Filled.Build
                                ),
                                navigationItemIconsOutlined = listOf(
                                    Icons.Outlined.Person,
                                    Icons.Outlined.FavoriteBorder,
                                    Icons.Outlined.Build
                                ),
                                selectedTabIndex = 0,
                                onTabSelected = { index ->
                                    when (index) {
                                        // The stack is cleared and rebuilt rather than appended
                                        // to, so repeated tab switches never grow it. Here it
                                        // becomes `[ContactList, Highlights]`, and back from
                                        // Highlights returns to the contact list.
                                        1 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                            backStack.add(HighlightsPageNavKey)
                                        }

                                        // Same rebuild for the Manage tab: `[ContactList,
                                        // Manage]`. Any detail or edit entries that were above the
                                        // list are dropped.
                                        2 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                            backStack.add(ManagePageNavKey)
                                        }
                                    }
                                }
                            )
                        },
                        onContactClick = { contactId -> backStack.add(ContactDetailPageNavKey(contactId)) },
                        onAddContact = { backStack.add(ContactEditPageNavKey(null)) }
                    )
                }

                is HighlightsPageNavKey -> NavEntry(key) {
                    // Highlights is tab 1 and gets no extra callbacks besides the bottom bar.
                    // Index 1 has no branch in its handler, so tapping Highlights again leaves the
                    // stack unchanged.
                    HighlightsPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        bottomBar = {
                            CustomNavigationBar(
                                navigationItemTitles = listOf(
                                    stringResource(R.string.page_contacts),
                                    stringResource(R.string.page_highlights),
                                    stringResource(R.string.page_manage)
                                ),
                                navigationItemIconsFilled = listOf(
                                    Icons.Filled.Person,
                                    Icons.Filled.Favorite,
                                    Icons.Filled.Build
                                ),
                                navigationItemIconsOutlined = listOf(
                                    Icons.Outlined.Person,
                                    Icons.Outlined.FavoriteBorder,
                                    Icons.Outlined.Build
                                ),
                                selectedTabIndex = 1,
                                onTabSelected = { index ->
                                    when (index) {
                                        // Going back to the Contacts tab resets the stack to the
                                        // list alone, for example from `[ContactList, Highlights]`
                                        // to `[ContactList]`.
                                        0 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                        }

                                        // Switching directly to Manage replaces Highlights instead
                                        // of stacking on it, so the result is `[ContactList,
                                        // Manage]`, not `[ContactList, Highlights, Manage]`.
                                        2 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                            backStack.add(ManagePageNavKey)
                                        }
                                    }
                                }
                            )
                        }
                    )
                }

                is ManagePageNavKey -> NavEntry(key) {
                    // Manage is tab 2. Its settings callback pushes Settings on top of whatever
                    // the stack holds, for example `[ContactList, Manage, Settings]`, so the
                    // bottom-bar pages stay underneath.
                    ManagePage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        bottomBar = {
                            CustomNavigationBar(
                                navigationItemTitles = listOf(
                                    stringResource(R.string.page_contacts),
                                    stringResource(R.string.page_highlights),
                                    stringResource(R.string.page_manage)
                                ),
                                navigationItemIconsFilled = listOf(
                                    Icons.Filled.Person,
                                    Icons.Filled.Favorite,
                                    Icons.Filled.Build
                                ),
                                navigationItemIconsOutlined = listOf(
                                    Icons.Outlined.Person,
                                    Icons.Outlined.FavoriteBorder,
                                    Icons.Outlined.Build
                                ),
                                selectedTabIndex = 2,
                                onTabSelected = { index ->
                                    when (index) {
                                        // Contacts tab from Manage: the stack collapses to
                                        // `[ContactList]`, which also drops a Settings entry if
                                        // one was pushed.
                                        0 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                        }

                                        // Highlights tab from Manage becomes `[ContactList,
                                        // Highlights]`, the same shape the contacts page builds
                                        // for this tab.
                                        1 -> {
                                            backStack.clear()
                                            backStack.add(ContactListPageNavKey)
                                            backStack.add(HighlightsPageNavKey)
                                        }
                                    }
                                }
                            )
                        },
                        onSettingsClick = {
                            backStack.add(SettingsPageNavKey)
                        }
                    )
                }

                is SettingsPageNavKey -> NavEntry(key) {
                    // Back removes only the last entry. From `[ContactList, Manage, Settings]`
                    // this leaves `[ContactList, Manage]`. The Settings entry itself is on the
                    // stack while this page is shown, so the stack is not empty when the callback
                    // runs.
                    SettingsPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        onBack = { backStack.removeAt(backStack.size - 1) }
                    )
                }

                is ContactDetailPageNavKey -> NavEntry(key) {
                    // The contact is read from `contacts` by the key's id each time this entry
                    // composes, not stored in the key. Edit is pushed above the detail page, so
                    // popping the edit page returns here.
                    ContactDetailPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        contact = contacts[key.contactId],
                        onBack = { backStack.removeAt(backStack.size - 1) },
                        onEdit = { backStack.add(ContactEditPageNavKey(key.contactId)) }
                    )
                }

                is ContactEditPageNavKey -> NavEntry(key) {
                    // The id comes straight from the key and is null when the page was opened
                    // through the add-contact callback. Back pops one entry and returns to
                    // whichever page pushed it: the contact list or the contact detail page.
                    EditContactPage(
                        modifier = Modifier.clip(RoundedCornerShape(24.dp)),
                        contactId = key.contactId,
                        onBack = { backStack.removeAt(backStack.size - 1) }
                    )
                }
                else -> NavEntry(key) { error("Unhandled navigation key: $key") }
            }
        }
    )
}
