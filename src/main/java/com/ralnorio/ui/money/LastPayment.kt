/*
 * Holds the last payment's sum and date, either of which may be null; DarsanTimeSerializer reads
 * the date.
 */
package com.ralnorio.ui.money

import com.ralnorio.DarsanTimeSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class LastPayment(
    val sum: Float?,
    @Serializable(with = DarsanTimeSerializer::class)
    val date: Instant?
)
