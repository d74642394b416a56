/*
 * Launches MainActivity under Robolectric with StubServer's account and polls with idleUntil until
 * the notification panel and balance page fill, checking which of the loading, error and data
 * views show and where the money section's navigation stands.
 */
package com.ralnorio

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralnorio.ui.money.MoneyFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun account() = useStubAccount()

    private fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * A view not found yet counts as not shown, so this can be polled before the fragments exist.
     */
    private fun MainActivity.shows(id: Int) = findViewById<View>(id)?.isVisible == true

    private fun MainActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun startShowsTheLastNotificationAndTheBalancePage() {
        val app = startApp()
        idleUntil { app.shows(R.id.lastnote_data) && app.shows(R.id.balance_data) }
    }

    @Test
    fun panelShowsLoadingThenTheNewestNotificationOrTheErrorOnARefusedSignIn() {
        // The stand-in answers nothing while its lock is held, so the panel is still loading.
        val app = synchronized(StubServer) { startApp().also { assertTrue(it.shows(R.id.lastnote_loading)) } }
        // Released from the lock, StubServer's synchronized handler answers and the newest
        // notification replaces the loading view.
        idleUntil { app.shows(R.id.lastnote_data) }
        assertEquals("Your tariff changes on 1 January", app.text(R.id.lastnote_data))

        useStubAccount()
        // useStubAccount cleared the cached token, so this activity must sign in, and StubServer
        // answers the wrong password with 401.
        Config.password = "wrong"
        val refused = startApp()
        idleUntil { refused.shows(R.id.lastnote_error) }
        assertTrue(refused.text(R.id.lastnote_error).contains("401"))
        assertTrue(!refused.shows(R.id.lastnote_data) && !refused.shows(R.id.lastnote_loading))
    }

    @Test
    fun moneySectionShowsTheBalancePageWithTheAccountsFigures() {
        val app = startApp()
        idleUntil { app.shows(R.id.balance_data) }
        val money = app.supportFragmentManager.findFragmentById(R.id.money) as MoneyFragment
        val host = money.childFragmentManager.findFragmentById(R.id.money_fragment_cont) as NavHostFragment
        assertEquals(R.id.balance_page, host.navController.currentDestination?.id)
        // The bottom bar's selected item is expected to carry the destination's id.
        assertEquals(R.id.balance_page, app.requireViewById<BottomNavigationView>(R.id.money_bottom).selectedItemId)
        val text = app.text(R.id.balance_data)
        // Dates pass through the device's zone in BalanceFragment, so only the text up to each "("
        // is fixed; sums print as Float, as in 300.0.
        assertTrue(text, text.startsWith("Balance: 150.5\nCredit: 300.0\nDeposit: 25.0\nLast day: 2027-01-15\n" +
            "Last payment: 500.0 ("))
        assertTrue(text, text.contains("Last withdrawal: 350.0 ("))
    }
}
