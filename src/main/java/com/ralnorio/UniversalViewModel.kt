/*
 * Keeps one ViewState flow per screen: it starts at NoData, request sets Loading at once, then
 * runs the block in viewModelScope and publishes Success with its result or Error with the thrown
 * exception.
 */
package com.ralnorio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class UniversalViewModel<T> : ViewModel() {

    internal val _state = MutableStateFlow<ViewState>(ViewState.NoData)
    val state: StateFlow<ViewState> = _state

    /**
     * Gives the current state's toString, for example "Success(content=...)".
     */
    fun content(): String = state.value.toString()

    /**
     * Each call launches separately, so when calls overlap the one that finishes last sets the
     * final state.
     */
    fun request(block: suspend () -> T) {
        _state.value = ViewState.Loading
        this.viewModelScope.launch {
            // Publish either the loaded content or the failure
            try {
                _state.value = ViewState.Success(block())
            } catch (e: Exception) {
                _state.value = ViewState.Error(e)
            }
        }
    }
}
