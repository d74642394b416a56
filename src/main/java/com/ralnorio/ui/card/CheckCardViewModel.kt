/*
 * Fetches /pay/card through Darsan.get and decodes the JSON reply into CheckCardResult; the view
 * model itself adds nothing to UniversalViewModel.
 */
package com.ralnorio.ui.card

import com.ralnorio.Darsan
import com.ralnorio.HttpLoader
import com.ralnorio.UniversalViewModel

class CheckCardViewModel : UniversalViewModel<CheckCardResult>()

/**
 * A reply that does not match CheckCardResult throws from decodeFromString, and nothing here
 * catches it.
 */
internal suspend fun CheckCardViewModel.requestCardCheck(): CheckCardResult {
    val response = Darsan.get("/pay/card")
    return HttpLoader.json.decodeFromString<CheckCardResult>(response)
}
