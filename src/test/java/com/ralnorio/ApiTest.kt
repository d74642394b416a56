/*
 * Checks sign-in, token reuse, Darsan's request shapes and the card, credit and money calls
 * against StubServer, whose account useStubAccount selects, with no cached token, before each
 * test. Its money and cards stay in memory for the JVM, so paying or taking credit changes later
 * results.
 */
package com.ralnorio

import com.ralnorio.ui.card.CheckCardViewModel
import com.ralnorio.ui.card.PayCardRequest
import com.ralnorio.ui.card.requestCardCheck
import com.ralnorio.ui.credit.CreditFetch
import com.ralnorio.ui.money.loadMoneyInfo
import io.ktor.client.plugins.ClientRequestException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    @Before
    fun account() = useStubAccount()

    @Test
    fun signInGivesTokenAndExpiryAndRefusesAWrongPair() = runBlocking {
        val info = Auth.loginUser(StubServer.login, StubServer.password)
        assertEquals(StubServer.login to StubServer.password, info.user to info.password)
        // StubServer dates each token 3_600_000 ms ahead, so the time left must fall between 59
        // and 60 minutes.
        assertTrue(info.token.isNotEmpty() && info.expires!! - Clock.System.now() in 59.minutes..60.minutes)
        val refused = assertThrows(ClientRequestException::class.java) {
            runBlocking { Auth.loginUser(StubServer.login, "wrong") }
        }
        assertEquals(401, refused.response.status.value)
    }

    @Test
    fun tokenIsReusedWithTimeLeftAndRenewedUnderFiveMinutes() = runBlocking {
        Auth.setToken("cached", Clock.System.now() + 6.minutes)
        assertEquals("cached", Auth.getToken())
        // Four minutes is under the five-minute margin, so getToken signs in again instead of
        // returning old.
        Auth.setToken("old", Clock.System.now() + 4.minutes)
        assertNotEquals("old", Auth.getToken())
        assertEquals(25f, loadMoneyInfo().deposit) // the renewed token is one that the server accepts
    }

    @Test
    fun darsanSendsTheTokenWithParametersOrBody() = runBlocking {
        // The longer /api/v1/echo context takes precedence over StubServer's /api/v1/ one, so
        // Darsan's "/echo" reaches echo.
        StubServer.server.createContext("/api/v1/echo", echo)
        val token = Auth.getToken()
        val pair = listOf("a" to "1", "b" to "2")
        // GET sends the pairs as a query with no body or Content-Type; POST and PATCH send them as
        // a form body.
        assertEquals("GET|Darsan2 $token|a=1&b=2|null|ktor|", Darsan.get("/echo", pair))
        val form = "Darsan2 $token|null|application/x-www-form-urlencoded|ktor|a=1&b=2"
        assertEquals("POST|$form", Darsan.post("/echo", pair))
        assertEquals("PATCH|$form", Darsan.patch("/echo", pair))
        assertEquals("POST|Darsan2 $token|null|application/json|ktor|{\"a\":1}", Darsan.postJson("/echo", "{\"a\":1}"))
        assertFalse(ShadowLog.getLogsForTag("***").any { token in it.msg }) // the token stays out of the log
    }

    @Test
    fun cardsCreditAndMoneyInfo() = runBlocking {
        // Order matters: the refused card sets StubServer's failed count to 1, the good card adds
        // 200 and the credit 300, so the balance 150.5 becomes 650.5.
        assertTrue(PayCardRequest("1001", "0000").execute().info.contains("refused"))
        assertEquals(1, CheckCardViewModel().requestCardCheck().failed)
        assertTrue(PayCardRequest("1001", "4242").execute().info.contains("200.0 added"))
        assertEquals(300f, CreditFetch().execute().credit)
        val money = loadMoneyInfo()
        assertEquals(650.5f to 200f, money.balance to money.lastPayment.sum)
        // The grant set credit to 0, so this call is expected to fail with "#" plus the number
        // that getString turns into the no-credit text.
        val noCredit = assertThrows(Throwable::class.java) { runBlocking { CreditFetch().execute() } }
        assertEquals("#2131951706", noCredit.message)
        assertEquals("No credit is available", RuntimeEnvironment.getApplication().getString(2131951706))
    }
}
