package com.ralnorio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralnorio.R

/**
 * Hand-written view binding of fragment_balance.
 */
class FragmentBalanceBinding(val root: View) {
    val balanceLoading: View = root.requireViewById(R.id.balance_loading)
    val balanceError: TextView = root.requireViewById(R.id.balance_error)
    val balanceData: TextView = root.requireViewById(R.id.balance_data)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentBalanceBinding(inflater.inflate(R.layout.fragment_balance, parent, attachToParent))
    }
}
