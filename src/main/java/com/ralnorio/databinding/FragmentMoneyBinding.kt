/*
 * Inflates fragment_money and keeps its bottom navigation bar, found once by id.
 */
package com.ralnorio.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralnorio.R

/**
 * Hand-written view binding of fragment_money.
 */
class FragmentMoneyBinding(val root: View) {
    val moneyBottom: BottomNavigationView = root.requireViewById(R.id.money_bottom)

    companion object {
        // With attachToParent true and a non-null parent, inflate returns the parent, so root is
        // then the parent rather than the layout's top view.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMoneyBinding(inflater.inflate(R.layout.fragment_money, parent, attachToParent))
    }
}
