/*
 * Fetches the client's credit and decodes it, treating a zero balance as an error.
 */
package com.ralnorio.ui.credit

import com.ralnorio.Darsan
import com.ralnorio.HttpLoader
import com.ralnorio.R

class CreditFetch {
    suspend fun execute(): CreditResult {
        val result = Darsan
            .post("/client/credit")        // llamada al api
            .let { response -> HttpLoader.json            // desirializa al modelo
                .decodeFromString(CreditResult.serializer(), response) }
        if (result.credit == 0f)
            // The message holds '#' plus the numeric resource id, not the resolved text.
            throw Throwable(message = "#${R.string.no_credit}")
        return result
    }
}
