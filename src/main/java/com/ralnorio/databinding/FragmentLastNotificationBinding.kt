/*
 * Inflates fragment_last_notification and finds its loading view and its error and data texts
 * once, for LastNotificationRedraw to fill.
 */
package com.ralnorio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralnorio.R

/**
 * Hand-written view binding of fragment_last_notification.
 */
class FragmentLastNotificationBinding(val root: View) {
    /**
     * requireViewById throws when an id is absent, so a layout lacking one of these views fails
     * here, at construction.
     */
    val lastnoteLoading: View = root.requireViewById(R.id.lastnote_loading)
    val lastnoteError: TextView = root.requireViewById(R.id.lastnote_error)
    val lastnoteData: TextView = root.requireViewById(R.id.lastnote_data)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentLastNotificationBinding(
                inflater.inflate(R.layout.fragment_last_notification, parent, attachToParent))
    }
}
