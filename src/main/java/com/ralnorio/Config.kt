package com.ralnorio

/**
 * The account that Auth.getToken signs in with.
 */
object Config {
    var login: String = ""
    var password: String = ""
}
