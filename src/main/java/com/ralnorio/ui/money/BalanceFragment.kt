/*
 * Fills the balance page from the view model owned by the MoneyFragment two levels up: start
 * triggers viewModel.load, and redrawInterface gets the loading, error and data views with a
 * lambda that writes MoneyInfo into balance_text.
 */
package com.ralnorio.ui.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnorio.R
import com.ralnorio.redrawInterface
import com.ralnorio.start
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The balance page of the money section's nested graph; it shows MoneyFragment's view model.
 */
class BalanceFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?, ): View {
        val root = inflater.inflate(R.layout.fragment_balance, container, false)
        val data = root.requireViewById<TextView>(R.id.balance_data)
        // The parent is the NavHostFragment, and its parent the MoneyFragment.
        val viewModel = (requireParentFragment().requireParentFragment() as MoneyFragment).viewModel
        start(this) { viewModel.load() }
        // Every missing sum or date prints as "-"; dates pass through the device's zone first, and
        // lastDay keeps only its date.
        redrawInterface(this, viewModel, root.requireViewById(R.id.balance_loading),
            root.requireViewById(R.id.balance_error), data) { info: MoneyInfo ->
            data.text = getString(R.string.balance_text, info.balance, info.credit, info.deposit,
                info.lastDay.local()?.date ?: "-",
                info.lastPayment.sum ?: "-", info.lastPayment.date.local() ?: "-",
                info.lastWithdrawal.sum ?: "-", info.lastWithdrawal.date.local() ?: "-")
        }
        return root
    }

    /**
     * Reads the zone at each call, so the same Instant prints different times on devices set to
     * different zones.
     */
    private fun Instant?.local() = this?.toLocalDateTime(TimeZone.currentSystemDefault())
}
