package com.ralnorio

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The app's start in its host, Robolectric (not one of the tests that `mvn test` runs): starts the
 * stand-in server, signs in as -Dlogin/-Dpassword (by default the stand-in's account), launches
 * MainActivity, lets it load and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        StubServer.server
        Config.login = System.getProperty("login") ?: StubServer.login
        Config.password = System.getProperty("password") ?: StubServer.password
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil {
            listOf(R.id.lastnote_loading, R.id.balance_loading)
                .all { activity.findViewById<View>(it)?.isVisible == false }
        }
        listOf(R.id.lastnote_data, R.id.lastnote_error, R.id.balance_data, R.id.balance_error)
            .map { activity.requireViewById<TextView>(it) }.filter { it.isVisible }.forEach { println(it.text) }
    }
}
