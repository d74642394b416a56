/*
 * The states UniversalViewModel publishes; NoData and Loading are single objects, so ==
 * comparisons work.
 */
package com.ralnorio

sealed class ViewState {
    object NoData : ViewState()
    object Loading : ViewState()
    data class Success<T>(val content: T) : ViewState()
    data class Error(val error: Throwable) : ViewState()
}
