/*
 * Decoded money data for a client: balance, credit, deposit, an optional last day read by
 * DarsanDateSerializer, and nested last payment and withdrawal records under snake_case keys.
 */
package com.ralnorio.ui.money

import com.ralnorio.DarsanDateSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MoneyInfo(
    val balance: Float,
    val credit: Float,
    val deposit: Float,
    @SerialName("last_day")
    @Serializable(with = DarsanDateSerializer::class)
    val lastDay: Instant?,
    @SerialName("last_payment")
    val lastPayment: LastPayment,
    @SerialName("last_withdrawal")
    val lastWithdrawal: LastWithdrawal
)
