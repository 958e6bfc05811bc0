/*
 * The start (see README): runs the app under Robolectric, the stand-in for Android here. The host
 * fills the stand-in contacts provider from the sample file and grants the permissions; then
 * MainActivity is launched and the texts on its screen are printed.
 */
package de.brileria.socius.stubs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import de.brileria.socius.MainActivity
import org.junit.Rule
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @org.junit.Test
    fun start() {
        startHost()
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        println(screenTexts(compose))
    }
}

fun main() {
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
