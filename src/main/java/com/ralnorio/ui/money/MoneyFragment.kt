/*
 * Inflates the money screen and ties its bottom navigation bar to the NavHostFragment nested in
 * money_fragment_cont, so selecting an item navigates that child graph.
 */
package com.ralnorio.ui.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.ralnorio.R
import com.ralnorio.databinding.FragmentMoneyBinding

class MoneyFragment : Fragment() {
    val viewModel = MoneyViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //Переключаем кнопки навигации
        val binding = FragmentMoneyBinding.inflate(inflater, container, false)

        // Accepts every selection; the setupWithNavController call below installs its own listener
        // in place of this one.
        binding.moneyBottom.setOnItemSelectedListener {
            return@setOnItemSelectedListener true
        }

        val navHostFragment = childFragmentManager.findFragmentById(R.id.money_fragment_cont) as? NavHostFragment
        // let on the nullable controller runs even when no NavHostFragment exists, so that case
        // throws rather than leaving the bar unwired.
        navHostFragment?.navController.let {
            if (it == null) {
                throw RuntimeException("MoneyFragment: navigation controller not found")
            }
            binding.moneyBottom.setupWithNavController(it)
        }

        return binding.root
    }
}
