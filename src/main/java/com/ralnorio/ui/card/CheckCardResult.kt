/*
 * Decoded card check reply holding the failed count.
 */
package com.ralnorio.ui.card

import kotlinx.serialization.Serializable

@Serializable
data class CheckCardResult(
    val failed: Int
)
