/*
 * Builds RootFragment in a plain FragmentActivity, switches it to the guild user tabs and opens
 * the level popup from the guild tab. It then picks level 2 and switches back to the normal tabs.
 * The fragment's level and tab text follow the pick, and the tab is hidden outside guild mode.
 */
package com.galmeto.module.entrance

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The guild tab of guild users, whose level is picked in OrganizeSelectPup. */
@RunWith(RobolectricTestRunner::class)
class RootFragmentTest {
    @Test
    fun guildUsersPickTheGuildLevelInThePopup() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val root = RootFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, root).commitNow()
        val tab = root.requireView().findViewById<TextView>(R.id.tvGuildTab)
        assertEquals(View.GONE, tab.visibility)
        root.applyGuildUserTabs()
        tab.performClick()
        // The popup is taken as the application's latest PopupWindow and cast to
        // OrganizeSelectPup.
        val pup = shadowOf(activity.application).latestPopupWindow as OrganizeSelectPup
        pup.contentView.findViewById<View>(R.id.tvLevel2).performClick()
        assertEquals(2, root.level)
        assertEquals("黄金公会", tab.text.toString())
        assertFalse(pup.isShowing)
        root.applyNormalUserTabs()
        assertEquals(View.GONE, tab.visibility)
    }
}
