/*
 * Fetches /client/notifications through Darsan and decodes the reply as a JSON list of
 * Notification inside request; a date may be null, and DarsanTimeSerializer reads it.
 */
package com.ralnorio.ui.notification

import com.ralnorio.Darsan
import com.ralnorio.DarsanTimeSerializer
import com.ralnorio.HttpLoader
import com.ralnorio.UniversalViewModel
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    val text: String,
    @Serializable(with = DarsanTimeSerializer::class)
    val date: Instant?
)

class NotificationListViewModel : UniversalViewModel<List<Notification>>() {
    fun load() = request {
        HttpLoader.json.decodeFromString<List<Notification>>(Darsan.get("/client/notifications"))
    }
}
