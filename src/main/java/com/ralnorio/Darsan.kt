/*
 * Sends authenticated requests to one REST API and returns whatever String HttpLoader produces.
 * Each verb method first awaits Auth.getToken, so every request fetches a token, then resolves the
 * path through fullUrl and puts the token in the Authorization header after the Darsan2 scheme
 * word.
 */
package com.ralnorio

import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.formUrlEncode

object Darsan {

    fun fullUrl(url: String): String {
        return "https://api.example/api/v1$url"
    }

    suspend fun get(url: String, params: List<Pair<String, String>> = emptyList()): String {
        val token = Auth.getToken()
        return HttpLoader.request(fullUrl(url)) {
            method = HttpMethod.Get
            header(HttpHeaders.Authorization, "Darsan2 $token")
            // Each pair is appended as a query parameter in list order, and a repeated key is sent
            // once per occurrence.
            params.forEach {
                parameter(it.first, it.second)
            }
        }
    }

    suspend fun post(url: String, params: List<Pair<String, String>> = emptyList()): String {
        val token = Auth.getToken()
        // Unlike patch, the pairs go to HttpLoader.post, which decides how they are encoded.
        log("--", url)
        return HttpLoader.post(fullUrl(url), params) {
            header(HttpHeaders.Authorization, "Darsan2 $token")
        }
    }

    suspend fun patch(url: String, params: List<Pair<String, String>> = emptyList()): String {
        val token = Auth.getToken()
        return HttpLoader.request(fullUrl(url)) {
            method = HttpMethod.Patch
            header(HttpHeaders.Authorization, "Darsan2 $token")
            contentType(ContentType.Application.FormUrlEncoded)
            // The pairs become the request body, for example [("a","1"),("b","2")] is sent as
            // a=1&b=2.
            setBody(params.formUrlEncode())
        }
    }

    suspend fun postJson(url: String, params: String): String {
        val token = Auth.getToken()
        return HttpLoader.request(fullUrl(url)) {
            method = HttpMethod.Post
            header(HttpHeaders.Authorization, "Darsan2 $token")
            contentType(ContentType.Application.Json)
            // The caller must pass text that is already JSON, because it is sent unchanged.
            setBody(params)
        }
    }
}
