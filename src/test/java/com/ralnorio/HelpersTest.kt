/*
 * Tests the helpers on their own: the Darsan serializers, UniversalViewModel's states, logging,
 * locale and secret helpers, and HttpLoader's redirects, the latter against local HttpServer
 * instances from serve.
 */
package com.ralnorio

import android.os.Looper
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.request.header
import java.io.IOException
import java.net.InetSocketAddress
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val json = HttpLoader.json

    @OptIn(ExperimentalUnsignedTypes::class)
    @Test
    fun serializersReadDarsanTextsAndWriteBytes() {
        // Both "-" and an empty string decode to null; a time with a +0300 offset is moved to UTC,
        // so 10:00 becomes 07:00Z.
        assertNull(json.decodeFromString(DarsanTimeSerializer, "\"-\""))
        assertNull(json.decodeFromString(DarsanDateSerializer, "\"\""))
        assertEquals(Instant.parse("2026-12-01T07:00:00Z"),
            json.decodeFromString(DarsanTimeSerializer, "\"2026-12-01 10:00:00+0300\""))
        assertEquals(42, json.decodeFromString(StringAsIntSerializer, "\"42\""))
        assertEquals("\"A\u00ff\"", json.encodeToString(UByteArraySerializer, ubyteArrayOf(0x41u, 0xffu)))
    }

    @Test
    fun requestShowsLoadingThenSuccessOrError() {
        val viewModel = UniversalViewModel<Int>()
        val answer = CompletableDeferred<Int>()
        viewModel.request { answer.await() }
        // Loading is set before the block answers; the main looper is idled before each later
        // check so work queued there can finish.
        assertEquals(ViewState.Loading, viewModel.state.value)
        answer.complete(5)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewState.Success(5), viewModel.state.value)
        val failure = IOException("down")
        viewModel.request { throw failure }
        shadowOf(Looper.getMainLooper()).idle()
        // Error keeps the thrown exception itself, which is what equality with this IOException
        // needs.
        assertEquals(ViewState.Error(failure), viewModel.state.value)
    }

    @Test
    fun helpersLogTraceSetTheLocaleAndGiveTheSecret() {
        log("a", 1)
        trace()
        val logs = ShadowLog.getLogsForTag("***").map { it.msg }
        // log writes each argument as a message of its own under "***", and trace one that names
        // the calling method.
        assertEquals(listOf("a", "1"), logs.take(2))
        assertTrue(logs[2], logs[2].contains("helpersLogTraceSetTheLocaleAndGiveTheSecret"))
        val default = Locale.getDefault()
        val context = RuntimeEnvironment.getApplication().setLocale("es")
        assertEquals("es", context.resources.configuration.locales[0].language)
        assertEquals("es", Locale.getDefault().language)
        // setLocale changes the JVM default as well, so it is restored for the tests that follow.
        Locale.setDefault(default)
        assertTrue(getLoginSecret().isNotEmpty())
    }

    /**
     * Port 0 lets the system pick a free port; the URL carries the port actually bound.
     */
    private fun serve(handler: HttpHandler) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).run {
        createContext("/", handler)
        start()
        "http://127.0.0.1:${address.port}"
    }

    private fun redirect(location: String?) = HttpHandler { exchange ->
        location?.let { exchange.responseHeaders.add("Location", it) }
        // A length of -1 sends the 302 with no body.
        exchange.sendResponseHeaders(302, -1)
        exchange.close()
    }

    @Test
    fun postsAFormFollowingRedirectsAndDropsCredentialsOnAnotherOrigin() = runBlocking {
        val other = serve(echo)
        val sameOriginAuth = mutableListOf<String?>()
        val first = serve { exchange ->
            sameOriginAuth += exchange.requestHeaders.getFirst("Authorization")
            // /a redirects to /b on this server, and /b to the other server's port, which is
            // another origin.
            redirect(if (exchange.requestURI.path == "/a") "/b" else "$other/c").handle(exchange)
        }
        val reply = HttpLoader.post("$first/a", listOf("x" to "1")) { header("Authorization", "Darsan2 t") }
        assertEquals("POST|null|null|application/x-www-form-urlencoded|ktor|x=1", reply)
        // Both hops on this origin kept the header, while the echo at the other origin reports
        // null; the POST and its form body survive the 302s.
        assertEquals(listOf("Darsan2 t", "Darsan2 t"), sameOriginAuth)
        assertTrue(ShadowLog.getLogsForTag("***").any { it.msg.contains("REQUEST: $first/a") })
    }

    @Test
    fun moreThanTwentyRedirectsOrOneWithoutLocationIsRethrown() {
        var hops = 0
        val loop = serve { exchange -> hops++; redirect("/again").handle(exchange) }
        assertThrows(RedirectResponseException::class.java) { runBlocking { HttpLoader.request(loop) } }
        // The first request plus 20 followed redirects make 21 hops before the exception.
        assertEquals(21, hops)
        val bare = serve(redirect(null))
        assertThrows(RedirectResponseException::class.java) { runBlocking { HttpLoader.request(bare) } }
    }
}
