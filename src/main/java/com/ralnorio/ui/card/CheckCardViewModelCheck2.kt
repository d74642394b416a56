package com.ralnorio.ui.card

import com.ralnorio.Darsan
import com.ralnorio.HttpLoader

internal suspend fun CheckCardViewModel.requestCardCheck(): CheckCardResult {
    val s = Darsan.get("/pay/card")
    // Malformed JSON or a missing field makes decodeFromString throw.
    return HttpLoader.json.decodeFromString<CheckCardResult>(s)
}
