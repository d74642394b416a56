package com.ralnorio

import android.content.Context
import android.util.Log
import java.util.Locale

private val loginSecret: ByteArray = "LOGIN_SECRET_PLACEHOLDER".toByteArray(charset = Charsets.UTF_8)

fun log(vararg args: Any) {
    args.forEach {
        Log.d("***", "$it")
    }
}

fun trace(){
    // Index 0 is trace() itself, so index 1 is the function that called trace().
    val trace: StackTraceElement = Throwable().fillInStackTrace().stackTrace[1]
    log(trace)
}

fun getLoginSecret(): ByteArray = loginSecret

/**
 * Also replaces the process-wide default Locale; only the returned context carries the new
 * configuration.
 */
fun Context.setLocale(lang: String): Context {
    val locale = Locale(lang)
    Locale.setDefault(locale)
    val res = resources
    val config = res.configuration
    config.setLocale(locale)
    config.setLayoutDirection(locale)
    return createConfigurationContext(config)
}
