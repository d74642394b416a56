/*
 * Posts the card serial and secret to the card payment endpoint and decodes the JSON reply into a
 * PayCardResult.
 */
package com.ralnorio.ui.card

import com.ralnorio.Darsan
import com.ralnorio.HttpLoader

class PayCardRequest (private val serial: String, private val secret: String) {
    suspend fun execute(): PayCardResult = Darsan
        .post("/pay/card", listOf("serial" to serial, "secret" to secret))
        .let { response -> HttpLoader.json        // desirializa
            .decodeFromString(PayCardResult.serializer(), response) }
}
