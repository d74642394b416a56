/*
 * Loads MoneyInfo through loadMoneyInfo inside UniversalViewModel's request.
 */
package com.ralnorio.ui.money

import com.ralnorio.UniversalViewModel

class MoneyViewModel : UniversalViewModel<MoneyInfo>() {
    fun load() = request { loadMoneyInfo() }
}
