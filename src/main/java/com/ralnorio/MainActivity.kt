/*
 * Holds app-wide helpers: debug logging to Logcat, locale switching, and the glue that binds a
 * UniversalViewModel to a fragment's views. redrawInterface calls start, which launches in the
 * fragment's lifecycleScope, so state collection stops when that lifecycle is destroyed. For each
 * state it first updates the error text or redraws data, then shows exactly one of the loading,
 * error and data views.
 */
package com.ralnorio

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * getLoginSecret returns this same array object, so any caller that writes into it changes what
 * later callers read.
 */
private val loginSecret: ByteArray = "LOGIN_SECRET_PLACEHOLDER".toByteArray(charset = Charsets.UTF_8)

fun log(vararg args: Any) {
    args.forEach {
        Log.d("***", "$it")
    }
}

fun trace(){
    // Index 0 is trace itself, so index 1 is the function that called trace.
    val trace: StackTraceElement = Throwable().fillInStackTrace().stackTrace[1]
    log(trace)
}

fun getLoginSecret(): ByteArray = loginSecret

/**
 * Also changes the process-wide default locale; callers must use the returned context, because
 * only it carries the new configuration.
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

/**
 * The launcher: the last notification above the money section.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main)

/**
 * Runs block in the fragment's lifecycle.
 */
fun start(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
    fragment.lifecycleScope.launch(block = block)
}

/**
 * Follows the view model's state and shows the one view that fits it; an error message "#<number>"
 * is shown as that string resource.
 */
@Suppress("UNCHECKED_CAST")
fun <T> redrawInterface(fragment: Fragment, viewModel: UniversalViewModel<T>,
    loading: View, error: TextView, data: View, redraw: (T) -> Unit) {
    start(fragment) {
        viewModel.state.collect { state ->
            when (state) {
                is ViewState.Error -> error.text = (state.error.message ?: state.error.toString()).let {
                    // For example "#2131820544" loads string resource 2131820544, while "#12a"
                    // does not match and is shown as written.
                    if (it.matches(Regex("#\\d+"))) fragment.getString(it.substring(1).toInt()) else it
                }
                is ViewState.Success<*> -> redraw(state.content as T)
                else -> {}
            }
            // NoData matches none of the three checks, so all views stay hidden until a request
            // starts.
            loading.isVisible = state == ViewState.Loading
            error.isVisible = state is ViewState.Error
            data.isVisible = state is ViewState.Success<*>
        }
    }
}
