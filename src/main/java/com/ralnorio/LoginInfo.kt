package com.ralnorio

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * The sign-in reply; user and password are filled in by Auth.loginUser.
 */
@Serializable
data class LoginInfo(
    val token: String,
    @Serializable(with = DarsanTimeSerializer::class)
    val expires: Instant? = null,
    val user: String = "",
    val password: String = ""
)
