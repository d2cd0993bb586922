/*
 * A fragment page that inflates its own layout and exposes a tab key and a nested topic-details
 * fragment, which keeps the title of the topic it shows in a plain field.
 */
package com.quararen.moment.dynamic.page

import androidx.fragment.app.Fragment
import com.galmeto.base.SimpleBaseFragment
import com.quararen.moment.R

/**
 * The moments page with topic tabs; its current tab's key names the topic title it keeps.
 */
class MomentWithTabFragment : SimpleBaseFragment() {
    private var topicDetailsFragment: TopicDetailsFragment? = null

    override fun requestLayoutId(): Int = R.layout.fragment_moment_with_tab

    /**
     * Returns TAB_MOMENT on every call.
     */
    fun getCurrentTabKey(): String = TAB_MOMENT

    fun getTopicDetailsFragment(): TopicDetailsFragment? = topicDetailsFragment

    /** The posts of one topic, under its title. */
    class TopicDetailsFragment : Fragment() {
        var topicTitle: String? = null

        fun setTitle(title: String) {
            topicTitle = title
        }
    }

    companion object {
        const val TAB_MOMENT = "moment"
    }
}
