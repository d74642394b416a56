/*
 * Decoded payment reply; the JSON key info_text fills info.
 */
package com.ralnorio.ui.card

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayCardResult(@SerialName("info_text") val info: String)
