/*
 * Fetches /client/money through Darsan and decodes the returned JSON text into MoneyInfo.
 */
package com.ralnorio.ui.money

import com.ralnorio.Darsan
import com.ralnorio.HttpLoader

suspend fun loadMoneyInfo(): MoneyInfo {
    val jsonStr = Darsan
        .get("/client/money")
    return HttpLoader.json.decodeFromString(MoneyInfo.serializer(), jsonStr)
}
