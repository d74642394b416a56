package com.ralnorio

import android.os.Looper
import com.sun.net.httpserver.HttpHandler
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Signs the app in to the stand-in's account, with no cached token. */
fun useStubAccount() {
    StubServer.server
    Config.login = StubServer.login
    Config.password = StubServer.password
    runBlocking { Auth.setToken(null, Instant.DISTANT_PAST) }
}

/** Runs the main looper until done() holds, for at most 20 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Answers with what it was sent: method, Authorization, query, Content-Type, User-Agent and body. */
val echo = HttpHandler { exchange ->
    val headers = exchange.requestHeaders
    val reply = listOf(exchange.requestMethod, headers.getFirst("Authorization"), exchange.requestURI.query,
        headers.getFirst("Content-Type"), headers.getFirst("User-Agent"),
        exchange.requestBody.readBytes().decodeToString()).joinToString("|").toByteArray()
    exchange.sendResponseHeaders(200, reply.size.toLong())
    exchange.responseBody.use { it.write(reply) }
}
