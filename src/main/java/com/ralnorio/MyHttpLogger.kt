/*
 * Forwards Ktor HTTP client log lines to the app-wide log helper.
 */
package com.ralnorio

import io.ktor.client.plugins.logging.Logger

class MyHttpLogger : Logger {
    override fun log(message: String) {
        // Fully qualified because a plain log(message) here would call this method itself.
        com.ralnorio.log(message)
    }
}
