/*
 * Sends HTTP requests through one shared client and returns each response body as text, following
 * redirects by hand. request applies the caller's block to every attempt and strips credential
 * headers once the current URL's protocol, host or port differs from the first URL's. post wraps
 * request with a form-encoded body.
 */
package com.ralnorio

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.takeFrom
import io.ktor.http.contentType
import io.ktor.http.formUrlEncode
import kotlinx.serialization.json.Json

object HttpLoader {
    private const val retryCount = 3
    private const val maxRedirects = 20

    private val client = HttpClient(CIO) {
        // With redirects not followed automatically, expectSuccess turns each 3xx into a
        // RedirectResponseException that request catches.
        expectSuccess = true
        followRedirects = false

        install(UserAgent) {
            agent = "ktor"
        }

        install(Logging) {
            logger = MyHttpLogger()
            // Authorization values are masked in log output.
            sanitizeHeader { it == HttpHeaders.Authorization }
        }

        install(HttpRequestRetry) {
            retryOnServerErrors(retryCount)
            exponentialDelay()
        }
    }

    val json = Json {
        ignoreUnknownKeys = true
    }

    suspend fun post(
        url: String,
        params: List<Pair<String, String>> = emptyList(),
        block: HttpRequestBuilder.() -> Unit = {}
    ): String = request(url) {
        // The caller's block runs first, so the method, content type and body set after it take
        // precedence.
        block()
        method = HttpMethod.Post
        contentType(ContentType.Application.FormUrlEncoded)
        setBody(params.formUrlEncode())
    }

    suspend fun request(
        url: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): String {
        val origin = Url(url)
        var currentUrl = origin
        // At most 20 redirects are followed; the 21st rethrows because the check runs before the
        // increment.
        var redirects = 0
        while (true) {
            try {
                return client.prepareRequest {
                    url(currentUrl)
                    block()
                    // This check runs after block, so credentials the caller adds are also dropped
                    // for another origin.
                    if (!sameOrigin(origin, currentUrl)) {
                        headers.remove(HttpHeaders.Authorization)
                        headers.remove(HttpHeaders.ProxyAuthorization)
                        headers.remove(HttpHeaders.Cookie)
                    }
                }.execute().bodyAsText()
            } catch (e: RedirectResponseException) {
                // Redirects are followed by hand, reusing the same request setup
                if (redirects++ >= maxRedirects) throw e
                val location = e.response.headers[HttpHeaders.Location] ?: throw e
                // takeFrom resolves a relative Location against the current URL, so "/next" keeps
                // the current scheme, host and port.
                currentUrl = URLBuilder(currentUrl).takeFrom(location).build()
            }
        }
    }

    private fun sameOrigin(a: Url, b: Url): Boolean =
        a.protocol == b.protocol && a.host.equals(b.host, ignoreCase = true) && a.port == b.port
}
