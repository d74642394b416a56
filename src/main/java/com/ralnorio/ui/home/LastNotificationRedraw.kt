/*
 * Puts the text of the newest notification into the data view.
 */
package com.ralnorio.ui.home

import com.ralnorio.databinding.FragmentLastNotificationBinding
import com.ralnorio.ui.notification.Notification
import kotlinx.datetime.Instant

/**
 * Shows the newest notification of the list.
 */
class LastNotificationRedraw(private val binding: FragmentLastNotificationBinding) :
    (List<Notification>) -> Unit {
    override fun invoke(list: List<Notification>) {
        // An undated entry ranks as DISTANT_PAST, so it wins only when none has a date; an empty
        // list sets the text to null.
        binding.lastnoteData.text = list.maxByOrNull { it.date ?: Instant.DISTANT_PAST }?.text
    }
}
