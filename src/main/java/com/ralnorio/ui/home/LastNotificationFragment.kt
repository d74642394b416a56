/*
 * Builds the latest-notification view: it inflates the layout, starts the view model's load and
 * lets redrawInterface switch between the loading, error and data views, drawn by
 * LastNotificationRedraw.
 */
package com.ralnorio.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralnorio.redrawInterface
import com.ralnorio.start
import com.ralnorio.databinding.FragmentLastNotificationBinding
import com.ralnorio.ui.notification.NotificationListViewModel

class LastNotificationFragment : Fragment() {
    val viewModel = NotificationListViewModel() // el viewmodel utilizado
    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?, ): View {
        // The view is not attached here, because the fragment manager adds the returned root view
        // to the container itself.
        val binding = FragmentLastNotificationBinding.inflate(inflater, container, false)
        start(this) { viewModel.load() } // ejecuta el viewmodel
        redrawInterface(this, viewModel,    // redibuja de acuerdo al estado
            binding.lastnoteLoading, binding.lastnoteError, binding.lastnoteData,
            LastNotificationRedraw(binding)
        )
        return binding.root
    }
}
