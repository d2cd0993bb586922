package com.galmeto.module.entrance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galmeto.module.R

/** The entrance page's tabs: guild users get the guild tab, whose level filter is picked in OrganizeSelectPup. */
class RootFragment : Fragment() {
    var guild = false
        private set
    var level = 0
        private set

    fun applyNormalUserTabs() = showGuildTab(false)

    fun applyGuildUserTabs() = showGuildTab(true)

    private fun showGuildTab(guild: Boolean) {
        this.guild = guild
        view?.findViewById<View>(R.id.tvGuildTab)?.visibility = if (guild) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_root, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tab = view.findViewById<TextView>(R.id.tvGuildTab)
        tab.setOnClickListener {
            OrganizeSelectPup(requireContext()).apply {
                setCallback { selectedLevel, name -> level = selectedLevel; tab.text = name }
                showAsDropDown(tab)
            }
        }
        showGuildTab(guild)
    }
}
