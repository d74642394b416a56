/*
 * Obtains and caches an API token: getToken returns the cached token while it is still fresh,
 * otherwise logs in with the Config credentials and stores the new token and expiry through
 * setToken.
 */
package com.ralnorio

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.decodeFromString

object Auth {

    private var expires: Instant? = null
    private var token: String? = null
    private val mutex = Mutex()

    suspend fun loginUser(user: String, password: String): LoginInfo {
        val parameters = listOf("user" to user, "password" to password)
        val response = HttpLoader.post("https://cabinet.example/api/v1/client/token", parameters)
        val value = HttpLoader.json.decodeFromString<LoginInfo>(response)
        // Sets user and password from the arguments, replacing whatever values were decoded from
        // the response.
        return value.copy(user = user,password = password)
    }

    suspend fun getToken(): String {
        // Reuse the cached token while at least five minutes of it are left
        if (token != null && expires != null &&
            expires!! >= Clock.System.now() + 5.toDuration(DurationUnit.MINUTES)) {
            // For example, with an expiry of 12:00 and a current time of 11:56, the threshold is
            // 12:01, which is past 12:00, so a new login happens.
            return token!!
        }
        val info = loginUser(Config.login, Config.password)
       // A response without expires throws here, before anything is stored.
       setToken(info.token, info.expires!!)
        return token!!
    }

    suspend fun setToken(token: String?, expires: Instant){
        // Both fields are updated together under the lock.
        mutex.withLock {
            this.token = token
            this.expires = expires
        }
    }

}
