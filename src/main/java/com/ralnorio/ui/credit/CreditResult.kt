/*
 * Serializable model of the credit reply: a status text and a credit amount.
 */
package com.ralnorio.ui.credit

import kotlinx.serialization.Serializable

@Serializable
data class CreditResult (val status: String, val credit: Float)
